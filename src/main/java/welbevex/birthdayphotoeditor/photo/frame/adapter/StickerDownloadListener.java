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

    public StickerDownloadListener(StickerClickListener clickListener, View view) {
        this.clickListener = clickListener;
        this.view = view;
        this.position = clickListener.holder.getLayoutPosition();
    }

    /**
     * Hides the badge, unless the holder shows another row by now, and clears the shared flag
     * before forwarding. The finished download is then delivered like a normal tap on its row.
     */
    public void onDownloadComplete() {
        if (this.clickListener.holder.getLayoutPosition() == this.position) {
            this.clickListener.holder.rlDownload.setVisibility(View.GONE);
        }
        this.clickListener.adapter.isDownloading = false;
        this.clickListener.adapter.itemClickListener.onItemClick(this.view, this.position);
    }

    /**
     * Mirrors StickerCancelListener, so a failed download and a cancelled one leave the row the
     * same way.
     */
    public void onError(com.downloader.Error error) {
        // Restore the download button so the item can be retried
        this.clickListener.holder.rlDownload.setVisibility(View.VISIBLE);
        this.clickListener.holder.progressBar.setVisibility(View.GONE);
        this.clickListener.holder.imgDownload.setVisibility(View.VISIBLE);
        this.clickListener.adapter.isDownloading = false;
    }
}
