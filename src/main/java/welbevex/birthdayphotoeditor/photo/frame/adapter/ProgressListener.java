/*
 * Moves the row's bar to the downloaded percent; for example, 512 of 2048 bytes gives 25, and
 * integer division drops any fraction.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import com.downloader.OnProgressListener;
import com.downloader.Progress;

public class ProgressListener implements OnProgressListener {
    public final ItemClickListener listener;

    public ProgressListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgress(Progress progress) {

        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
        System.out.println(progressPercent);


        listener.holder.progressBar.setProgress((int) progressPercent);
    }
}
