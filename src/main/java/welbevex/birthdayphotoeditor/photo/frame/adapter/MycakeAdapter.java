/*
 * Shows cake images in a RecyclerView and loads each thumbnail with Glide. A download badge marks
 * each item whose image is a web address and whose PNG is not yet in the ".temp_bcake" directory.
 * Tapping a badged item downloads the PNG with PRDownloader and shows progress on the row's bar;
 * on success the tap is forwarded to the CustomItemClickListener. Tapping an item without a badge
 * forwards the tap at once. One flag, shared by every row, blocks new taps while a download runs.
 */
package welbevex.birthdayphotoeditor.photo.frame.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import welbevex.birthdayphotoeditor.photo.frame.Model.ImageDetails;
import welbevex.birthdayphotoeditor.photo.frame.R;
import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

public class MycakeAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    public CustomItemClickListener itemClickListener;
    public Activity activity;
    /**
     * The flag is set when a download starts and cleared on success, error or cancel. While it is
     * set, a tap on any row only shows a toast, so this adapter runs at most one download at a
     * time.
     */
    public boolean isDownloading = false;
    public ArrayList<ImageDetails> arrayList;
    
    public MycakeAdapter(Activity activity, ArrayList<ImageDetails> arrayList, CustomItemClickListener customItemClickListener) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.itemClickListener = customItemClickListener;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_background_video, viewGroup, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ItemHolder itemHolder = (ItemHolder) viewHolder;
        final ImageDetails imageDetails = this.arrayList.get(position);
        // While the thumbnail loads, Glide shows the loading GIF in its place; if the load fails,
        // it shows the app icon.
        Glide.with(this.activity).load(imageDetails.getThumbUrl()).error(R.drawable.icon128).thumbnail(Glide.with(this.activity).load(R.drawable.ic_loading_gif)).into(itemHolder.imgThumbnail);
        final String imgTitle = imageDetails.getImgTitle();
        // This path is built from the same directory, title and ".png" suffix that the download
        // below writes to. A finished file therefore hides the badge on every later bind.
        String fileName = Methods.getDirectory(".temp_bcake") + imgTitle + ".png";
        if (Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$").matcher(imageDetails.getImgUrl()).find()) {
            if (new File(fileName).exists()) {
                itemHolder.rlDownload.setVisibility(View.GONE);
            } else {
                itemHolder.rlDownload.setVisibility(View.VISIBLE);
                // This is the idle badge state: the download icon is shown and the progress bar
                // stays hidden until a tap.
                itemHolder.progressBar.setVisibility(View.GONE);
                itemHolder.imgDownload.setVisibility(View.VISIBLE);
            }
        } else {
            itemHolder.rlDownload.setVisibility(View.GONE);
        }
        itemHolder.llMain.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // This check comes first, so any tap during a running download only shows the
                // toast, even on a row whose file already exists.
                if (MycakeAdapter.this.isDownloading) {
                    Toast.makeText(MycakeAdapter.this.activity, "Please wait until download is complete.", Toast.LENGTH_SHORT).show();
                } else if (itemHolder.rlDownload.getVisibility() == View.VISIBLE) {
                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                    itemHolder.imgDownload.setVisibility(View.GONE);
                    itemHolder.progressBar.setProgress(0);
                    itemHolder.progressBar.setMax(100);
                    MycakeAdapter.this.isDownloading = true;
                    final int position = itemHolder.getLayoutPosition();
                    // The file is saved under the name that bind checks. The start and pause
                    // callbacks are empty, so they leave the row unchanged.
                    PRDownloader.download(imageDetails.getImgUrl(), Methods.getDirectory(".temp_bcake"), imgTitle + ".png").build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        public void onStartOrResume() {
                        }
                    }).setOnPauseListener(new OnPauseListener() {
                        public void onPause() {
                        }
                    }).setOnCancelListener(new OnCancelListener() {
                        public void onCancel() {
                            // Restores the idle badge and clears the flag, so the next tap starts
                            // a new download.
                            itemHolder.rlDownload.setVisibility(View.VISIBLE);
                            itemHolder.progressBar.setVisibility(View.GONE);
                            itemHolder.imgDownload.setVisibility(View.VISIBLE);
                            MycakeAdapter.this.isDownloading = false;
                        }
                    }).setOnProgressListener(new OnProgressListener() {
                        public void onProgress(Progress progress) {
                            // Computes a whole percent of the bytes received. For example, 512000
                            // of 2048000 bytes gives 51200000 / 2048000 = 25. The division
                            // truncates, so 99.9 percent shows as 99.
                            long percent = (progress.currentBytes * 100) / progress.totalBytes;
                            System.out.println(percent);
                            itemHolder.progressBar.setProgress((int) percent);
                        }
                    }).start(new OnDownloadListener() {
                        public void onDownloadComplete() {
                            // The holder may show another cake by now, and then keeps its badge.
                            if (itemHolder.getLayoutPosition() == position) {
                                itemHolder.rlDownload.setVisibility(View.GONE);
                            }
                            MycakeAdapter.this.isDownloading = false;
                            // After a successful download the click carries through to the
                            // listener, so no second tap is needed. The position is the one read
                            // at the tap.
                            MycakeAdapter.this.itemClickListener.onItemClick(view, position);
                        }

                        public void onError(com.downloader.Error error) {
                            // Does the same reset as cancel. The badge stays visible, so the next
                            // tap retries the download.
                            itemHolder.rlDownload.setVisibility(View.VISIBLE);
                            itemHolder.progressBar.setVisibility(View.GONE);
                            itemHolder.imgDownload.setVisibility(View.VISIBLE);
                            MycakeAdapter.this.isDownloading = false;
                        }
                    });
                } else {
                    // No visible badge means the file exists or the URL did not match, so the tap
                    // goes straight on with the holder's current position.
                    MycakeAdapter.this.itemClickListener.onItemClick(view, itemHolder.getLayoutPosition());
                }
            }
        });
    }
    
    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        // Formats only the received byte count; totalBytes does not affect the result.
        return getBytesToMBString(currentBytes);
    }

    public static String getBytesToMBString(long bytes) {
        // Divides by 1048576, the number of bytes in a mebibyte, and keeps two decimals.
        // Locale.ENGLISH makes the separator a point. For example, 1572864 bytes gives "1.50Mb".
        return String.format(Locale.ENGLISH, "%.2fMb", ((double) bytes) / 1048576.0d);
    }

    public int getItemCount() {
        return this.arrayList.size();
    }
    
    public interface CustomItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Caches one row's views and sets the cell size once, when the holder is created rather than
     * on each bind.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public ImageView imgDownload;
        public ImageView imgThumbnail;
        public LinearLayout llMain;
        public RoundedHorizontalProgressBar progressBar;
        public RelativeLayout rlDownload;

        public ItemHolder(View view) {
            super(view);
            this.llMain = view.findViewById(R.id.llMain);
            this.imgThumbnail = view.findViewById(R.id.imgThumbnail);
            this.imgDownload = view.findViewById(R.id.imgDownload);
            this.rlDownload = view.findViewById(R.id.rlDownload);
            this.progressBar = view.findViewById(R.id.progressDownload);
            int screenWidth = view.getResources().getDisplayMetrics().widthPixels;
            // Dividing the screen width by 3.5 fits about three and a half cells across. For
            // example, 1080 px gives 308.57, which is stored as 308.
            double cellWidth = screenWidth / 3.5d;
            int screenHeight = view.getResources().getDisplayMetrics().heightPixels;
            // Both operands are ints, so the fraction is dropped before the value widens to
            // double. For example, 1920 px gives 480 and 1918 px gives 479.
            double cellHeight = screenHeight / 4;
            this.llMain.getLayoutParams().width = (int) cellWidth;
            this.llMain.getLayoutParams().height = (int) cellHeight;
        }
    }

}
