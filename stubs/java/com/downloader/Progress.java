// Stand-in for PRDownloader's progress value: bytes written so far and the response's length
// (-1 when the server does not say).
package com.downloader;

public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
