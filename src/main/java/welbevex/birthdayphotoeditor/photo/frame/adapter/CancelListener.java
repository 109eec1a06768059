/*
 * Resets a frame row to its tappable download badge when its download is cancelled, and clears the
 * adapter-wide busy flag so another download can start.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import android.view.View;

import com.downloader.OnCancelListener;

public class CancelListener implements OnCancelListener {
    public final ItemClickListener listener;

    public CancelListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel() {
        listener.holder.rlDownload.setVisibility(View.VISIBLE);
        listener.holder.progressBar.setVisibility(View.GONE);
        listener.holder.imgDownload.setVisibility(View.VISIBLE);
        listener.adapter.isDownloading = false;
    }
}
