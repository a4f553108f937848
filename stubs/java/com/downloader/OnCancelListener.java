/* Stand-in for PRDownloader's OnCancelListener (com.downloader), which Maven Central doesn't serve. */
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
