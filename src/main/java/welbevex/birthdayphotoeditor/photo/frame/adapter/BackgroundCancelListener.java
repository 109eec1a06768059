/*
 * Handles a cancelled background download by putting its row back into the not-downloaded state:
 * badge shown, progress bar hidden and download icon shown.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import android.view.View;

import com.downloader.OnCancelListener;

public class BackgroundCancelListener implements OnCancelListener {
    public final BackgroundClickListener clickListener;

    public BackgroundCancelListener(final BackgroundClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onCancel() {
        this.clickListener.holder.rlDownload.setVisibility(View.VISIBLE);
        this.clickListener.holder.progressBar.setVisibility(View.GONE);
        this.clickListener.holder.imgDownload.setVisibility(View.VISIBLE);
        // Clearing the shared flag lets taps on any row of the adapter start downloads again.
        this.clickListener.adapter.isDownloading = false;
    }
}
