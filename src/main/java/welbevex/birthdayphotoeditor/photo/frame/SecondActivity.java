/*
 * Shows a three-column grid of birthday frame thumbnails fetched from a server, with a banner ad
 * and tabs for full and square frames. onCreate checks connectivity and then starts
 * BackgroundLoadTask, which shows a progress dialog and queues a Volley POST to the URL returned
 * by the native stringFromGetframe. The response fills imageList, and GetCategoryVideoData closes
 * the dialog, shuffles the chosen list and binds it to a new MyframeAdapter. Tab clicks either
 * filter the loaded imageList into categoryImages or, if nothing is loaded, set category and fetch
 * again. When offline, a dialog offers a way back to TapToStartActivity instead.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.downloader.PRDownloader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welbevex.birthdayphotoeditor.photo.frame.Model.ImageDetails;
import welbevex.birthdayphotoeditor.photo.frame.adapter.MyframeAdapter;
import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

public class SecondActivity extends Activity implements View.OnClickListener {

    public RecyclerView rvVideoData;
    public LinearLayoutManager layoutManager;
    public MyframeAdapter myframeAdapter;
    /**
     * Holds the "success" value of the last parsed response; only the value 1 causes the "data"
     * array to be read.
     */
    public int loadStatus = 0;
    /**
     * Every item of the last successful response, across all categories; it is cleared at the
     * start of each parsed response and is the source for tab filtering.
     */
    public ArrayList<ImageDetails> imageList = new ArrayList<>();
    public LinearLayout allFrameLayout, backButtonLayout;
    /**
     * Sent as the "category" request parameter, and also decides in onResponse whether the
     * "birthdayfull" subset or the whole response is displayed.
     */
    public String category = "List"; // default it should be List
    /**
     * Sent as the "imagetype" request parameter; nothing in this class changes it.
     */
    public String imageType = "frame";
    public AdView adView;
    public FrameLayout adContainer;

    /**
     * Holds copies of the imageList items that match one category name; the tab handlers clear it
     * before refilling it.
     */
    public ArrayList<ImageDetails> categoryImages = new ArrayList<>();
    public Intent intent;
    /**
     * Created on the first request and reused by later ones; onDestroy stops it.
     */
    public RequestQueue requestQueue;

    static {
        // The static initializer loads the library when the class loads, so stringFromGetframe can
        // be called before any request is built.
        System.loadLibrary("native-lib");
    }

    /**
     * Static entry point used by the Runnable that onCreate posts to the ad container.
     */
    public static void showBannerAd(SecondActivity activity) {
        activity.loadBannerAd();
    }

    /**
     * Closes the dialog opened in BackgroundLoadTask.onPreExecute, then binds the given list. The
     * same list object is passed to both the adapter and the click listener, so a tapped position
     * points at the same item in each.
     */
    public void GetCategoryVideoData(ArrayList<ImageDetails> images, final String categoryName) {
        Methods.progressDialogClose();

        // The list is shuffled in place before the adapter sees it, so the grid order and the list
        // order match; each call reorders imageList or categoryImages itself.
        Collections.shuffle(images);

        myframeAdapter = new MyframeAdapter(SecondActivity.this, images, categoryName,
                new FrameClickListener(SecondActivity.this, images, categoryName));
        rvVideoData.setAdapter(myframeAdapter);
    }

    /**
     * Converts the available banner width from pixels to dp for an adaptive banner. Example: a
     * 1080 px container at density 2.75 gives 1080 / 2.75 = 392.7, which truncates to 392 dp.
     */
    public final AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The screen density, which is the divisor for the
        // pixel-to-dp conversion.
        float density = outMetrics.density;
        float adWidthPixels = this.adContainer.getWidth();

        // The container reports width 0 before it has been laid out, so the full screen width is
        // used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    /**
     * Builds a POST whose form body carries requestCategory and imageType and queues it; the
     * response and error callbacks run later on Volley's delivery thread.
     */
    public void backgroundsloadService(Context context, final String requestCategory) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, stringFromGetframe(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If the response is not JSON or lacks "success", the catch below
                            // skips parsing without clearing imageList, so the earlier contents
                            // are filtered and shown again.
                            loadStatus = jsonObject.getInt("success");
                            if (imageList.size() > 0) {
                                imageList.clear();
                            }

                            if (loadStatus == 1) {
                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // optJSONObject returns null for a non-object entry; the
                                        // resulting exception ends the loop in the inner catch,
                                        // which keeps the items added so far.
                                        JSONObject objJson = jsonArray.optJSONObject(i);
                                        // optString yields an empty string for a missing key, so
                                        // an incomplete entry still becomes an item with blank
                                        // fields.
                                        String fetch_id = objJson.optString("imgid");

                                        String fetch_image_title = objJson.optString("imgtitle");
                                        String fetch_image_thumb_url = objJson.optString("thumburl");
                                        String fetch_image_full_url = objJson.optString("fullurl");
                                        String fetch_category = objJson.optString("category");
                                        ImageDetails ob = new ImageDetails();
                                        ob.setId(fetch_id);
                                        ob.setImgTitle(fetch_image_title);
                                        ob.setThumbUrl(fetch_image_thumb_url);
                                        ob.setImgUrl(fetch_image_full_url);
                                        ob.setCategory(fetch_category);
                                        imageList.add(ob);
                                    }
                                } catch (Exception ignored) {
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The first load filters for "birthdayfull" by case-insensitive match; the
                        // copies keep id, title and both URLs but not the category.
                        String categoryName = "birthdayfull";

                        for (int i = 0; i < imageList.size(); i++) {

                            if (imageList.get(i).getCategory().equalsIgnoreCase(categoryName)) {

                                String fetch_id = imageList.get(i).getId();
                                String fetch_image_title = imageList.get(i).getImgTitle();
                                String fetch_image_thumb_url = imageList.get(i).getThumbUrl();
                                String fetch_image_full_url = imageList.get(i).getImgUrl();
                                ImageDetails ob = new ImageDetails();
                                ob.setId(fetch_id);
                                ob.setImgTitle(fetch_image_title);
                                ob.setThumbUrl(fetch_image_thumb_url);
                                ob.setImgUrl(fetch_image_full_url);
                                categoryImages.add(ob);
                            }
                        }
                        // After a tab-triggered reload, category is no longer "List", so the
                        // unfiltered response is shown, labelled with that tab's category.
                        if (category.equalsIgnoreCase("List")) {
                            GetCategoryVideoData(categoryImages, categoryName);
                        } else {
                            GetCategoryVideoData(imageList, category);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, only the dialog is closed, and the grid keeps
                // whatever it showed before.
                Methods.progressDialogClose();
            }
        }) {
            @Override
            public Map<String, String> getParams() {

                // Volley sends these pairs as the form-encoded body of the POST.
                Map<String, String> params = new HashMap<>();
                params.put("category", requestCategory);
                params.put("imagetype", imageType);
                return params;
            }
        };
        // Every load of this screen shares one request queue, which stops with the screen.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * The network call only enqueues a Volley request, which completes asynchronously. The
     * progress dialog is therefore closed by GetCategoryVideoData or the request's error listener,
     * not by onPostExecute.
     */
    public class BackgroundLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            // Runs on a worker thread but only queues the request, so it returns almost at once.
            backgroundsloadService(getApplicationContext(), category);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog is up before the request
            // is queued.
            Methods.progressDialogShow(SecondActivity.this);
        }
    }

    /**
     * Replaces any earlier banner in the container. The view is added before computeAdSize so the
     * size comes from the container's measured width.
     */
    public final void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(WelbeVex_Const.BANNER_AD_PUB_ID);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adView.loadAd(adRequest);
    }

    /**
     * A null active network means no connection. A network that is still connecting counts as
     * online, so a request may still fail and end in the error listener.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onClick(View view) {

        // The two tab cases differ only in the category name they use.
        switch (view.getId()) {
            case R.id.lin_frame_vertical:

                // With nothing loaded yet, this tab's category becomes the request parameter for a
                // fresh fetch.
                if (imageList.size() == 0) {
                    category = "birthdayfull";
                    new BackgroundLoadTask().execute();
                } else {
                    // Clearing first keeps repeated taps on a tab from piling up duplicate copies.
                    // Example: 10 loaded items with 4 "birthdaysquare" ones give exactly 4 entries
                    // on every tap.
                    if (categoryImages.size() > 0) {
                        categoryImages.clear();
                    }

                    String categoryName = "birthdayfull";

                    for (int i = 0; i < imageList.size(); i++) {
                        if (imageList.get(i).getCategory().equalsIgnoreCase(categoryName)) {

                            String fetch_id = imageList.get(i).getId();
                            String fetch_image_title = imageList.get(i).getImgTitle();
                            String fetch_image_thumb_url = imageList.get(i).getThumbUrl();
                            String fetch_image_full_url = imageList.get(i).getImgUrl();
                            ImageDetails ob = new ImageDetails();
                            ob.setId(fetch_id);
                            ob.setImgTitle(fetch_image_title);
                            ob.setThumbUrl(fetch_image_thumb_url);
                            ob.setImgUrl(fetch_image_full_url);
                            categoryImages.add(ob);
                        }
                    }
                    GetCategoryVideoData(categoryImages, categoryName);
                }
                break;
            case R.id.lin_frame_square:

                if (imageList.size() == 0) {
                    category = "birthdaysquare";
                    new BackgroundLoadTask().execute();
                } else {
                    if (categoryImages.size() > 0) {
                        categoryImages.clear();
                    }

                    String categoryName = "birthdaysquare";

                    for (int i = 0; i < imageList.size(); i++) {
                        if (imageList.get(i).getCategory().equalsIgnoreCase(categoryName)) {

                            String fetch_id = imageList.get(i).getId();
                            String fetch_image_title = imageList.get(i).getImgTitle();
                            String fetch_image_thumb_url = imageList.get(i).getThumbUrl();
                            String fetch_image_full_url = imageList.get(i).getImgUrl();
                            ImageDetails ob = new ImageDetails();
                            ob.setId(fetch_id);
                            ob.setImgTitle(fetch_image_title);
                            ob.setThumbUrl(fetch_image_thumb_url);
                            ob.setImgUrl(fetch_image_full_url);
                            categoryImages.add(ob);
                        }
                    }
                    GetCategoryVideoData(categoryImages, categoryName);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_framephoto);

        // Posting to the container delays the ad load until after layout, so computeAdSize sees a
        // real width; any exception while setting up the ad is ignored and the screen carries on.
        if (WelbeVex_Const.isActive_adMob) {
            try {
                adContainer = findViewById(R.id.ad_view_container);
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        showBannerAd(SecondActivity.this);
                    }
                });
            } catch (Exception ignored) {
            }
        }
        // When offline, the grid, the tabs and the back button are never set up, and only the
        // dialog is shown.
        if (isOnline()) {

            allFrameLayout = findViewById(R.id.lin_allframe);

            // Each direct LinearLayout child of lin_allframe gets this activity as its click
            // listener; onClick ignores ids other than the two tab ids.
            for (int i = 0; i < allFrameLayout.getChildCount(); i++) {
                View child = allFrameLayout.getChildAt(i);
                if (child instanceof LinearLayout) {
                    child.setOnClickListener(this);
                }
            }

            rvVideoData = findViewById(R.id.rvVideoData);

            layoutManager = new GridLayoutManager(this, 3);
            rvVideoData.setLayoutManager(layoutManager);
            // The first load runs with category "List", so onResponse shows the "birthdayfull"
            // subset.
            new BackgroundLoadTask().execute();

            backButtonLayout = findViewById(R.id.lin_ad_back);
            backButtonLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.no_internet_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dismissing the dialog by touching outside it leaves this screen empty, since nothing
            // was set up.
            dialog.setCanceledOnTouchOutside(true);

            Button btnTryAgain = dialog.findViewById(R.id.btn_try_again);

            btnTryAgain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(SecondActivity.this, TapToStartActivity.class);
                    // With CLEAR_TOP, if TapToStartActivity is already in the task, the activities
                    // above it, including this one, are finished.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The banner and request queue exist only if ad setup or a request took place, hence the
        // null checks.
        if (adView != null) {
            adView.destroy();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels all PRDownloader downloads whenever the screen leaves the foreground; the ad
        // pause here is matched by the resume in onResume.
        PRDownloader.cancelAll();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String stringFromGetframe();
}
