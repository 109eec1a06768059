/*
 * Runs the app's start menu: on create it asks for storage, audio and camera permissions, clears
 * the app cache, stores the screen size in the default preferences, warns when offline, and begins
 * loading a native ad plus an interstitial from one of two ad networks. initViews wires each menu
 * tile; tiles 1, 3, 4 and 7 show a loaded interstitial first and move on from its dismiss or close
 * callback through selectedItem, and otherwise move on at once. Background tasks post the package
 * name to URLs returned by native methods; the start and exit lists fill startAds and exitAds, and
 * each task's completion rebuilds the ad grid on the main thread. Back press opens an exit dialog
 * whose banner comes from startAds, and confirming broadcasts ACTION_CLOSE, which CloseReceiver
 * answers with finish.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welbevex.birthdayphotoeditor.photo.frame.system.App;
import welbevex.birthdayphotoeditor.photo.frame.util.FileUtil;

/**
 * Every menu tile, ad callback and background task reads or writes this instance's fields, so the
 * nested classes reach private members through the static bridge methods further down.
 */
public class TapToStartActivity extends Activity {

	static {
    	// Runs once when the class is loaded, before any instance exists; the three native methods
    	// below come from this library, and calling them without it loaded would throw
    	// UnsatisfiedLinkError.
    	System.loadLibrary("native-lib");
    }
	/**
	 * Its result is used as the POST URL in fetchAllAds; the next two feed postUpDownCount and
	 * fetchExitAds in the same way.
	 */
	public native String stringFromGetAllAds();
	public native String stringFromGetUpDownCount();
	public native String stringFromGetExitAds();
	
	public static final String TAG = "TapToStartActivity";
	
	/**
	 * REQUEST_CODE_GALLERY is the only code onActivityResult switches on; results for
	 * REQUEST_CODE_CROP_IMAGE go straight to super.onActivityResult.
	 */
	public static final int REQUEST_CODE_GALLERY      = 0x1;
    public static final int REQUEST_CODE_CROP_IMAGE   = 0x3;

    /**
     * onCreate joins this name with either the external storage root or the internal files
     * directory to build tempPhotoFile.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final String ACTION_CLOSE = "ACTION_CLOSE";

    /**
     * Key in the package-named preferences file that hasRunBefore sets to true on its first call.
     */
    public static String installPrefKey = "install_pref_usp_birthdayphotoeditor";

    /**
     * Chosen in onCreate; onActivityResult copies the picked image into it and startCropActivity
     * hands its path to the crop screen.
     */
    private File tempPhotoFile;

	/**
	 * Passed to AdRequest.Builder.addTestDevice each time loadAdMobRequest builds a request.
	 */
	public static final String DEVICE_ID = "SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID";

	NativeAdLayout nativeAdContainer;
    LinearLayout nativeAdView;
    
    Activity activity;
    private App app = null;

    Context context;

