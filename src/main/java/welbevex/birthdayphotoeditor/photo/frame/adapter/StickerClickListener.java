/*
 * Handles a tap on one sticker row of MyStickersAdapter. If the row's download badge is visible,
 * it fetches the sticker with PRDownloader into the .temp_sticker folder and attaches cancel,
 * progress and completion listeners, which reach the holder and adapter through this object. If
 * the badge is hidden, the tap is passed to the adapter's item listener. The adapter's
 * isDownloading flag keeps downloads to one at a time.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import android.view.View;
import android.widget.Toast;

import com.downloader.OnPauseListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;

import welbevex.birthdayphotoeditor.photo.frame.Model.ImageDetails;
import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

public class StickerClickListener implements View.OnClickListener {
    public final MyStickersAdapter adapter;
    public final MyStickersAdapter.ItemHolder holder;
    public final ImageDetails details;
    public final String imgTitle;

    public StickerClickListener(final MyStickersAdapter adapter, final MyStickersAdapter.ItemHolder holder, final ImageDetails details, final String imgTitle) {
        this.adapter = adapter;
        this.holder = holder;
        this.details = details;
        this.imgTitle = imgTitle;
    }

    @Override
    public void onClick(final View view) {
        // Every row checks the same flag, so taps are refused everywhere while any sticker
        // download runs.
        if (this.adapter.isDownloading) {
            Toast.makeText(this.adapter.activity, "Please wait until download is complete.", Toast.LENGTH_SHORT).show();
            return;
        }
        // onBindViewHolder shows the badge only for a web URL whose local file is missing.
        if (this.holder.rlDownload.getVisibility() == View.VISIBLE) {
            this.holder.progressBar.setVisibility(View.VISIBLE);
            this.holder.imgDownload.setVisibility(View.GONE);
            // The bar restarts at 0 on a 0 to 100 scale, matching the whole percents the progress
            // listener sends.
            this.holder.progressBar.setProgress(0);
            this.holder.progressBar.setMax(100);
            this.adapter.isDownloading = true;
            // Saving as <title>.png in this folder must match the path onBindViewHolder checks, or
            // the badge returns on the next bind.
            PRDownloader.download(this.details.getImgUrl(), Methods.getDirectory(".temp_sticker"), this.imgTitle + ".png").build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                public void onStartOrResume() {
                }
            }).setOnPauseListener(new OnPauseListener() {
                public void onPause() {
                }
            }).setOnCancelListener(new StickerCancelListener(this)).setOnProgressListener(new StickerProgressListener(this)).start(new StickerDownloadListener(this, view));
        } else {
            // The sticker is already local or its URL is not a web address, so the row is used
            // directly.
            this.adapter.itemClickListener.onItemClick(view, this.holder.getLayoutPosition());
        }
    }
}
