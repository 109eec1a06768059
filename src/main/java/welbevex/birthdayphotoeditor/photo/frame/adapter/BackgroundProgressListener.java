/*
 * Turns PRDownloader byte counts into a whole percent for the tapped background row's progress
 * bar.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

public class BackgroundProgressListener implements OnProgressListener {
    public final BackgroundClickListener clickListener;

    public BackgroundProgressListener(BackgroundClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onProgress(Progress progress) {
        // Integer division truncates. For example, 512000 of 2048000 bytes gives 51200000 /
        // 2048000 = 25.
        long progressPercent = (progress.currentBytes * 100) / progress.totalBytes;
        System.out.println(progressPercent);
        this.clickListener.holder.progressBar.setProgress((int) progressPercent);
    }
}
