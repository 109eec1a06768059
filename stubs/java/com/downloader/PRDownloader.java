// Stand-in for the PRDownloader library: downloads a URL into a folder and file name on a background
// thread and reports progress and the result on the main thread; cancelAll stops every running download.
package com.downloader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PRDownloader {
    static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();
    static final List<DownloadRequest> running = new ArrayList<>();

    public static void initialize(Context context) {
        initialize(context, PRDownloaderConfig.newBuilder().build());
    }

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    /**
     * PRDownloader also offers pause, resume, cancel by id and status queries; this stub has only
     * download and cancelAll.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void cancelAll() {
        List<DownloadRequest> requests;
        synchronized (running) {
            requests = new ArrayList<>(running);
        }
        for (DownloadRequest request : requests) {
            request.cancel();
        }
    }
}
