/*
 * Stand-in for PRDownloader's request (com.downloader), which Maven Central doesn't serve; it is
 * also its own builder (build() returns it). start() fetches the URL on a worker thread into
 * "<file>.temp", reports progress as bytes arrive and renames the file when it is whole; callbacks
 * come on the main thread, as the library's do.
 * Nothing pauses or cancels a download here, so those listeners are only kept.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private final String url, dirPath, fileName;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(dirPath, fileName);
                File temp = new File(dirPath, fileName + ".temp");
                try {
                    if (onStartOrResumeListener != null) {
                        main.post(onStartOrResumeListener::onStartOrResume);
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    final long total = connection.getContentLengthLong();
                    long done = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            final Progress progress = new Progress(done, total);
                            if (onProgressListener != null) {
                                main.post(() -> onProgressListener.onProgress(progress));
                            }
                        }
                    }
                    if (!temp.renameTo(target)) {
                        throw new IOException("cannot move " + temp);
                    }
                    main.post(listener::onDownloadComplete);
                } catch (Exception e) {
                    temp.delete();
                    // The Error passed here carries nothing about the failure, whereas
                    // PRDownloader's Error tells a server error apart from a connection error.
                    main.post(() -> listener.onError(new Error()));
                }
            }
        }, "prdownloader").start();
        return ids.incrementAndGet();
    }
}
