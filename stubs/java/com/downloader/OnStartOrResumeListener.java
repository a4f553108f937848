/* Stand-in for PRDownloader's OnStartOrResumeListener (com.downloader), which Maven Central doesn't serve. */
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
