/*
 * Builds a personalised birthday song by placing a recorded clip between the two halves of a
 * bundled song, lists the results, and passes a chosen result to a sharing screen, showing an
 * interstitial ad first when one is ready. onCreate reads the recording path and the chosen song
 * index from shared preferences, fills the list of other songs, and starts MergeSongTask. That
 * task copies the two raw halves to storage and, on a background thread, uses mp4parser to
 * concatenate first half, recording and second half, then appends the output to createdSongs and
 * rebuilds the lower list. Choosing another song in the choice list removes it and runs the same
 * task again. The ad setup methods move the shared adProvider field between the two networks as
 * each ad loads, the item click reads that field to pick which ad to show, and every dismissal
 * callback opens the share screen for selectedPosition.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.coremedia.iso.boxes.Container;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

public class Activity_merge_all extends AppCompatActivity {

    //admob ads

    public com.google.android.gms.ads.InterstitialAd adMobInterstitialAd;
    /**
     * Shows availableSongs, the bundled songs other than the one picked at start, each with a
     * button that starts another merge.
     */
    public ListView allListView;
    /**
     * Shows the merged results; clicking a row leads, possibly through an ad, to the share screen.
     */
    public ListView createdListView;
    /**
     * Title given to the next merged entry; set in onCreate from songTitles and replaced when
     * another song is chosen.
     */
    public String selectedSongTitle = "";
    /**
     * Results of completed merges, appended by buildMergedSong on the background thread;
     * PlayerSongAdapter copies this list, so the adapter is rebuilt after each merge.
     */
    public ArrayList<model_lesson> createdSongs = new ArrayList<>();
    /**
     * An entry is removed as soon as it is chosen, so each bundled song can be merged at most once
     * per screen.
     */
    public ArrayList<model_lesson> availableSongs = new ArrayList<>();
    public RelativeLayout progressLayout;
    public PlayerSongAdapter songListAdapter = null;
    /**
     * Index of the created-list row started last; getView compares each position with it to style
     * the playing row.
     */
    public int playingPosition;
    public ChoiceSongAdapter choiceAdapter = null;
    /**
     * Path of the user's recording from key "file2" in the "file" preferences; it becomes the
     * middle segment of every merge.
     */
    public String recordedFilePath = "";
    /**
     * Song index kept as a string, from key "position" in the "Login" preferences, default "1"; it
     * is parsed into an index for the three parallel arrays below.
     */
    public String savedPosition = "";
    //facebook
    public AdView bannerAd;
    /**
     * Replaced by a new instance after each release, so code reaches it through getMediaPlayer
     * instead of holding the old reference.
     */
    public MediaPlayer mediaPlayer;
    public InterstitialAd fbInterstitialAd;
    /**
     * Name of the latest merged file, a timestamp plus ".mp3"; sent to the share screen as the
     * "title" extra.
     */
    public String outputFileName;
    /**
     * Kept because the ad callbacks that open the share screen run after the ad closes and still
     * need the clicked row.
     */
    public int selectedPosition;

    /**
     * Opening halves. Index i pairs with secondSongResIds[i] and songTitles[i], so the three
     * arrays must stay the same length, four here.
     */
    public int[] firstSongResIds = new int[]{
            R.raw.happy1,
            R.raw.happpy_bday1,
            R.raw.girl_wish1,
            R.raw.remix1
    };
    /**
     * Closing halves, placed after the recording in the merged file.
     */
    public int[] secondSongResIds = new int[]{
            R.raw.happy2,
            R.raw.happpy_bday2,
            R.raw.girl_wish2,
            R.raw.remix2
    };

    /**
     * setupChoiceList loops over this array's length, so it sets how many songs can be offered.
     */
    public String[] songTitles = new String[]{
            "Happy Birthday Song",
            "Bar Bar din ye aye",
            "Happy Birthday to you ",
            "Remix song of Happy Birthday",
    };

    /**
     * Raw resource ids of the current pair, read by buildMergedSong; set in onCreate and again by
     * the choice list's create button.
     */
    public int firstSongRes;
    public int secondSongRes;

    /**
     * Absolute path of the copied first half; it stays empty until a copy directory exists, and
     * buildMergedSong treats empty as failure.
     */
    public String firstSongPath = "";
    public String secondSongPath;
    /**
     * Static, so the path of the latest output is shared by every instance of this screen.
     */
    public static String outputFilePath = "";

    /**
     * Which network's interstitial the item click tries. It starts as "fb_ads" and each onAdLoaded
     * callback overwrites it, so the network that loaded last is used.
     */
    public String adProvider = "fb_ads";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_all);
        // Ads are set up only when this flag is on, and any exception is swallowed so the screen
        // still opens without ads.
        if (WelbeVex_Const.isActive_adMob) {
            try {
                /*facebook banner*/
                bannerAd = new AdView(Activity_merge_all.this, WelbeVex_Const.FB_BANNER_AD_PUB_ID, AdSize.BANNER_HEIGHT_50);
                LinearLayout adContainer = findViewById(R.id.banner_container);
                adContainer.addView(bannerAd);
                bannerAd.loadAd();
                /*facebook banner end*/
                //facebook interstrial ad
                if (WelbeVex_Const.isActive_AdsType.equalsIgnoreCase("0")) {
                    setupFacebookInterstitial();
                } else {
                    setupInterstitialWithFallback();
                }
            } catch (Exception e) {
            }
        }
        RelativeLayout relBack = findViewById(R.id.rel_back);
        relBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progressLayout = findViewById(R.id.rl_progressbar_main);
        mediaPlayer = new MediaPlayer();
        SharedPreferences filePreferences = getSharedPreferences("file", Context.MODE_PRIVATE);
        recordedFilePath = filePreferences.getString("file2", "");
        SharedPreferences sharedPreferencePosition = getSharedPreferences("Login", Context.MODE_PRIVATE);
        savedPosition = sharedPreferencePosition.getString("position", "1");
        createdListView = findViewById(R.id.listview);
        // Each click on a merged row either shows a ready interstitial or opens the share screen
        // directly.
        createdListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a playing player is stopped; a released MediaPlayer cannot be used again,
                // so a fresh one replaces it at once.
                if (getMediaPlayer(Activity_merge_all.this).isPlaying()) {
                    getMediaPlayer(Activity_merge_all.this).stop();
                    getMediaPlayer(Activity_merge_all.this).release();
                    mediaPlayer = new MediaPlayer();
                }
                selectedPosition = position;
                // If the chosen network has a loaded ad, it is shown and the share screen opens
                // from its dismissal callback; otherwise the share screen opens now with the row's
                // file path as "RECORD_URL".
                if (adProvider.equalsIgnoreCase("fb_ads")) {
                    if (getFbInterstitialAd(Activity_merge_all.this) != null && getFbInterstitialAd(Activity_merge_all.this).isAdLoaded()) {
                        getFbInterstitialAd(Activity_merge_all.this).show();
                    } else {
                        Intent child = new Intent(Activity_merge_all.this, Share_Music_Activity.class);
                        child.putExtra("RECORD_URL", createdSongs.get(position).des);
                        child.putExtra("title", getOutputFileName(Activity_merge_all.this));
                        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing share screen in the task and
                        // clears the activities above it.
                        child.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(child);
                    }
                } else {
                    if (getAdMobInterstitialAd(Activity_merge_all.this).isLoaded()) {
                        getAdMobInterstitialAd(Activity_merge_all.this).show();
                    } else {
                        Intent child = new Intent(Activity_merge_all.this, Share_Music_Activity.class);
                        child.putExtra("RECORD_URL", createdSongs.get(position).des);
                        child.putExtra("title", getOutputFileName(Activity_merge_all.this));
                        child.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(child);
                    }
                }

            }
        });
        allListView = findViewById(R.id.listview_all);
        setupChoiceList();
        // Example: savedPosition "2" picks R.raw.girl_wish1, R.raw.girl_wish2 and "Happy Birthday
        // to you "; any value outside 0 to 3 throws ArrayIndexOutOfBoundsException, since each
        // array has four entries.
        firstSongRes = firstSongResIds[Integer.parseInt(savedPosition)];
        secondSongRes = secondSongResIds[Integer.parseInt(savedPosition)];
        selectedSongTitle = songTitles[Integer.parseInt(savedPosition)];
        // The first merge runs at once with the stored pair, without any input from the user.
        new MergeSongTask(this).execute();
    }


    /**
     * Sets up AdMob as the main interstitial and Facebook as the fallback. The AdMob object is
     * created before the flag check, so the click handler's getAdMobInterstitialAd finds an object
     * once this has run.
     */
    public final void setupInterstitialWithFallback() {

        adMobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(Activity_merge_all.this);
        fbInterstitialAd = new InterstitialAd(Activity_merge_all.this, WelbeVex_Const.FB_INTRESTITIAL_AD_PUB_ID);
        // Loaded here with no listener; onAdFailedToLoad below replaces this instance with one
        // that has a listener.
        fbInterstitialAd.loadAd();

        if (WelbeVex_Const.isActive_adMob) {
            try {
                adMobInterstitialAd.setAdUnitId(WelbeVex_Const.INTRESTITIAL_AD_PUB_ID);
                adMobInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        // Requests the next AdMob ad before leaving, so a later click has one
                        // ready.
                        reloadAdMobAd(Activity_merge_all.this);

                        Intent child = new Intent(Activity_merge_all.this, Share_Music_Activity.class);
                        child.putExtra("RECORD_URL", createdSongs.get(selectedPosition).des);
                        child.putExtra("title", getOutputFileName(Activity_merge_all.this));
                        child.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(child);

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                        // AdMob failed: fall back to a Facebook interstitial

                        setFbInterstitialAd(Activity_merge_all.this, new InterstitialAd(Activity_merge_all.this, WelbeVex_Const.FB_INTRESTITIAL_AD_PUB_ID));

                        InterstitialAdListener fbListener = new InterstitialAdListener() {

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                Intent child = new Intent(Activity_merge_all.this, Share_Music_Activity.class);
                                child.putExtra("RECORD_URL", createdSongs.get(selectedPosition).des);
                                child.putExtra("title", getOutputFileName(Activity_merge_all.this));
                                child.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(child);

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // A loaded Facebook ad makes the next click show it.
                                adProvider = "fb_ads";
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        };

                        //  Load facebook add
                        if (getFbInterstitialAd(Activity_merge_all.this) == null || !getFbInterstitialAd(Activity_merge_all.this).isAdLoaded()) {
                            getFbInterstitialAd(Activity_merge_all.this).loadAd(
                                    getFbInterstitialAd(Activity_merge_all.this).buildLoadAdConfig()
                                            .withAdListener(fbListener)
                                            .build());
                        }


                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // A loaded AdMob ad makes the next click take the AdMob branch.
                        adProvider = "admob_ads";

                    }

                });
                // The listener is attached before the first request, so this load's callbacks
                // reach it.
                loadAdMobAd();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets up Facebook as the main interstitial and AdMob as the fallback. The AdMob object is
     * created before the flag check, so the onError fallback below can configure it.
     */
    public final void setupFacebookInterstitial() {
        adMobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(Activity_merge_all.this);
        if (WelbeVex_Const.isActive_adMob) {
            try {
                fbInterstitialAd = new InterstitialAd(Activity_merge_all.this, WelbeVex_Const.FB_INTRESTITIAL_AD_PUB_ID);
                // Set listeners for the Interstitial Ad
                InterstitialAdListener fbListener = new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        Intent child = new Intent(Activity_merge_all.this, Share_Music_Activity.class);
                        child.putExtra("RECORD_URL", createdSongs.get(selectedPosition).des);
                        child.putExtra("title", getOutputFileName(Activity_merge_all.this));
                        child.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(child);

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Facebook failed: fall back to an AdMob interstitial
                        getAdMobInterstitialAd(Activity_merge_all.this).setAdUnitId(WelbeVex_Const.INTRESTITIAL_AD_PUB_ID);
                        getAdMobInterstitialAd(Activity_merge_all.this).setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {
                                reloadAdMobAd(Activity_merge_all.this);
                                Intent child = new Intent(Activity_merge_all.this, Share_Music_Activity.class);
                                child.putExtra("RECORD_URL", createdSongs.get(selectedPosition).des);
                                child.putExtra("title", getOutputFileName(Activity_merge_all.this));
                                child.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(child);

                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                adProvider = "admob_ads";

                            }
                        });

                        // Load admob Ad
                        reloadAdMobAd(Activity_merge_all.this);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        adProvider = "fb_ads";
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };

                // load the interstitial ad
                fbInterstitialAd.loadAd(
                        fbInterstitialAd.buildLoadAdConfig()
                                .withAdListener(fbListener)
                                .build());
            } catch (Exception e) {
            }
        }

    }

    /**
     * Static wrapper used from the anonymous listeners to start a new AdMob request on the given
     * activity.
     */
    public static void reloadAdMobAd(Activity_merge_all activity) {
        activity.loadAdMobAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player. Ad objects are destroyed only when they were created, because they
        // stay null when ads are off.
        mediaPlayer.release();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The old player is released and then replaced. MediaPlayer.create returns an already prepared
     * player, so start() can follow directly.
     */
    public void playSong(String songPath) {
        mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(this, Uri.parse(songPath));
        mediaPlayer.start();
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
    }

    /**
     * Fills availableSongs from every index except the saved one, so the starting song is not
     * offered again. Example: savedPosition "1" yields the songs at indices 0, 2 and 3 in that
     * order.
     */
    public void setupChoiceList() {
        for (int i = 0; i < songTitles.length; i++) {
            if (i != Integer.parseInt(savedPosition)) {
                model_lesson songItem = new model_lesson();
                songItem.setTitle(songTitles[i]);
                songItem.setSong1(firstSongResIds[i]);
                songItem.setSong2(secondSongResIds[i]);
                availableSongs.add(songItem);
            }
        }
        choiceAdapter = new ChoiceSongAdapter(this, this, R.layout.layout_list_item, availableSongs);
        allListView.setAdapter(choiceAdapter);
    }

    /**
     * Static wrapper that lets the background task call copyRawResource on the activity.
     */
    public static void copyRawResourceToFile(Activity_merge_all act, int rawRes, String destination) throws IOException {
        act.copyRawResource(rawRes, destination);
    }

    /**
     * Loads into whichever AdMob object a setup method created; the object must exist before this
     * is called.
     */
    public final void loadAdMobAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        adMobInterstitialAd.loadAd(adRequest);
    }

    /**
     * Adapter for the merged songs. It copies the given list when constructed, so songs added
     * later appear only after a new adapter is built, as showMergedSongs does.
     */
    public class PlayerSongAdapter extends ArrayAdapter<model_lesson> {

        public final Activity_merge_all activity;
        public ArrayList<model_lesson> songs;

        public PlayerSongAdapter(Activity_merge_all context, Context parentContext, int textViewResourceId, ArrayList<model_lesson> objects) {
            super(parentContext, textViewResourceId, objects);
            songs = new ArrayList<model_lesson>();
            this.activity = context;
            this.songs.addAll(objects);
        }

        /**
         * Returns the adapter's own copy, which the click listeners index with the row position.
         */
        public static ArrayList<model_lesson> getSongs(PlayerSongAdapter adapter) {
            return adapter.songs;
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is ignored and a new row is inflated on each call, so every style below
            // is applied from scratch.
            convertView = inflater.inflate(R.layout.layout_list_item, null);
            final PlayerViewHolder holder = new PlayerViewHolder();
            holder.titleView = convertView.findViewById(R.id.title);
            holder.shareButton = convertView.findViewById(R.id.share);
            holder.shareButton.setVisibility(View.GONE);
            holder.playButton = convertView.findViewById(R.id.btn_play);
            holder.playButton.setVisibility(View.GONE);
            holder.cellImage = convertView.findViewById(R.id.img_cell);
            holder.subtitleView = convertView.findViewById(R.id.subtitle);
            holder.shareButton.setVisibility(View.GONE);
            // Styles apply only while something is playing: the playing row gets white text and
            // the cell image, and every other row gets black text with the image hidden; with
            // nothing playing the layout defaults remain.
            if (getMediaPlayer(this.activity).isPlaying()) {
                if (position == this.activity.playingPosition) {
                    holder.playButton.setImageResource(R.drawable.pause);
                    holder.shareButton.setVisibility(View.GONE);
                    holder.cellImage.setVisibility(View.VISIBLE);
                    holder.titleView.setTextColor(Color.parseColor("#FFFFFF"));
                    holder.subtitleView.setTextColor(Color.parseColor("#bfFFFFFF"));
                } else {
                    holder.cellImage.setVisibility(View.GONE);
                    holder.shareButton.setVisibility(View.GONE);
                    holder.titleView.setTextColor(Color.parseColor("#000000"));
                    holder.subtitleView.setTextColor(Color.parseColor("#bf000000"));
                }
            }
            // Toggle with three cases: nothing playing starts this row; this row playing stops it
            // and resets its style; another row playing refreshes the list and then plays this
            // row.
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getMediaPlayer(Activity_merge_all.this) == null) {
                        return;
                    }
                    if (!getMediaPlayer(PlayerSongAdapter.this.activity).isPlaying()) {
                        PlayerSongAdapter.this.activity.playSong(PlayerSongAdapter.getSongs(PlayerSongAdapter.this).get(position).getDes());
                        PlayerSongAdapter.this.activity.playingPosition = position;
                        holder.cellImage.setVisibility(View.VISIBLE);
                        holder.shareButton.setVisibility(View.GONE);
                        holder.playButton.setImageResource(R.drawable.pause);
                        holder.cellImage.setVisibility(View.VISIBLE);
                        holder.titleView.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.subtitleView.setTextColor(Color.parseColor("#bfFFFFFF"));
                    } else {
                        if (position == PlayerSongAdapter.this.activity.playingPosition) {
                            holder.playButton.setImageResource(R.drawable.play);
                            holder.cellImage.setVisibility(View.GONE);
                            holder.shareButton.setVisibility(View.GONE);
                            holder.titleView.setTextColor(Color.parseColor("#000000"));
                            holder.subtitleView.setTextColor(Color.parseColor("#bfffffff"));
                            PlayerSongAdapter.this.activity.playingPosition = position;
                            getMediaPlayer(PlayerSongAdapter.this.activity)
                                    .stop();
                        } else {
                            // Asks the list to redraw, so the row that was playing before has its
                            // highlight recomputed in getView.
                            PlayerSongAdapter.this.activity.songListAdapter.notifyDataSetChanged();
                            PlayerSongAdapter.this.activity.playSong((PlayerSongAdapter.getSongs(PlayerSongAdapter.this).get(position)).getDes());
                            PlayerSongAdapter.this.activity.playingPosition = position;
                            holder.cellImage.setVisibility(View.VISIBLE);
                            holder.shareButton.setVisibility(View.GONE);
                            holder.titleView.setTextColor(Color.parseColor("#000000"));
                            holder.subtitleView.setTextColor(Color.parseColor("#bf000000"));
                        }
                    }
                }
            });
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse("file://" + new File(PlayerSongAdapter.getSongs(PlayerSongAdapter.this).get(position).getDes()).getAbsolutePath());
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.setType("audio*//*");
                    // FLAG_ACTIVITY_NEW_TASK is added because the chooser is started from an
                    // adapter callback.
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PlayerSongAdapter.this.activity.startActivity(Intent.createChooser(share, "Share audio File"));
                }
            });
            holder.titleView.setText(songs.get(position).getTitle());
            return convertView;
        }

        /**
         * Holds one row's views; a new holder is made on each getView call and is not stored on
         * the row.
         */
        public class PlayerViewHolder {
            public ImageView playButton;
            public ImageView cellImage;
            public ImageView shareButton;
            public TextView subtitleView;
            public TextView titleView;

            public PlayerViewHolder() {
            }
        }
    }

    /**
     * Adapter for the songs that can still be merged; it also copies its list on construction, so
     * a removal needs a new adapter.
     */
    public class ChoiceSongAdapter extends ArrayAdapter<model_lesson> {
        public Activity_merge_all activity;
        public ArrayList<model_lesson> songs;

        public ChoiceSongAdapter(Activity_merge_all context, Context parentContext, int textViewResourceId, ArrayList<model_lesson> objects) {
            super(parentContext, textViewResourceId, objects);
            songs = new ArrayList<>();
            activity = context;
            songs.addAll(objects);
        }

        public static ArrayList<model_lesson> getSongs(ChoiceSongAdapter adapter) {
            return adapter.songs;
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_list_item, null);
            ChoiceViewHolder holder = new ChoiceViewHolder();
            holder.titleView = convertView.findViewById(R.id.title);
            holder.playButton = convertView.findViewById(R.id.btn_play);
            holder.createButton = convertView.findViewById(R.id.btn_create);
            holder.playButton.setVisibility(View.GONE);
            // The play button is hidden, but it gets the pause icon when the player is playing and
            // this position equals playingPosition.
            if (getMediaPlayer(this.activity).isPlaying() && position == this.activity.playingPosition) {
                holder.playButton.setImageResource(R.drawable.pause);
            }
            holder.titleView.setText(songs.get(position).getTitle());
            holder.createButton.setVisibility(View.VISIBLE);
            holder.createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads from the adapter's copy, which matches availableSongs at this moment
                    // because a new adapter is built after every removal.
                    activity.firstSongRes = ChoiceSongAdapter.getSongs(ChoiceSongAdapter.this).get(position).getSong1();
                    activity.secondSongRes = ChoiceSongAdapter.getSongs(ChoiceSongAdapter.this).get(position).getSong2();
                    activity.selectedSongTitle = ChoiceSongAdapter.getSongs(ChoiceSongAdapter.this).get(position).getTitle();
                    // Removes the chosen song by index, then rebuilds the adapter so that the copy
                    // and the list stay in step.
                    activity.availableSongs.remove(position);
                    activity.choiceAdapter = new ChoiceSongAdapter(activity, activity, R.layout.layout_list_item, activity.availableSongs);
                    getAllListView(activity).setAdapter(activity.choiceAdapter);
                    // Starts another merge with the new pair; buildMergedSong does not read its
                    // arguments.
                    new MergeSongTask(activity).execute(new String[0]);
                }
            });
            return convertView;
        }

        public class ChoiceViewHolder {
            public ImageView playButton;
            public Button createButton;
            public TextView titleView;

            public ChoiceViewHolder() {
            }

        }
    }

    /**
     * Refreshes the merged list when playback ends; getView then finds nothing playing and applies
     * no highlight.
     */
    public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        public final Activity_merge_all activity;

        public PlaybackCompletionListener(Activity_merge_all context) {
            activity = context;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            activity.songListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs one merge. onPreExecute shows the progress overlay on the UI thread, doInBackground
     * does the file work off it, and onPostExecute hides the overlay and rebuilds the merged list.
     * The String result is always null and only passes between the two callbacks.
     */
    public class MergeSongTask extends AsyncTask<String, String, String> {
        public final Activity_merge_all activity;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            activity.progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... args) {
            return buildMergedSong(args);
        }

        @Override
        public void onPostExecute(String json) {
            super.onPostExecute(json);
            showMergedSongs(json);
        }

        public MergeSongTask(Activity_merge_all context) {
            this.activity = context;
        }

        /**
         * Copies the current pair to storage, then concatenates first half, recording and second
         * half into a new timestamped file and adds it to createdSongs. Every failure path ends in
         * a toast and adds nothing.
         */
        public String buildMergedSong(String... args) {
            if (!activity.savedPosition.equals("")) {
                // throws if the stored position is not a number
                Integer.parseInt(activity.savedPosition);
                // Index 0 is the opening half and index 1 the closing half; they are copied as
                // "0.m4a" and "1.m4a", so each merge overwrites the previous copies.
                int[] songResIds = new int[]{activity.firstSongRes, activity.secondSongRes};
                for (int i = 0; i < songResIds.length; i++) {
                    String dir = Methods.getDirectoryWithSongs("Birthday Songs");
                    File actualDir = new File(dir);
                    // mkdirs returns true only when it creates the directory, so isDirectory
                    // covers one that already exists; if neither holds, no path is recorded for
                    // that index.
                    if (actualDir.mkdirs() || actualDir.isDirectory()) {
                        try {
                            copyRawResourceToFile(activity, songResIds[i], dir + File.separator + i + ".m4a");
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (i == 0) {
                            activity.firstSongPath = actualDir.getAbsolutePath() + "/" + i + ".m4a";
                        } else {
                            activity.secondSongPath = actualDir.getAbsolutePath() + "/" + i + ".m4a";
                        }
                    }
                }
            }
            // An empty first path, an empty recording path or the value "Record audio" counts as
            // nothing to merge.
            if (activity.firstSongPath.equals("") || activity.recordedFilePath.equals("") || activity.recordedFilePath.equals("Record audio")) {
                // a Toast must be shown from the UI thread
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "something wrong", Toast.LENGTH_SHORT).show();
                    }
                });

            } else {
                try {
                    String path1 = activity.firstSongPath;
                    String path2 = activity.recordedFilePath;
                    String path3 = activity.secondSongPath;
                    // The order sets the playback order, because AppendTrack joins tracks in array
                    // order and so puts the recording between the halves.
                    String[] inputPaths = new String[]{path1, path2, path3};
                    Movie[] inMovies = new Movie[]{
                            MovieCreator.build(inputPaths[0]),
                            MovieCreator.build(inputPaths[1]),
                            MovieCreator.build(inputPaths[2])};
                    List<Track> videoTracks = new LinkedList<Track>();
                    List<Track> audioTracks = new LinkedList<>();
                    List<Track> subtitleTracks = new LinkedList<Track>();
                    // Tracks are grouped by handler type, "soun" for audio and "vide" for video,
                    // keeping the input order inside each group.
                    for (int i = 0; i < 3; i++) {
                        for (Track t : inMovies[i].getTracks()) {
                            if (t.getHandler().equals("soun")) {
                                audioTracks.add(t);
                            }
                            if (t.getHandler().equals("vide")) {
                                videoTracks.add(t);
                            }
                            if (t.getHandler().equals("soun")) {
                                subtitleTracks.add(t);
                            }
                        }
                    }
                    Movie result = new Movie();
                    // Each non-empty group becomes one appended track, so the result holds at most
                    // one audio and one video track.
                    if (audioTracks.size() > 0) {
                        result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
                    }
                    if (videoTracks.size() > 0) {
                        result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
                    }
                    // DefaultMp4Builder lays the appended tracks out as an MP4 container, whatever
                    // extension the output name has.
                    Container finishMovie = new DefaultMp4Builder().build(result);
                    File outputDir = new File(Methods.getDirectoryWithSongs("Birthday SongwithName"));
                    outputDir.mkdir();
                    // The name uses the pattern yyyyMMdd_HHmmss, so two merges in the same second
                    // get the same name and the later file overwrites the earlier one.
                    String currentDateTimeString = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    setOutputFileName(Activity_merge_all.this, currentDateTimeString + ".mp3");
                    outputFilePath = Methods.getDirectoryWithSongs("Birthday SongwithName") + "/" + getOutputFileName(Activity_merge_all.this);
                    FileOutputStream fos = new FileOutputStream(new File(outputFilePath));
                    // The stream is closed in finally, so it is released even when writing the
                    // container throws.
                    try {
                        finishMovie.writeContainer(fos.getChannel());
                    } finally {
                        fos.close();
                    }
                    // An entry is added only after a successful write; des holds the output path
                    // used for playback, sharing and the share screen.
                    model_lesson songItem = new model_lesson();
                    songItem.setTitle(activity.selectedSongTitle);
                    songItem.setDes(outputFilePath);
                    activity.createdSongs.add(songItem);
                } catch (Exception ex) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "something wrong", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
            return null;
        }

        /**
         * Runs on the UI thread and builds a new adapter, since PlayerSongAdapter copies
         * createdSongs when constructed.
         */
        public void showMergedSongs(String json) {
            activity.progressLayout.setVisibility(View.GONE);
            activity.songListAdapter = new PlayerSongAdapter(activity, activity, R.layout.layout_list_item, activity.createdSongs);
            getCreatedListView(activity).setAdapter(activity.songListAdapter);
        }
    }


    /**
     * Copies a raw resource to a file in 1024-byte chunks until read returns -1. Both streams are
     * closed in finally; out is still null when opening the destination throws, so only the input
     * is closed then, and the exception still reaches the caller.
     */
    public final void copyRawResource(int rawRes, String path) throws IOException {
        InputStream in = getResources().openRawResource(rawRes);
        FileOutputStream out = null;
        byte[] buff = new byte[1024];
        int read = 0;

        try {
            out = new FileOutputStream(path);
            while ((read = in.read(buff)) > 0) {
                out.write(buff, 0, read);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Returns the current player, which changes after each release, so callers should not keep the
     * result.
     */
    public static MediaPlayer getMediaPlayer(Activity_merge_all activity) {
        return activity.mediaPlayer;
    }

    public static InterstitialAd getFbInterstitialAd(Activity_merge_all activity) {
        return activity.fbInterstitialAd;
    }

    public static ListView getCreatedListView(Activity_merge_all activity) {
        return activity.createdListView;
    }

    public static ListView getAllListView(Activity_merge_all activity) {
        return activity.allListView;
    }

    public static com.google.android.gms.ads.InterstitialAd getAdMobInterstitialAd(Activity_merge_all activity) {
        return activity.adMobInterstitialAd;
    }

    public static String getOutputFileName(Activity_merge_all activity) {
        return activity.outputFileName;
    }

    /**
     * Stores the name and returns the stored value.
     */
    public static String setOutputFileName(Activity_merge_all activity, String outputFileName) {
        return activity.outputFileName = outputFileName;
    }

    /**
     * Stores the new Facebook ad object and returns it, so the click handler and onDestroy see the
     * replacement.
     */
    public static InterstitialAd setFbInterstitialAd(Activity_merge_all activity, InterstitialAd fbInterstitialAd) {
        return activity.fbInterstitialAd = fbInterstitialAd;
    }
}
