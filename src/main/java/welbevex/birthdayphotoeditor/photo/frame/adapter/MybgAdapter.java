/*
 * Shows background thumbnails in a RecyclerView and decides, row by row, whether the full image
 * must be fetched first. Binding loads the thumbnail with Glide. It then checks for <title>.jpg in
 * the .temp_background folder and shows a download badge when the image URL looks like a web
 * address and no such file exists. A BackgroundClickListener on each row reads that badge to start
 * a download or forward the tap to itemClickListener. The isDownloading flag, which the background
 * listeners set and clear, keeps the adapter to one download at a time.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import welbevex.birthdayphotoeditor.photo.frame.Model.ImageDetails;
import welbevex.birthdayphotoeditor.photo.frame.R;
import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

public class MybgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public ArrayList<ImageDetails> backgrounds;
    /**
     * Set when BackgroundClickListener starts a download, and cleared on cancel, completion or
     * error.
     */
    public boolean isDownloading = false;
    /**
     * Gets taps on rows that are ready, plus each finished download, with its position.
     */
    public CustomItemClickListener itemClickListener;

    public interface CustomItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The list is kept by reference, and getItemCount reads its current size.
     */
    public MybgAdapter(Activity activity, ArrayList<ImageDetails> backgrounds, CustomItemClickListener itemClickListener) {
        this.activity = activity;
        this.backgrounds = backgrounds;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background_video, parent, false));
    }

    @Override 
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;

        final ImageDetails imageDetails = this.backgrounds.get(position);
        // The loading GIF shows while the thumbnail loads, and icon128 is shown if the load fails.
        Glide.with(this.activity).load(imageDetails.getThumbUrl()).error(R.drawable.icon128).thumbnail(Glide.with(this.activity).load(R.drawable.ic_loading_gif)).into(itemHolder.imgThumbnail);
        final String imageName = imageDetails.getImgTitle();
        String folderPath = Methods.getDirectory(".temp_background");
        // This has to match the folder and name BackgroundClickListener saves to, or a fetched
        // background would show its badge again.
        String filePath = folderPath + imageName + ".jpg";
        if (Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$").matcher(imageDetails.getImgUrl()).find()) {
            File photo = new File(filePath);
            // The click listener reads a visible badge as "not downloaded yet".
            if (photo.exists()) {
                itemHolder.rlDownload.setVisibility(View.GONE);
            } else {
                // All three views are reset because a recycled holder may still show a progress
                // bar left from another row.
                itemHolder.rlDownload.setVisibility(View.VISIBLE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.imgDownload.setVisibility(View.VISIBLE);
            }
        } else {
            // A URL that does not match is treated as ready to use, so a tap goes straight to
            // itemClickListener.
            itemHolder.rlDownload.setVisibility(View.GONE);
        }



        // Attached again on every bind, so the tap uses this row's details and title.
        itemHolder.llMain.setOnClickListener(new BackgroundClickListener(this, itemHolder, imageDetails, imageName));


    }

    /**
     * Turns bytes into megabytes with two decimals. For example, 3145728 bytes gives "3.00Mb".
     */
    public static String formatSize(long size) {
        return String.format(Locale.ENGLISH, "%.2fMb", size / 1048576.0d);
    }

    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return formatSize(currentBytes);
    }

    @Override
    public int getItemCount() {
        return this.backgrounds.size();
    }

    /**
     * The views are found once per holder. The field initializers run after super(itemView) has
     * set itemView.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView imgDownload = ((ImageView) itemView.findViewById(R.id.imgDownload));
        public ImageView imgThumbnail = ((ImageView) itemView.findViewById(R.id.imgThumbnail));
        public LinearLayout llMain = ((LinearLayout) itemView.findViewById(R.id.llMain));
        public RoundedHorizontalProgressBar progressBar = ((RoundedHorizontalProgressBar) itemView.findViewById(R.id.progressDownload));
        public RelativeLayout rlDownload = (RelativeLayout) itemView.findViewById(R.id.rlDownload);

        public ItemHolder(View itemView) {
            super(itemView);

            int screenWidthPx = (itemView.getResources().getDisplayMetrics().widthPixels);
            int screenHeightPx = (itemView.getResources().getDisplayMetrics().heightPixels);

            // The width is a third of the screen width and the height a third of the screen
            // height. On a 1080 by 1920 screen, that gives 360 by 640 pixels.
            double columns = 3.0d;

            ViewGroup.LayoutParams params = this.llMain.getLayoutParams();
            params.width = (int) (screenWidthPx / columns);
            ViewGroup.LayoutParams params2 = this.llMain.getLayoutParams();
            params2.height = screenHeightPx / 3;
        }
    }
}
