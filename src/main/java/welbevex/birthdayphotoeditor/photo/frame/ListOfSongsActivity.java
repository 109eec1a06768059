/*
 * Shows a list of four bundled birthday songs that can be previewed in place, and an ad banner
 * filled in once its load succeeds. Rows are built from the title array and played from the
 * parallel raw-resource array, matched by list position. The activity's MediaPlayer and
 * selectedPosition are shared with the adapter, whose rows read them to decide which row is
 * highlighted. Tapping a row away from its play button stops playback, saves the chosen position
 * to preferences and opens RingdroidEditActivity, but only while the connection check passes.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.List;

public class ListOfSongsActivity extends AppCompatActivity {

    /**
     * Created in onCreate and created again by checkInternetConnection; row clicks query it each
     * time rather than caching a result.
     */
    public ConnectionDetector connectionDetector;
    /**
     * Starts as an idle player so that the first release in playSong and the isPlaying checks in
     * the adapter have an object to work on; playSong replaces it on each play.
     */
    public MediaPlayer mediaPlayer;
    public NativeAdLayout adContainer;
    public LinearLayout adView;
    /**
     * Index of the row last started or stopped; it stays 0 until a play button is tapped, and
     * getView highlights it only while the player is playing.
     */
    public int selectedPosition;
    public ArrayList<model_lesson> lessons = new ArrayList();

    public ListView listView;
    public SongAdapter adapter = null;
    /**
     * Indexed in step with titles, so both arrays must keep the same length and order; list
     * position 2 plays girl_wish1 and shows the third title.
     */
    public int[] songs = {R.raw.happy1, R.raw.happpy_bday1, R.raw.girl_wish1, R.raw.remix1};
    public String[] titles = {"Happy Birthday Song", "Bar Bar din ye aye", "Happy Birthday to you ", "Remix song of Happy Birthday"};
    public NativeBannerAd bannerAd;

    /**
     * The positive button has no action of its own; the dialog's default dismissal on click closes
     * it.
     */
    public class OkClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Posted from onCreate, so the toast appears on a later main-thread pass, after the layout and
     * list are set up.
     */
    public class ToastRunnable implements Runnable {

        public void run() {
           Toast.makeText(ListOfSongsActivity.this, getString(R.string.car_opened), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_day_list);
        mediaPlayer = new MediaPlayer();
        this.connectionDetector = new ConnectionDetector(getApplicationContext());
        // Ad loading is skipped entirely when the flag is off, and any exception thrown while
        // building or loading is swallowed, so the screen works without a banner.
        if (WelbeVex_Const.isActive_adMob) {
            try {
                this.bannerAd = new NativeBannerAd(this, WelbeVex_Const.FB_NATIVE_BANNER_AD_PUB_ID);



                this.bannerAd.loadAd(this.bannerAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
                    public void onMediaDownloaded(Ad ad) {
                    }

                    public void onError(Ad ad, AdError adError) {
                    }

                    public void onAdLoaded(Ad ad) {
                        // Inflates only when the ad that finished loading is still the one held in
                        // the field, so a callback for a different ad object is ignored.
                        if (ListOfSongsActivity.getBannerAd(ListOfSongsActivity.this) != null && ListOfSongsActivity.getBannerAd(ListOfSongsActivity.this) == ad) {
                            ListOfSongsActivity.refreshBannerAd(ListOfSongsActivity.this, ListOfSongsActivity.getBannerAd(ListOfSongsActivity.this));
                        }
                    }

                    public void onAdClicked(Ad ad) {
                    }

                    public void onLoggingImpression(Ad ad) {
                    }
                }).build());
            } catch (Exception e) {
            }
        }
        findViewById(R.id.rel_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ListOfSongsActivity.this.onBackPressed();
            }
        });
        // The connection check only warns; setup continues either way. initListView must run
        // before setupSongList, which attaches the adapter to the list view it finds.
        checkInternetConnection();
        initListView();
        setupSongList();
        new Handler(Looper.getMainLooper()).post(new ToastRunnable());
    }


    /**
     * Inflates the banner layout into the container, puts the AdChoices view in its slot, copies
     * the ad's text fields into the views and registers them with the SDK.
     */
    public final void inflateBannerAd(NativeBannerAd nativeBannerAd) {
        // Clears any earlier view registration for this ad before new views are bound to it.
        nativeBannerAd.unregisterView();
        this.adContainer = findViewById(R.id.native_banner_ad_container);
        this.adView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ad_native_banner, this.adContainer, false);
        this.adContainer.addView(this.adView);
        RelativeLayout adChoicesContainer = this.adView.findViewById(R.id.ad_choices_container);
        // Old children of the AdChoices slot are removed next, so only this options view remains,
        // at index 0.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, this.adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = this.adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = this.adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = this.adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeIconView = this.adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = this.adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // A missing call to action keeps its space in the row.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Only the title and call-to-action button are made clickable; the icon is passed
        // separately as the ad's media view.
        List<View> clickableViews = new ArrayList();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(this.adView, nativeIconView, clickableViews);
    }

    /**
     * Replaces the detector and, when it reports no connection, shows a dismiss-only dialog; it
     * does not block or retry.
     */
    public void checkInternetConnection() {
        this.connectionDetector = new ConnectionDetector(getApplicationContext());
        if (!this.connectionDetector.isConnectingToInternet()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Internet Connection Required");
            alert.setMessage("Please connect to working Internet connection");
            alert.setPositiveButton("Ok", new OkClickListener());
            alert.show();
        }
    }

    public void initListView() {
        this.listView = findViewById(R.id.listview);
    }

    /**
     * Wraps each title in a model_lesson in array order, so the list position of every row equals
     * its index in songs.
     */
    public void setupSongList() {
        for (String songTitle : this.titles) {
            model_lesson item = new model_lesson();
            item.setTitle(songTitle);
            this.lessons.add(item);
        }
        // The activity is passed both as the owner the adapter calls back into and as its Context.
        this.adapter = new SongAdapter(this, this, R.layout.layout_list_item, this.lessons);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Callers must pass a position within songs (0 to 3); it is not checked here.
     */
    public void playSong(int position) {
        // The previous player is released first, then a new one is created for the chosen raw
        // resource and started at once.
        this.mediaPlayer.release();
        this.mediaPlayer = MediaPlayer.create(this, this.songs[position]);
        this.mediaPlayer.start();
        // Attached after start; the rows are refreshed only when playback runs to the end.
        this.mediaPlayer.setOnCompletionListener(new SongCompletionListener());
    }

    /**
     * Redraws all rows; since the player has finished and isPlaying is false, getView leaves every
     * row as it was inflated, without a highlight.
     */
    public class SongCompletionListener implements MediaPlayer.OnCompletionListener {
        public void onCompletion(MediaPlayer mp) {
            ListOfSongsActivity.this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees whichever player is current, whether playing, stopped or idle.
        this.mediaPlayer.release();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Row adapter that draws the playing row and handles play, stop and switch taps through the
     * owning activity.
     */
    public class SongAdapter extends ArrayAdapter<model_lesson> {
        /**
         * Its own copy of the list passed in; getCount and getView read this copy, so rows added
         * to lessons later do not show until a new adapter is built.
         */
        public ArrayList<model_lesson> items = new ArrayList<>();
        public ListOfSongsActivity activity;

        public class SongViewHolder {
            public ImageView cellImage;
            public ImageView eqImage;
            public ImageView playButton;
            public TextView subtitle;
            public TextView title;

            public SongViewHolder() {
            }
        }

        public int getCount() {
            return this.items.size();
        }

        public SongAdapter(ListOfSongsActivity listOfSongsActivity, Context context, int txtViewResourceId, ArrayList<model_lesson> objects) {

            super(context, txtViewResourceId, objects);
            this.activity = listOfSongsActivity;
            this.items.addAll(objects);
        }

        /**
         * A fresh row is inflated and a new holder made on every call; convertView is never
         * reused, so no leftover state carries over from an earlier row.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.v("ConvertView", String.valueOf(position));
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_list_item, null);
            final SongViewHolder holder = new SongViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.subtitle = convertView.findViewById(R.id.subtitle);
            holder.playButton = convertView.findViewById(R.id.btn_play);
            holder.cellImage = convertView.findViewById(R.id.img_cell);
            holder.eqImage = convertView.findViewById(R.id.eq_image);
            // Loads the rec drawable into the equalizer view through Glide on every bind.
            Glide.with(this.activity).load(R.drawable.rec).into(holder.eqImage);

            // When nothing is playing none of these branches runs and the row keeps its inflated
            // look. The bf prefix is the alpha byte, 191 of 255, about 75 percent opacity.
            if (ListOfSongsActivity.getMediaPlayer(this.activity).isPlaying()) {
                if (position == this.activity.selectedPosition) {
                    holder.playButton.setImageResource(R.drawable.pause);
                    holder.cellImage.setVisibility(View.VISIBLE);
                    holder.eqImage.setVisibility(View.VISIBLE);
                    holder.title.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.subtitle.setTextColor(Color.parseColor("#bfFFFFFF"));
                } else {
                    holder.cellImage.setVisibility(View.GONE);
                    holder.eqImage.setVisibility(View.GONE);
                    holder.title.setTextColor(Color.parseColor("#000000"));
                    holder.subtitle.setTextColor(Color.parseColor("#bf000000"));
                }
            }
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Three cases: nothing playing starts this row; tapping the row that is
                    // playing stops it; tapping another row while one plays switches songs.
                    if (!ListOfSongsActivity.getMediaPlayer(SongAdapter.this.activity).isPlaying()) {
                        SongAdapter.this.activity.playSong(position);
                        SongAdapter.this.activity.selectedPosition = position;

                        holder.cellImage.setVisibility(View.VISIBLE);
                        holder.eqImage.setVisibility(View.VISIBLE);
                        holder.playButton.setImageResource(R.drawable.pause);
                        holder.cellImage.setVisibility(View.VISIBLE);
                        holder.title.setTextColor(Color.parseColor("#ffffff"));
                        holder.subtitle.setTextColor(Color.parseColor("#bfffffff"));
                    } else if (position == SongAdapter.this.activity.selectedPosition) {
                        holder.playButton.setImageResource(R.drawable.play);

                        holder.cellImage.setVisibility(View.GONE);
                        holder.eqImage.setVisibility(View.GONE);
                        holder.title.setTextColor(Color.parseColor("#000000"));
                        holder.subtitle.setTextColor(Color.parseColor("#bf000000"));

                        SongAdapter.this.activity.selectedPosition = position;
                        // After stop the player no longer reports playing, so the next tap takes
                        // the first branch, and playSong releases this stopped player and makes a
                        // new one.
                        ListOfSongsActivity.getMediaPlayer(SongAdapter.this.activity).stop();
                    } else {
                        // Redraws the rows while the old song still plays, then starts the new
                        // one; playSong releases the old player.
                        SongAdapter.this.activity.adapter.notifyDataSetChanged();
                        SongAdapter.this.activity.playSong(position);
                        SongAdapter.this.activity.selectedPosition = position;

                        holder.cellImage.setVisibility(View.VISIBLE);
                        holder.eqImage.setVisibility(View.VISIBLE);

                        holder.title.setTextColor(Color.parseColor("#000000"));
                        holder.subtitle.setTextColor(Color.parseColor("#bf000000"));
                    }
                }
            });

            holder.title.setText(this.items.get(position).getTitle());
            // A tap on the row outside its play button leaves the list for the editor.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The connection is checked at tap time; without it only the warning dialog is
                    // shown.
                    if (ListOfSongsActivity.this.connectionDetector.isConnectingToInternet()) {
                        ListOfSongsActivity.getMediaPlayer(ListOfSongsActivity.this).stop();
                        // Stores audio as "2" in the file preferences with apply, which writes in
                        // the background.
                        SharedPreferences.Editor editor = SongAdapter.this.activity.getSharedPreferences("file", Context.MODE_PRIVATE).edit();
                        editor.putString("audio", "2");
                        editor.apply();
                        // Stores the list position as a string; tapping the third row saves "2"
                        // under position. commit writes at once and its boolean result is ignored.
                        SharedPreferences.Editor positionEditor = SongAdapter.this.activity.getSharedPreferences("Login", Context.MODE_PRIVATE).edit();
                        positionEditor.putString("position", String.valueOf(position));
                        positionEditor.commit();
                        try {
                            // Any exception from starting the editor is swallowed and the tap has
                            // no effect.
                            Intent intent = new Intent(ListOfSongsActivity.this, RingdroidEditActivity.class);
                            intent.setAction(Intent.ACTION_EDIT);
                            intent.setData(Uri.parse("record"));
                            intent.putExtra("was_get_content_intent", true);
                            ListOfSongsActivity.this.startActivity(intent);
                            return;
                        } catch (Exception e) {
                            return;
                        }
                    }
                    AlertDialog.Builder alert = new AlertDialog.Builder(ListOfSongsActivity.this);
                    alert.setTitle("Internet Connection Required");
                    alert.setMessage("Please connect to working Internet connection");
                    alert.setPositiveButton("Ok", new ConnectionDialogListener());
                    alert.show();
                }

                // Empty handler; the dialog's default dismissal on click closes it.
                public class ConnectionDialogListener implements DialogInterface.OnClickListener {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Static accessors let the listener and adapter code reach the current player and ad through
     * an activity reference; the player is read fresh on each call because playSong replaces it.
     */
    public static MediaPlayer getMediaPlayer(ListOfSongsActivity activity) {
        return activity.mediaPlayer;
    }

    public static NativeBannerAd getBannerAd(ListOfSongsActivity activity) {
        return activity.bannerAd;
    }

    /**
     * Forwards to inflateBannerAd; used by the ad listener once the loaded ad matches the field.
     */
    public static void refreshBannerAd(ListOfSongsActivity activity, NativeBannerAd bannerAd) {
        activity.inflateBannerAd(bannerAd);
    }
}
