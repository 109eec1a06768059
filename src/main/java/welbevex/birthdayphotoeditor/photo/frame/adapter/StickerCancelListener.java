package welbevex.birthdayphotoeditor.photo.frame.adapter;

import com.downloader.OnCancelListener;

public class StickerCancelListener implements OnCancelListener {
    public final StickerClickListener clickListener;

    public StickerCancelListener(StickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Puts the download badge back and clears the shared flag, so any row can start a new
     * download.
     */
    public void onCancel() {
        this.clickListener.holder.rlDownload.setVisibility(0);
        this.clickListener.holder.progressBar.setVisibility(8);
        this.clickListener.holder.imgDownload.setVisibility(0);
        this.clickListener.adapter.isDownloading = false;
    }
}
