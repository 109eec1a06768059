package welbevex.birthdayphotoeditor.photo.frame.adapter;

import android.view.View;

import com.downloader.OnDownloadListener;

public class StickerDownloadListener implements OnDownloadListener {
    public final StickerClickListener clickListener;
    public final View view;
    /**
     * The tapped row, taken when the download starts: by its end the holder may show another row.
     */
    public final int position;

    public StickerDownloadListener(StickerClickListener clickListener2, View view2) {
        this.clickListener = clickListener2;
        this.view = view2;
        this.position = clickListener2.holder.getLayoutPosition();
    }

    /**
     * Rebinds the downloaded row, which then finds its file and hides the badge, and clears the
     * shared flag before forwarding. The finished download is then delivered like a normal tap on
     * that row.
     */
    public void onDownloadComplete() {
        this.clickListener.adapter.notifyItemChanged(this.position);
        StickerClickListener stickerClickListener = this.clickListener;
        stickerClickListener.adapter.isDownloading = false;
        stickerClickListener.adapter.itemClickListener.onItemClick(this.view, this.position);
    }

    /**
     * Mirrors StickerCancelListener, so a failed download and a cancelled one leave the row the
     * same way.
     */
    public void onError(com.downloader.Error error) {
        // Restore the download button so the item can be retried
        this.clickListener.holder.rlDownload.setVisibility(0);
        this.clickListener.holder.progressBar.setVisibility(8);
        this.clickListener.holder.imgDownload.setVisibility(0);
        this.clickListener.adapter.isDownloading = false;
    }
}