    /**
     * Both interstitial fields are created by whichever of initFbInterstitial or
     * initAdMobInterstitial runs, so either may be the one that finally loads.
     */
    com.google.android.gms.ads.InterstitialAd adMobInterstitialAd;
    InterstitialAd fbInterstitialAd;
    /**
     * Set to 1 through 9 by the tile clicks; the interstitial dismiss and close callbacks navigate
     * only for 1, 3, 4 and 7, the tiles that may show an ad.
     */
    private int selectedItem;
	/**
	 * adProvider starts as "fb_ads" and each network's onAdLoaded switches it to that network, so
	 * tile clicks check whichever interstitial loaded last; randomBanner holds the server's
	 * isRandom_banner value, where "0" picks the first start ad for the exit banner.
	 */
	private String adProvider = "fb_ads", randomBanner = "";
	private TextView privacyTextView;
	/**
	 * Set in onBackPressed from the ad whose banner is shown; while it stays empty, tapping the
	 * banner opens nothing.
	 */
	private String bannerPackageName = "";
    private RecyclerView adRecyclerView;
    /**
     * The start ads' status, written by fetchAllAds on a background thread. showAdBanner and
     * onBackPressed read it on the main thread.
     */
    int adStatus = 0;
    /**
     * Default preferences; onCreate writes screenWidth and screenHeight here for other screens to
     * read.
     */
    SharedPreferences preferences;
    /**
     * Registered in initViews and unregistered in onDestroy; both run for every instance because
     * onCreate always calls initViews.
     */
    private CloseReceiver closeReceiver;
    LinearLayout frameLayout, advanceFrameLayout, cardLayout, rateLayout, moreLayout, myCreationLayout, songByVoiceLayout, songByTextLayout, cakeFrameLayout;
    /**
     * Filled on a background thread; the same list objects are also handed to AdData's static
     * setters, so AdData.getArrAdDataStart and getArrAdDataExit return these very lists.
     */
    ArrayList<AdData> startAds = new ArrayList<AdData>();
	ArrayList<AdData> exitAds = new ArrayList<AdData>();
	/**
	 * Fetches the start ads off the main thread; onPostExecute runs on the main thread, which
	 * showAdBanner needs for its view work.
	 */
	private class AllAdsTask extends AsyncTask<Void, Void, Void> {

		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
        	runAllAdsTask(TapToStartActivity.this);
            return null;
        }

	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        refreshAdBanner(TapToStartActivity.this);
	    }
	}

	/**
	 * Also refreshes the banner on completion; showAdBanner reads only startAds, so this refresh
	 * redraws the start ads with whatever the list holds by then.
	 */
	private class ExitAdsTask extends AsyncTask<Void, Void, Void> {

	    @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

	    @Override
        protected Void doInBackground(Void... params) {
        	runExitAdsTask(TapToStartActivity.this);
            return null;

        }

	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        refreshAdBanner(TapToStartActivity.this);
	    }
	}

	/**
	 * Sends a single POST whose reply is discarded; initViews starts it only when hasRunBefore
	 * reports a first launch.
	 */
	private class UpDownCountTask extends AsyncTask<Void, Void, Void> {

		@Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

		@Override
        protected Void doInBackground(Void... params) {
        	
        	runUpDownCountTask(TapToStartActivity.this);
            return null;

        }
		@Override
        protected void onPostExecute(Void result) {     
            super.onPostExecute(result);
		}
	}
    
    /**
     * Must run after setContentView so findViewById finds the tiles; onCreate calls it last, after
     * the ad objects exist, so the click handlers can read them.
     */
    private void initViews() {
    	frameLayout = findViewById(R.id.lin_frame);
        advanceFrameLayout = findViewById(R.id.lin_advanceframe);
        cardLayout = findViewById(R.id.lin_card);
        rateLayout = findViewById(R.id.lin_rate);
        moreLayout = findViewById(R.id.lin_more);
        myCreationLayout = findViewById(R.id.lin_mycreation);
        songByVoiceLayout = findViewById(R.id.lin_songbyvoice);
        songByTextLayout = findViewById(R.id.lin_songbytext);
        cakeFrameLayout = findViewById(R.id.lin_cakeframe);
        
        
        // For tiles that may show an interstitial: when the current provider's ad is loaded it is
        // shown and the navigation happens later in that ad's dismiss or close callback; otherwise
        // the target screen starts right away. CLEAR_TOP brings back an existing instance of the
        // target from the back stack instead of stacking a copy.
        frameLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				selectedItem = 1;
        		
				// The FB branch checks for null before isAdLoaded; the AdMob branch calls isLoaded
				// directly on the field.
				if (adProvider.equalsIgnoreCase("fb_ads")) {

					if (getFbInterstitialAd(TapToStartActivity.this) != null && getFbInterstitialAd(TapToStartActivity.this).isAdLoaded()) {

						getFbInterstitialAd(TapToStartActivity.this).show();
	                }
					else {
	                	Intent intent = new Intent(TapToStartActivity.this, SecondActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
	                }
				}
				else {
					if (getAdMobInterstitialAd(TapToStartActivity.this).isLoaded()) {
						getAdMobInterstitialAd(TapToStartActivity.this).show();
                    }
					else {
						Intent intent = new Intent(TapToStartActivity.this, SecondActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
                    }
				}
			}
		});
        
        // Skips the interstitial and opens the image picker; the picked image goes on to the crop
        // screen through onActivityResult.
        advanceFrameLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				selectedItem = 2;

                launchGallery(TapToStartActivity.this);
			}
		});
        
        cardLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				selectedItem = 3;
        		
				if (adProvider.equalsIgnoreCase("fb_ads")) {
					
					if (getFbInterstitialAd(TapToStartActivity.this) != null && getFbInterstitialAd(TapToStartActivity.this).isAdLoaded()) {

						getFbInterstitialAd(TapToStartActivity.this).show();
	                }
					else {
	                	Intent intent = new Intent(TapToStartActivity.this, CardFirstActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
	                }
				}
				else {
					if (getAdMobInterstitialAd(TapToStartActivity.this).isLoaded()) {
						getAdMobInterstitialAd(TapToStartActivity.this).show();
                    }
					else {
						Intent intent = new Intent(TapToStartActivity.this, CardFirstActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
                    }
				}
			}
		});
        
        myCreationLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				selectedItem = 4;
				if (adProvider.equalsIgnoreCase("fb_ads")) {
					
					if (getFbInterstitialAd(TapToStartActivity.this) != null && getFbInterstitialAd(TapToStartActivity.this).isAdLoaded()) {

						getFbInterstitialAd(TapToStartActivity.this).show();
	                }
					else {
						Intent intent = new Intent(TapToStartActivity.this, MyVideo_MusicActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
	                }
				}
				else {
					if (getAdMobInterstitialAd(TapToStartActivity.this).isLoaded()) {
						getAdMobInterstitialAd(TapToStartActivity.this).show();
                    }
					else {
						Intent intent = new Intent(TapToStartActivity.this, MyVideo_MusicActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
                    }
				}
			}
		});
        
        // The two song tiles never show an interstitial and navigate immediately.
        songByVoiceLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				selectedItem = 5;
				Intent intent = new Intent(TapToStartActivity.this, ListOfSongsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				
			}
		});
        
        songByTextLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				selectedItem = 6;
				Intent intent = new Intent(TapToStartActivity.this, CreateSongActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
        
        cakeFrameLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				selectedItem = 7;
				if (adProvider.equalsIgnoreCase("fb_ads")) {
					
					if (getFbInterstitialAd(TapToStartActivity.this) != null && getFbInterstitialAd(TapToStartActivity.this).isAdLoaded()) {

						getFbInterstitialAd(TapToStartActivity.this).show();
	                }
					else {
						Intent intent = new Intent(TapToStartActivity.this, CakeFirstActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
	                }
				}
				else {
					if (getAdMobInterstitialAd(TapToStartActivity.this).isLoaded()) {
						getAdMobInterstitialAd(TapToStartActivity.this).show();
                    }
					else {
						Intent intent = new Intent(TapToStartActivity.this, CakeFirstActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
                    }
				}
			}
		});
        
        // Opens the store page for this app only when isOnline reports a network; NEW_TASK is
        // added alongside CLEAR_TOP, and otherwise a toast is shown.
        rateLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				selectedItem = 8;
				if (isOnline()) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(("http://play.google.com/store/apps/details?id=" + getAppContext(TapToStartActivity.this).getPackageName())));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} else {
					Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT).show();
				}
			}
		});
        
        // Starts the viewer through the stored context, which is this activity, with the URI held
        // in WelbeVex_Const.SHARE_APP.
        moreLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View view) {
				selectedItem = 9;
        		TapToStartActivity.getAppContext(TapToStartActivity.this).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WelbeVex_Const.SHARE_APP)));
			}
		});
        
        // close this activity when ACTION_CLOSE is broadcast
        IntentFilter filter = new IntentFilter(ACTION_CLOSE);
        // The filter limits delivery to ACTION_CLOSE, so any component broadcasting that action
        // finishes this screen.
        closeReceiver = new CloseReceiver();
        registerReceiver(closeReceiver, filter);
        
        // hasRunBefore writes its flag as a side effect, so the count task runs on the first
        // launch after install only; clearing app data resets it.
        if(!hasRunBefore()) {
        	new UpDownCountTask().execute();
        }
        // On current platforms AsyncTask.execute queues tasks on one serial executor, so the
        // count, start-ads and exit-ads tasks run one after another in this order.
        new AllAdsTask().execute();
        new ExitAdsTask().execute();
    }

	/**
	 * Finishes this activity when ACTION_CLOSE arrives; onBackPressed's Yes button sends that
	 * broadcast.
	 */
	private class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		    // Compares against the action constant; the filter already admits only this action, so
		    // the test always matches here.
		    if (intent.getAction().equals(ACTION_CLOSE)) {
		        finish();
		    }
		}
	}
    
    /**
     * Returns the stored flag and stores true when it was false, so the first call per install
     * gives false and later calls give true. Example: fresh install, getBoolean defaults to false,
     * true is committed, false is returned; the next launch reads true. commit writes
     * synchronously, so the flag is on disk before the method returns.
     */
    private boolean hasRunBefore() {
       SharedPreferences mPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
       boolean hasRunBefore = mPrefs.getBoolean(installPrefKey, false);
       if (!hasRunBefore) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putBoolean(installPrefKey, true);
            editor.commit();
       }
       return hasRunBefore;
    }
    
    /**
     * Request code 1 is the one requestPermissions uses; whatever the answer, no action follows,
     * and the screen carries on either way.
     */
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
	    if(requestCode == 1){

	        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
	            // nothing to do once all permissions are granted
	        }
	    }
	}

	/**
	 * True only when all four permissions are granted; any single denial makes it false, and
	 * onCreate then asks for all four again.
	 */
	public boolean hasPermissions()
	{
	    
	    int writeStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	    int recordAudio = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
	    int readStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
	    int camera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
	    if (writeStorage == PackageManager.PERMISSION_GRANTED && recordAudio == PackageManager.PERMISSION_GRANTED && readStorage == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED)
	    {
	        return true;
	    }
	    else
	    {
	        return false;
	    }
	}

	/**
	 * Asks for the four permissions in one system prompt under request code 1, using the activity
	 * field set in onCreate.
	 */
	public void requestPermissions()
	{
	    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,  Manifest.permission.RECORD_AUDIO,  Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.CAMERA}, 1);
	}

    /**
     * The order matters: requestWindowFeature must come before setContentView, and context and
     * activity must be set before hasPermissions and requestPermissions read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.taptostartactivity);
        context = this;
		activity = this;

		// The permission check runs only on API levels above Lollipop (21); on older versions
		// nothing is requested here.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			if (!hasPermissions()) {
				requestPermissions();
			}
		}

        // The app singleton's cache directory is passed to FileUtil.deleteFile before app.init
        // runs.
        app = App.getInstance();
        FileUtil.deleteFile(App.getInstance().getCacheDir());
		app.init();

		// The temp photo goes to the external storage root when it is mounted, and falls back to
		// internal files storage when it is not.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		} else {
			tempPhotoFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
        
        // When offline, a no-title dialog with a transparent background appears; it can be
        // dismissed by tapping outside, and Try again dismisses it and relaunches this activity
        // with CLEAR_TOP.
        if (!isOnline()) {
        	final Dialog dialog = new Dialog(TapToStartActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCanceledOnTouchOutside(true);
            
            Button btnTryAgain = dialog.findViewById(R.id.btn_try_again);
            btnTryAgain.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					dialog.dismiss();
					Intent intent = new Intent(TapToStartActivity.this, TapToStartActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
				}
			});
            
            dialog.show();
        }
        
		// Ad setup runs only when WelbeVex_Const.isActive_adMob is set; isActive_AdsType "0" picks
		// FB as the first interstitial network and any other value picks AdMob. Any exception is
		// swallowed so the menu still loads without ads.
		if (WelbeVex_Const.isActive_adMob) {
			try {
				loadNativeAd();
				
				if (WelbeVex_Const.isActive_AdsType.equalsIgnoreCase("0")) {
					initFbInterstitial();
				}
				else {
					initAdMobInterstitial();
				}
			} catch (Exception e) {
			}
		}
		
		// Stores the display size in pixels as reported by the default display; the commit
		// finishes before initViews runs.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenHeight = displaymetrics.heightPixels;
		int screenWidth = displaymetrics.widthPixels;
        
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("screenWidth", screenWidth);
		editor.putInt("screenHeight", screenHeight);
		editor.commit();
		initViews();
	}

    /**
     * Static bridges like these let the AsyncTasks and listeners reach private instance methods by
     * passing the activity in.
     */
    protected static void refreshAdBanner(TapToStartActivity tapToStartActivity) {
		tapToStartActivity.showAdBanner();
	}

	protected static void runUpDownCountTask(TapToStartActivity tapToStartActivity) {
		tapToStartActivity.postUpDownCount();
	}

	protected static void runExitAdsTask(TapToStartActivity tapToStartActivity) {
		tapToStartActivity.fetchExitAds();
	}
	
	protected static void runAllAdsTask(TapToStartActivity tapToStartActivity) {
		tapToStartActivity.fetchAllAds();
	}
    
	/**
	 * Runs on a background thread: it posts packagename as a form field, parses the JSON reply,
	 * sets adStatus from "success" and randomBanner from "isRandom_banner", and when success is 1
	 * copies the data entries into startAds. Network or JSON failures are swallowed, leaving
	 * whatever was set before the failure.
	 */
	private void fetchAllAds() {
		String getAds_url = stringFromGetAllAds();
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(getAds_url);
		
		try {
			// The initial capacity is only a sizing hint; a single field is added.
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(3);
			
			nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpClient.execute(httpPost);
			String getAds_response = EntityUtils.toString(response.getEntity());
			
			JSONObject getAds_object = new JSONObject(getAds_response);
			// adStatus is set before isRandom_banner is read, so a reply without that key leaves
			// adStatus at the server value but adds no ads, and showAdBanner still shows nothing
			// because startAds is empty.
			adStatus = getAds_object.getInt("success");
			randomBanner = getAds_object.getString("isRandom_banner");
			if (adStatus == 1) {
				
				JSONArray getAds_array = getAds_object.getJSONArray("data");
				
				// Reads exactly the first six entries. With fewer than six, getJSONObject throws
				// JSONException on the missing index, the catch swallows it, and the entries
				// already added stay in startAds; extra entries are ignored.
				for (int i = 0; i < 6; i++) {
					JSONObject json_obj = getAds_array.getJSONObject(i);
					String appName = json_obj.getString("app_name");
					String packageName = json_obj.getString("package_name");
					String appIcon = json_obj.getString("app_icon");
					String appBanner = json_obj.getString("app_banner");
					
					AdData adData = new AdData();
					adData.setApp_name(appName);
					adData.setPackage_name(packageName);
					adData.setApp_icon(appIcon);
					adData.setApp_banner(appBanner);
					startAds.add(adData);
					// Passes the same list object on every pass, so the static start list in
					// AdData grows along with startAds.
					AdData.setArrAdDataStart(startAds);
				}
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Same request shape as fetchAllAds, but it reads no banner and no isRandom_banner. It stores
	 * into exitAds and leaves adStatus to the start ads.
	 */
	private void fetchExitAds() {
		// Same flow as fetchAllAds with its own URL; six entries are read in the same way, so a
		// shorter array also ends early with the earlier entries kept.
		String getAds_url = stringFromGetExitAds();
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(getAds_url);
		
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(3);
			
			nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpClient.execute(httpPost);
			String getAds_response = EntityUtils.toString(response.getEntity());
			
			JSONObject getAds_object = new JSONObject(getAds_response);
			if (getAds_object.getInt("success") == 1) {
				
				JSONArray getAds_array = getAds_object.getJSONArray("data");
				
				for (int i = 0; i < 6; i++) {
					JSONObject json_obj = getAds_array.getJSONObject(i);
					String appName = json_obj.getString("app_name");
					String packageName = json_obj.getString("package_name");
					String appIcon = json_obj.getString("app_icon");
					
					AdData adData = new AdData();
					adData.setApp_name(appName);
					adData.setPackage_name(packageName);
					adData.setApp_icon(appIcon);
					exitAds.add(adData);
					AdData.setArrAdDataExit(exitAds);
				}
			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (JSONException e) {
		}
	}
	
	/**
	 * Posts packagename to the count URL and reads the reply body only to consume it; nothing in
	 * the reply is used. Failures are swallowed.
	 */
	private void postUpDownCount() {
		String postUpDown_url = stringFromGetUpDownCount();
		HttpClient httpClient = new DefaultHttpClient();
			      
		HttpPost httpPost = new HttpPost(postUpDown_url);
			      
		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("packagename", context.getPackageName()));
				      
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpClient.execute(httpPost);
			EntityUtils.toString(response.getEntity());
			
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Holds one advertised app's name, package, icon URL and banner URL; every field starts as ""
	 * so getters return "" until set. The two static lists are process-wide and point to whichever
	 * list was passed last.
	 */
	public static class AdData {
		private static ArrayList<AdData> arrAdDataStart = new ArrayList<AdData>();
		private static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();
		private String app_name = "";
		private String package_name = "";
		private String app_icon = "";
		private String app_banner = "";
		
		public String getApp_banner() {
			return app_banner;
		}
		public void setApp_banner(String app_banner) {
			this.app_banner = app_banner;
		}
		public String getApp_icon() {
			return app_icon;
		}
		public void setApp_icon(String app_icon) {
			this.app_icon = app_icon;
		}
		public String getApp_name() {
			return app_name;
		}
		public void setApp_name(String app_name) {
			this.app_name = app_name;
		}
		public String getPackage_name() {
			return package_name;
		}
		public void setPackage_name(String package_name) {
			this.package_name = package_name;
		}
		
		public static ArrayList<AdData> getArrAdDataStart() {
			return arrAdDataStart;
		}
		public static void setArrAdDataStart(ArrayList<AdData> arrAdData) {
			TapToStartActivity.AdData.arrAdDataStart = arrAdData;
		}
		public static ArrayList<AdData> getArrAdDataExit() {
			return arrAdDataExit;
		}
		public static void setArrAdDataExit(ArrayList<AdData> arrAdData) {
			TapToStartActivity.AdData.arrAdDataExit = arrAdData;
		}
	}

	/**
	 * Main thread only. Each call inflates a new adview_layout in place of what R.id.adView held.
	 * It needs adStatus == 1 and at least one start ad; otherwise it falls through to handleNoAds.
	 */
	private void showAdBanner() {
    	// Same test as onBackPressed: ads count only when the server reported success 1 and at
    	// least one entry was parsed.
    	boolean hasStartAds = false;
		if ((adStatus == 1) && startAds.size() > 0) {
			hasStartAds = true;
		} else {
			hasStartAds = false;
		}
		if (hasStartAds) {
			
			// removeAllViews before addView keeps a single copy of the layout when both tasks
			// refresh the banner one after the other.
			RelativeLayout adView = findViewById(R.id.adView);
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = layoutInflater.inflate(R.layout.adview_layout, null);
			adView.removeAllViews();
			adView.addView(layout);
			
			privacyTextView = layout.findViewById(R.id.txt_start_privacy);
			Spanned adsByText = Html.fromHtml(WelbeVex_Const.ADS_BY);
			privacyTextView.setText(adsByText);
			
			privacyTextView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					Intent intent = new Intent(TapToStartActivity.getAppContext(TapToStartActivity.this), Privacy_Policy_activity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
			
			adRecyclerView = layout.findViewById(R.id.ad_recycle_view);
	        adRecyclerView.setHasFixedSize(true);
	        // A frozen RecyclerView defers layout requests and drops scroll calls, and
	        // setHasFixedSize tells it that adapter changes do not resize it.
	        adRecyclerView.setLayoutFrozen(true);

	        // Three columns, so six start ads fill two rows.
	        LinearLayoutManager layoutManager = new GridLayoutManager(this, 3);
	        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
	        adRecyclerView.setLayoutManager(layoutManager);

	        AdViewAdapter adapter = new AdViewAdapter(context, startAds);
	        adRecyclerView.setAdapter(adapter);
	        
	        // The click position indexes startAds, the same list the adapter binds, so position
	        // and ad stay in step.
	        ItemClickSupport.addTo(adRecyclerView).
	        		setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {

	        			@Override
	        			public void onItemClicked(RecyclerView recyclerView, int position, View v) {
	        				openStoreListingFrom(TapToStartActivity.this, startAds.get(position).getPackage_name());
	        			}
	        });
		} else {
			handleNoAds();
		}
    }

	// no fallback is shown when there are no ads
	private void handleNoAds() {
	}

        /**
         * Keeps a reference to the list it was given, not a copy, so it sees startAds as it stands
         * when binding.
         */
        private class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {

        Context context;
        ArrayList<AdData> adItems = new ArrayList<AdData>();

        public AdViewAdapter(){

        }

        public AdViewAdapter(Context context, ArrayList<AdData> adItems) {
            this.adItems = adItems;
            this.context = context;
        }

        @Override
        public int getItemCount() { return adItems.size(); }

        @Override
        public void onBindViewHolder(AdViewHolderView holder, int position) {
            AdData item = adItems.get(position);

            // The icon is loaded by URL, sized to the ImageView's current width and height, with
            // the same loading drawable as both placeholder and error image.
            Glide.with(context).
                    load(item.getApp_icon()).
                        apply(new RequestOptions()
                                .placeholder(R.drawable.ic_loading_gif)
                                .error(R.drawable.ic_loading_gif)
                                .override(holder.appicon.getWidth(), holder.appicon.getHeight())).into(holder.appicon);

            holder.appname.setText(item.getApp_name());
            // Single-argument setTextSize is in sp; setSelected(true) is what lets a
            // marquee-ellipsized TextView scroll its text.
            holder.appname.setTextSize(12);
            holder.appname.setSelected(true);

        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate the custom layout
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_listitem, parent, false);

            // Return a new holder instance
            return new AdViewHolderView(itemView);
        }

    }

    /**
     * Used by both AdMob close listeners to request the next interstitial.
     */
    static void reloadAdMobInterstitial(TapToStartActivity tapToStartActivity) {
		tapToStartActivity.loadAdMobRequest();
	}

	protected static InterstitialAd getFbInterstitialAd(TapToStartActivity tapToStartActivity) {
		return tapToStartActivity.fbInterstitialAd;
	}

	protected static void openStoreListingFrom(TapToStartActivity tapToStartActivity, String packageName) {
		tapToStartActivity.openStoreListing(packageName);
	}

	/**
	 * Returns the ad it stored so a caller can chain on it.
	 */
	protected static InterstitialAd setFbInterstitialAd(TapToStartActivity tapToStartActivity, InterstitialAd interstitialAd) {
		tapToStartActivity.fbInterstitialAd = interstitialAd;
		return interstitialAd;
	}

	protected static Context getAppContext(TapToStartActivity tapToStartActivity) {
		return tapToStartActivity.context;
	}

	/**
	 * Creates the AdMob interstitial without an ad unit and loads the FB one. If FB reports an
	 * error, the listener gives the AdMob object its unit and listener and loads it, making AdMob
	 * the fallback. Exceptions are swallowed.
	 */
	private void initFbInterstitial() {
		adMobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		if (WelbeVex_Const.isActive_adMob) {
			try {
				fbInterstitialAd = new InterstitialAd(this, WelbeVex_Const.FB_INTRESTITIAL_AD_PUB_ID);

                InterstitialAdListener fbInterListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        // Navigation for the ad tiles happens here, after the ad is dismissed;
                        // selectedItem still holds the tile tapped before the ad was shown.
                        if (selectedItem == 1) {

                            Intent i = new Intent(TapToStartActivity.this, SecondActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        } else if (selectedItem == 3) {

                            Intent i = new Intent(TapToStartActivity.this, CardFirstActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        } else if (selectedItem == 4) {

                            Intent i = new Intent(TapToStartActivity.this, MyVideo_MusicActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        } else if (selectedItem == 7) {

                            Intent i = new Intent(TapToStartActivity.this, CakeFirstActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        // The ad unit and listener are set only here, so the AdMob fallback gets
                        // configured just when FB fails.
                        getAdMobInterstitialAd(TapToStartActivity.this).setAdUnitId(WelbeVex_Const.INTRESTITIAL_AD_PUB_ID);
                        getAdMobInterstitialAd(TapToStartActivity.this).setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // Code to be executed when an ad finishes loading.
                                super.onAdLoaded();
                                // Once the fallback loads, tile clicks check the AdMob
                                // interstitial instead of the FB one.
                                adProvider = "admob_ads";
                            }

                            @Override
                            public void onAdClosed() {
                                // Load the next interstitial.
                                reloadAdMobInterstitial(TapToStartActivity.this);
                                if (selectedItem == 1) {

                                    Intent i = new Intent(TapToStartActivity.this, SecondActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                } else if (selectedItem == 3) {

                                    Intent i = new Intent(TapToStartActivity.this, CardFirstActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                } else if (selectedItem == 4) {

                                    Intent i = new Intent(TapToStartActivity.this, MyVideo_MusicActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                } else if (selectedItem == 7) {

                                    Intent i = new Intent(TapToStartActivity.this, CakeFirstActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }
                            }
                        });
                        // Starts the first AdMob load only after the listener is attached, so its
                        // load result reaches onAdLoaded.
                        reloadAdMobInterstitial(TapToStartActivity.this);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Keeps the clicks on the FB ad once it has loaded.
                        adProvider = "fb_ads";
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                };
                // Attaches the listener through the load config, so every callback above is tied
                // to this load.
                fbInterstitialAd.loadAd(
                        fbInterstitialAd.buildLoadAdConfig()
                                .withAdListener(fbInterListener)
                                .build());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Starts with AdMob: an FB interstitial is created and loaded with no listener, which keeps
	 * fbInterstitialAd non-null for the click checks. If AdMob fails to load, the field is
	 * replaced by a new FB interstitial that does have a listener. Exceptions are swallowed.
	 */
	private void initAdMobInterstitial() {
		adMobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		fbInterstitialAd = new InterstitialAd(this, WelbeVex_Const.FB_INTRESTITIAL_AD_PUB_ID);
        fbInterstitialAd.loadAd();
		
		if (WelbeVex_Const.isActive_adMob) {
			try {
                adMobInterstitialAd.setAdUnitId(WelbeVex_Const.INTRESTITIAL_AD_PUB_ID);
				adMobInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
					    // Code to be executed when an ad finishes loading.
                        super.onAdLoaded();
                        // Clicks now check the AdMob ad; a later FB onAdLoaded from the fallback
                        // would switch them back.
                        adProvider = "admob_ads";
                    }

					@Override
					public void onAdClosed() {
					    // Load the next interstitial.
                        reloadAdMobInterstitial(TapToStartActivity.this);
                        if (selectedItem == 1) {

							Intent i = new Intent(TapToStartActivity.this, SecondActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
                        } else if (selectedItem == 3) {

							Intent i = new Intent(TapToStartActivity.this, CardFirstActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
                        } else if (selectedItem == 4) {

							Intent i = new Intent(TapToStartActivity.this, MyVideo_MusicActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
                        } else if (selectedItem == 7) {

							Intent i = new Intent(TapToStartActivity.this, CakeFirstActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

						// Replaces the FB field with a fresh object so the listener below belongs
						// to the ad the tile handlers check.
						setFbInterstitialAd(TapToStartActivity.this, new InterstitialAd(TapToStartActivity.this, WelbeVex_Const.FB_INTRESTITIAL_AD_PUB_ID));
						InterstitialAdListener fbInterListener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

								if (selectedItem == 1) {

									Intent i = new Intent(TapToStartActivity.this, SecondActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
								} else if (selectedItem == 3) {

									Intent i = new Intent(TapToStartActivity.this, CardFirstActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
								} else if (selectedItem == 4) {

									Intent i = new Intent(TapToStartActivity.this, MyVideo_MusicActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
								} else if (selectedItem == 7) {

									Intent i = new Intent(TapToStartActivity.this, CakeFirstActivity.class);
									i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(i);
								}
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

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
						// The field was just set to a new object, so this loads it unless it
						// already reports a loaded ad.
						if (getFbInterstitialAd(TapToStartActivity.this) == null || !getFbInterstitialAd(TapToStartActivity.this).isAdLoaded()) {
							getFbInterstitialAd(TapToStartActivity.this).loadAd(getFbInterstitialAd(TapToStartActivity.this).buildLoadAdConfig().withAdListener(fbInterListener).build());
						}
                    }
                });
				// The first load starts only after the listener is set, so every load callback is
				// observed.
				loadAdMobRequest();
			} catch (Exception e) {
			}
		}
	}

	protected static com.google.android.gms.ads.InterstitialAd getAdMobInterstitialAd(TapToStartActivity tapToStartActivity) {
		return tapToStartActivity.adMobInterstitialAd;
	}
	
	protected static NativeAd getNativeAd(TapToStartActivity tapToStartActivity) {
		return tapToStartActivity.nativeAd;
	}

	protected static void showNativeAd(TapToStartActivity activity, NativeAd nativeAd) {
		activity.populateNativeAd(nativeAd);
	}
	
	/**
	 * Set by loadNativeAd and destroyed in onDestroy.
	 */
	private NativeAd nativeAd;
	
	/**
	 * Creates and loads an FB native ad; when it arrives, onAdLoaded draws it through
	 * populateNativeAd. Errors are swallowed and leave the container empty.
	 */
	private void loadNativeAd() {
		try {
			nativeAd = new NativeAd(this, WelbeVex_Const.FB_NATIVE_AD_PUB_ID);
			
			NativeAdListener nativeAdListener = new NativeAdListener() {
				
				@Override
				public void onMediaDownloaded(Ad ad) {
					
				}
				
				@Override
				public void onLoggingImpression(Ad ad) {
					
				}
				
				@Override
				public void onError(Ad ad, AdError adError) {
					
				}
				
				@Override
				public void onAdLoaded(Ad ad) {
					// Ignores a callback for any ad other than the current nativeAd, so a stale
					// load cannot draw over the current one.
					if (getNativeAd(TapToStartActivity.this) != null) {
						if (getNativeAd(TapToStartActivity.this) != ad) {
							return;
						}
						showNativeAd(TapToStartActivity.this, getNativeAd(TapToStartActivity.this));
					}
				}
				
				@Override
				public void onAdClicked(Ad ad) {
					
				}
			};
			
			nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
		} catch (Exception e) {
		}
    }

	/**
	 * Must run on the main thread after the ad has loaded. unregisterView clears any earlier
	 * registration before registerViewForInteraction binds this layout, and the inflated layout is
	 * added to the container.
	 */
	private void populateNativeAd(NativeAd nativeAd) {
        
		nativeAd.unregisterView();
        
        nativeAdContainer = findViewById(R.id.native_ad_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ads, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);
        
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        // The AdOptionsView is built against the container and placed first in the AdChoices slot,
        // after that slot is cleared.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdContainer);
        
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        
        MediaView nativeAdIcon = nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeAdView.findViewById(R.id.native_ad_call_to_action);
        
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        
        // Only the title and the call-to-action button are registered as clickable; the other
        // views only display.
        List<View> clickableViews = new ArrayList();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        
        nativeAd.registerViewForInteraction(nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
	}	
	
	/**
	 * A network that is still connecting counts as online; no active network at all returns false.
	 */
	public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
	
	/**
	 * Tries the store app's market: scheme first; when no activity can handle it,
	 * ActivityNotFoundException falls back to the web store page.
	 */
	private void openStoreListing(String packageName) {

        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

	/**
	 * Builds a fresh request on every call; called for the first load and again after each close.
	 */
	private void loadAdMobRequest() {
		AdRequest adRequestAdmob = new AdRequest.Builder().addTestDevice(DEVICE_ID).build();
		adMobInterstitialAd.loadAd(adRequestAdmob);
	}
    
	protected static void launchGallery(TapToStartActivity tapToStartActivity) {
		tapToStartActivity.openGallery();
	}

	/**
	 * Opens the system image picker on external images; the result comes back to onActivityResult
	 * under REQUEST_CODE_GALLERY.
	 */
	private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

	/**
	 * Copies in 1 KB chunks until read returns -1, writing only the bytes actually read. Example:
	 * a 2500-byte image is written as 1024, 1024, then 452 bytes. Neither stream is closed here;
	 * the caller closes them.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result skips all handling, including super.onActivityResult.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                try {
                    // Any failure while copying silently skips the crop screen. Both streams are
                    // closed either way.
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile)) {
                        copyStream(inputStream, fileOutputStream);
                    }
                    // Runs only after the copy succeeded and the try-with-resources closed both
                    // streams, so the crop screen reads a complete file.
                    startCropActivity();
                } catch (Exception e) {
                    
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    private void startCropActivity() {
        // The crop screen receives the temp file's path under "image-path" and "BG_Editor" under
        // "select_type".
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.putExtra("image-path", tempPhotoFile.getPath());
        intent.putExtra("select_type", "BG_Editor");
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

	/**
	 * Replaces the default back action, so back never finishes the screen directly; only the
	 * dialog's Yes does. The dialog is not cancelable, so the user must pick Yes or No.
	 */
	@Override
	public void onBackPressed() {
		
		LayoutInflater layoutInflater = LayoutInflater.from(TapToStartActivity.this);
		View promptView = layoutInflater.inflate(R.layout.confirm_close_dialog, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TapToStartActivity.this);
		alertDialogBuilder.setView(promptView);
		alertDialogBuilder.setCancelable(false);
		final AlertDialog dialog = alertDialogBuilder.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageView iv_appBanner = promptView.findViewById(R.id.ad_banner);
        
        // Same ads test as showAdBanner; with no ads the banner keeps its layout default.
        boolean hasStartAds = false;
		if ((adStatus == 1) && startAds.size() > 0) {
			hasStartAds = true;
		} else {
			hasStartAds = false;
		}
		if (hasStartAds) {
			
			// "0" always shows the first start ad; any other value picks one at random.
			if (randomBanner.equalsIgnoreCase("0")) {
			
				bannerPackageName = startAds.get(0).getPackage_name();
	        	
				String appBanner = startAds.get(0).getApp_banner();
				
		        // An empty banner URL skips the image load but still records the package, so
		        // tapping the banner still opens the store.
		        if(!appBanner.equalsIgnoreCase("")){
		        	
		        	Glide.with(promptView).
		        		load(appBanner).
        				into(iv_appBanner);
		        }
			} else {
				
				Random random = new Random();
				int startIndex = 0;
				int endIndex = startAds.size();
				
				// nextInt(endIndex - startIndex) gives 0 to size-1; with six ads, nextInt(6)
				// returns 0..5, and adding startIndex 0 leaves that unchanged.
				int index = random.nextInt(endIndex - startIndex) + startIndex;
				Log.d("Random : ", ""+index);
				
				bannerPackageName = startAds.get(index).getPackage_name();
	        	
				String appBanner = startAds.get(index).getApp_banner();
				
		        if(!appBanner.equalsIgnoreCase("")){
		        	
		        	Glide.with(promptView).
		        		load(appBanner).
        				into(iv_appBanner);
		        }
			}
		}
        
		iv_appBanner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            	// bannerPackageName keeps its value from an earlier back press, so a tap can still
            	// open that listing even when this press found no ads.
            	if (!bannerPackageName.equalsIgnoreCase("")) {
					openStoreListingFrom(TapToStartActivity.this, bannerPackageName);
				}
            }
        });
        
		Button yes = promptView.findViewById(R.id.dial_yes);
		Button no = promptView.findViewById(R.id.dial_no);
		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ACTION_CLOSE);
				// The broadcast finishes this instance through CloseReceiver and any other
				// receiver of ACTION_CLOSE, and finish here closes this screen directly as well.
				sendBroadcast(intent);
				finish();
			}
		});
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dismissing only closes the dialog; the next back press builds a new one.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onResume() {
	    super.onResume();
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Pairs with the registration in initViews; destroying both ads releases what the FB
	    // library holds for them.
	    unregisterReceiver(closeReceiver);
	    if (nativeAd != null) {
	        nativeAd.destroy();
	    }
	    if (fbInterstitialAd != null) {
	        fbInterstitialAd.destroy();
	    }
	}

	@Override
	public void onPause() {
	    super.onPause();
	}
}
