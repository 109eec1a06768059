// Stand-in for PRDownloader's progress callback, called on the main thread after each chunk written.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
