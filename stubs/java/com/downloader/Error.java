/* Stand-in for PRDownloader's Error (com.downloader), which Maven Central doesn't serve: a failed download. */
package com.downloader;

public class Error {
}
