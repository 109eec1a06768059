package welbevex.birthdayphotoeditor.photo.frame.adapter;

import android.view.View;

import com.downloader.OnDownloadListener;

/**
 * Final callbacks for a frame download. Both paths clear the adapter-wide busy flag.
 */
public class DownloadListener implements OnDownloadListener {
    public final View view;
    public final ItemClickListener listener;
    public final int position;

    /** Made at the tap, so position is the tapped row's. */
    public DownloadListener(ItemClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
        this.position = listener.holder.getLayoutPosition();
    }

    @Override
    public void onDownloadComplete() {
        // The holder may show another frame by now, and then keeps its badge.
        if (listener.holder.getLayoutPosition() == position) {
            listener.holder.rlDownload.setVisibility(View.GONE);
        }
        listener.adapter.isDownloading = false;
        // A finished download then acts as the original tap, using the tapped view and position.
        listener.adapter.itemClickListener.onItemClick(view, position);
    }

    @Override
    public void onError(com.downloader.Error error) {
        // On error the badge and download icon return so the row can be tapped again.
        listener.holder.rlDownload.setVisibility(View.VISIBLE);
        listener.holder.progressBar.setVisibility(View.GONE);
        listener.holder.imgDownload.setVisibility(View.VISIBLE);
        listener.adapter.isDownloading = false;
    }
}
