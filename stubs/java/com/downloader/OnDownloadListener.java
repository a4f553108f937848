/* Stand-in for PRDownloader's OnDownloadListener (com.downloader), which Maven Central doesn't serve. */
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
