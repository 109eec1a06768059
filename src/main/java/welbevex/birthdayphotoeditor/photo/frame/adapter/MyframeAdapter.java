/*
 * Binds a list of frame images to tiles and tracks their downloads. Each bind loads the thumbnail,
 * shows a download badge when the image URL looks remote and its local file is missing, and gives
 * the tile a fresh ItemClickListener. That listener and its download callbacks update the shared
 * isDownloading flag and, once a frame is ready, call the callback passed in.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import welbevex.birthdayphotoeditor.photo.frame.Model.ImageDetails;
import welbevex.birthdayphotoeditor.photo.frame.R;
import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

public class MyframeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<ImageDetails> items;
    public Activity activity;
    public CustomItemClickListener itemClickListener;
    /**
     * ItemClickListener sets this when a download starts, and the cancel, error and completion
     * callbacks clear it; while it is true, every tap only shows a toast.
     */
    public boolean isDownloading = false;
    /**
     * Each ItemHolder reads this as it is created to choose its tile height.
     */
    public String type;

    public interface CustomItemClickListener {
        void onItemClick(View v, int position);
    }


    public MyframeAdapter(Activity activity, ArrayList<ImageDetails> items,String type, CustomItemClickListener listener) {
        this.items = items;
        this.activity = activity;
        itemClickListener = listener;
        this.type =type;
    }

    /**
     * Formats only the current byte count, through formatSize.
     */
    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return formatSize(currentBytes);
    }

    public static String formatSize(long size) {
        // Divides by 1024*1024 and keeps two decimals under an English locale, so the separator is
        // always a dot; 1572864 becomes 1.50Mb.
        return String.format(Locale.ENGLISH, "%.2fMb", ((double) size / (1024 * 1024)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        final ImageDetails details = items.get(position);

        Glide.with(activity)
                .load(details.getThumbUrl())
                .error(R.drawable.icon128)
                .thumbnail(Glide.with(activity).load(R.drawable.ic_loading_gif))
                .into(itemHolder.imgThumbnail);

        final String title = details.getImgTitle();
        // This is the same directory and title-based name that ItemClickListener downloads to, so
        // a finished download hides the badge on the next bind.
        final String path = Methods.getDirectory(".temp_bframe") + title + ".png";

        // Remote frames show the download badge until their file exists locally
        String ePattern = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
        Pattern p = Pattern.compile(ePattern);
        Matcher m = p.matcher(details.getImgUrl());

        // The pattern is anchored at both ends, so the whole value must match; a value with no
        // dot-separated host part fails.
        if (m.find()) {
            if (new File(path).exists()) {
                itemHolder.rlDownload.setVisibility(View.GONE);
            } else {
                itemHolder.rlDownload.setVisibility(View.VISIBLE);
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.imgDownload.setVisibility(View.VISIBLE);
            }
        } else {
            // Images that do not look like URLs never show the badge, and a tap hands them
            // straight to the item callback.
            itemHolder.rlDownload.setVisibility(View.GONE);
        }

        // A new listener on each bind ties taps to this holder and the current details.
        itemHolder.llMain.setOnClickListener(new ItemClickListener(this, itemHolder, details, title));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background_video, parent, false);
        return new ItemHolder(v);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView imgDownload;
        public ImageView imgThumbnail;
        public LinearLayout llMain;
        public RelativeLayout rlDownload;
        public RoundedHorizontalProgressBar progressBar;

        public ItemHolder(View view) {
            super(view);
            imgDownload = itemView.findViewById(R.id.imgDownload);
            imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
            llMain = itemView.findViewById(R.id.llMain);
            rlDownload = itemView.findViewById(R.id.rlDownload);
            progressBar = itemView.findViewById(R.id.progressDownload);


            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            int height = itemView.getResources().getDisplayMetrics().heightPixels;

            // Width is the screen width divided by 3.5 in both branches; on a 1080 by 1920 screen
            // a tile is 308 wide, and 480 tall in the first branch or 320 in the second.
            if (type == "birthdayfull") {
                llMain.getLayoutParams().width =
                        (int) ((double) width / (3.5));
                llMain.getLayoutParams().height =
                        (int) ((double) height / (4));
            } else {
                llMain.getLayoutParams().width =
                        (int) ((double) width / (3.5));
                llMain.getLayoutParams().height =
                        (int) ((double) height / (6));
            }


        }
    }
}
