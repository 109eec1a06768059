/*
 * Handles a tap on a frame tile in one of three ways: a toast while any download runs, a download
 * while the tile still shows its badge, or otherwise a direct hand-off to the adapter's item
 * callback. The download is saved as the title plus .png into the directory the adapter checks
 * when binding. Its progress, cancel and completion listeners all receive this object, which is
 * how they reach the holder and the adapter.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import android.view.View;
import android.widget.Toast;

import com.downloader.OnPauseListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;

import welbevex.birthdayphotoeditor.photo.frame.Model.ImageDetails;
import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

public class ItemClickListener implements View.OnClickListener {
    public final MyframeAdapter adapter;
    public final MyframeAdapter.ItemHolder holder;
    public final ImageDetails details;
    public final String title;

    public ItemClickListener(MyframeAdapter adapter, MyframeAdapter.ItemHolder holder, ImageDetails details, String title) {
        this.adapter = adapter;
        this.holder = holder;
        this.details = details;
        this.title = title;
    }

    @Override
    public void onClick(final View v) {
        // The flag lives on the adapter, not on the row, so only one download runs across the
        // whole list.
        if (adapter.isDownloading) {
            Toast.makeText(adapter.activity, "Please wait until download is complete.", Toast.LENGTH_SHORT).show();
        } else if (holder.rlDownload.getVisibility() == View.VISIBLE) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.imgDownload.setVisibility(View.GONE);
            // ProgressListener reports progress in percent, so the bar's range is 0 to 100.
            holder.progressBar.setProgress(0);
            holder.progressBar.setMax(100);
            adapter.isDownloading = true;
            PRDownloader.download(details.getImgUrl(), Methods.getDirectory(".temp_bframe"), title + ".png")
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {
                        }
                    })
                    .setOnCancelListener(new CancelListener(this))
                    .setOnProgressListener(new ProgressListener(this))
                    .start(new DownloadListener(this, v));
        } else {
            adapter.itemClickListener.onItemClick(v, holder.getLayoutPosition());
        }
    }
}
