/*
 * Converts PRDownloader byte counts into a whole percent for the tapped sticker row's progress
 * bar.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

public class StickerProgressListener implements OnProgressListener {
    public final StickerClickListener clickListener;

    public StickerProgressListener(StickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onProgress(Progress progress) {
        // Integer division truncates the result. For example, 300000 of 400000 bytes gives
        // 30000000 / 400000 = 75.
        long progressPercent = (progress.currentBytes * 100) / progress.totalBytes;
        System.out.println(progressPercent);
        this.clickListener.holder.progressBar.setProgress((int) progressPercent);
    }
}
