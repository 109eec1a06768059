/*
 * Handles a cancelled sticker download by showing its row's badge and download icon again and
 * hiding the progress bar.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import android.view.View;

import com.downloader.OnCancelListener;

public class StickerCancelListener implements OnCancelListener {
    public final StickerClickListener clickListener;

    public StickerCancelListener(StickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onCancel() {
        this.clickListener.holder.rlDownload.setVisibility(View.VISIBLE);
        this.clickListener.holder.progressBar.setVisibility(View.GONE);
        this.clickListener.holder.imgDownload.setVisibility(View.VISIBLE);
        // Clearing the adapter's shared flag lets any sticker row start a download again.
        this.clickListener.adapter.isDownloading = false;
    }
}
