/* Stand-in for PRDownloader's OnProgressListener (com.downloader), which Maven Central doesn't serve. */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
