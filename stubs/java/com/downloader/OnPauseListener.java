/* Stand-in for PRDownloader's OnPauseListener (com.downloader), which Maven Central doesn't serve. */
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
