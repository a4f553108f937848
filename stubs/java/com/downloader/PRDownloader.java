/*
 * Stand-in for PRDownloader (com.downloader), which Maven Central doesn't serve: download(url,
 * dirPath, fileName) makes a request that fetches the URL over HTTP(S) into dirPath/fileName.
 */
package com.downloader;

public class PRDownloader {
    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
