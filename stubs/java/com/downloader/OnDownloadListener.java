// Stand-in for PRDownloader's result callback: the file is complete, or the download failed.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
