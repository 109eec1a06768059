// Stand-in for PRDownloader's download request: an HTTP GET written to dirPath/fileName (through a
// ".temp" file, so that a broken download leaves no file of that name), with progress, cancel and
// result callbacks on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    final String url;
    final String dirPath;
    final String fileName;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    OnStartOrResumeListener onStartOrResumeListener;
    OnPauseListener onPauseListener;
    OnCancelListener onCancelListener;
    OnProgressListener onProgressListener;
    OnDownloadListener onDownloadListener;
    // Read and written on the main thread only (start, cancel and the posted callbacks).
    boolean cancelled;
    volatile boolean stopRequested;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    // Kept for the callers' chain: this stand-in never pauses.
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

    /**
     * PRDownloader's start returns a download id that pause, resume and cancel take; this stub
     * returns nothing, so only PRDownloader.cancelAll can stop a request.
     */
    public void start(OnDownloadListener listener) {
        onDownloadListener = listener;
        synchronized (PRDownloader.running) {
            PRDownloader.running.add(this);
        }
        if (onStartOrResumeListener != null) {
            onStartOrResumeListener.onStartOrResume();
        }
        new Thread(this::download, "PRDownloader").start();
    }

    void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        stopRequested = true;
        if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
    }

    void download() {
        File dir = new File(dirPath);
        File temp = new File(dir, fileName + ".temp");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PRDownloader.config.connectTimeout);
            connection.setReadTimeout(PRDownloader.config.readTimeout);
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            final long total = connection.getContentLengthLong();
            dir.mkdirs();
            long current = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!stopRequested && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    final Progress progress = new Progress(current, total);
                    post(() -> {
                        if (onProgressListener != null) {
                            onProgressListener.onProgress(progress);
                        }
                    });
                }
            } finally {
                connection.disconnect();
            }
            if (stopRequested || !temp.renameTo(new File(dir, fileName))) {
                throw new IOException(stopRequested ? "cancelled" : "cannot rename " + temp);
            }
            post(() -> onDownloadListener.onDownloadComplete());
        } catch (IOException | RuntimeException e) {
            temp.delete();
            if (!stopRequested) {
                Log.w("PRDownloader", "download failed: " + url, e);
            }
            post(() -> onDownloadListener.onError(new Error()));
        } finally {
            synchronized (PRDownloader.running) {
                PRDownloader.running.remove(this);
            }
        }
    }

    // Delivers a callback on the main thread unless the request was cancelled first.
    void post(Runnable callback) {
        mainHandler.post(() -> {
            if (!cancelled) {
                callback.run();
            }
        });
    }
}
