/*
 * Shows a two-column grid of background pictures fetched from a server, lets the user narrow it by
 * category, and returns the picked picture as a bitmap. onCreate starts LoadBackgroundsTask, which
 * enqueues a Volley POST in backgroundsloadService. The response fills images, derives
 * categoryBackgrounds and passes one of the two lists to GetCategoryVideoData, which builds the
 * adapter. Category taps in onClick either filter the loaded images or, when nothing is loaded
 * yet, request again with a new category. Tapping a grid item loads the full picture with Glide,
 * stores it in Const.add_background and finishes the activity, while an optional native banner ad
 * loads alongside.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.downloader.PRDownloader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import welbevex.birthdayphotoeditor.photo.frame.Model.ImageDetails;
import welbevex.birthdayphotoeditor.photo.frame.adapter.MybgAdapter;
import welbevex.birthdayphotoeditor.photo.frame.videolib.Methods;

public class MybgActivity extends Activity implements View.OnClickListener {

    // Native library that provides stringFromGetbackground()
    static {
        // Runs when the class initializes, so the library is in place before onCreate can reach
        // stringFromGetbackground; if it cannot be loaded, the class itself fails to load.
        System.loadLibrary("native-lib");
    }

    RecyclerView rvVideoData;
    LinearLayoutManager layoutManager;
    MybgAdapter mybgAdapter;
    LinearLayout lin_all;
    RelativeLayout rel_back;
    Intent intent;
    /**
     * Status from the last parsed response; only the value 1 causes the data array to be read, and
     * any other value leaves images empty.
     */
    int success = 0;
    /**
     * Every entry from the most recent successful parse, across all categories; once it is
     * non-empty, onClick filters it locally instead of requesting again.
     */
    ArrayList<ImageDetails> images = new ArrayList<>();
    /**
     * category is posted to the server and also decides how the response is shown: "List", the
     * starting value, shows only Birthday entries, and anything else shows every parsed entry.
     * backgroundType is always posted as imagetype.
     */
    String category = "List", backgroundType = "background";
    /**
     * Copies of the images entries matching one category; it is cleared before each rebuild, so it
     * never mixes categories.
     */
    ArrayList<ImageDetails> categoryBackgrounds = new ArrayList<>();
    /**
     * Stays null until backgroundsloadService first runs.
     */
    RequestQueue requestQueue;

    /**
     * Kept as a field so onAdLoaded can check that a callback belongs to this ad and onDestroy can
     * release it.
     */
    private NativeBannerAd bannerAd;
    private NativeAdLayout adContainer;
    private LinearLayout adLayout;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_bgphoto);

        // When the flag is off, no ad is created and bannerAd stays null, which onDestroy checks.
        if (WelbeVex_Const.isActive_adMob) {
            // Any exception while building or loading the ad is swallowed by the empty catch, so a
            // failed ad setup never stops the screen from opening.
            try {
                bannerAd = new NativeBannerAd(this, WelbeVex_Const.FB_NATIVE_BANNER_AD_PUB_ID);
                NativeAdListener nativeAdListener = new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                        // Native ad finished downloading all assets
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Native ad failed to load
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Native ad is loaded and ready to be displayed
                        if (bannerAd == null || bannerAd != ad) {
                            // Ignores callbacks for any other ad object, or after bannerAd is
                            // null, so only the ad created here is inflated.
                            return;
                        }
                        // Inflate Native Banner Ad into Container
                        showBannerAd(bannerAd);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Native ad clicked
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Native ad impression
                    }
                };

                // load the ad
                bannerAd.loadAd(
                        bannerAd.buildLoadAdConfig()
                                .withAdListener(nativeAdListener)
                                .build());
            } catch (Exception e) {
            }
        }

        // Every direct LinearLayout child of this container becomes a category button handled by
        // onClick; children of other types get no listener, and ids that onClick does not list do
        // nothing.
        lin_all = (LinearLayout) findViewById(R.id.lin_background);

        for (int i = 0; i < lin_all.getChildCount(); i++) {
            View v = lin_all.getChildAt(i);
            if (v instanceof LinearLayout) {
                v.setOnClickListener(this);
            }
        }

        rvVideoData = (RecyclerView) findViewById(R.id.rvVideoData);
        // Two columns per row.
        layoutManager = new GridLayoutManager(this, 2);
        rvVideoData.setLayoutManager(layoutManager);

        // The first load runs while category is still "List", so the first response shows only the
        // Birthday entries.
        new LoadBackgroundsTask().execute();

        rel_back = (RelativeLayout) findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the back key: the activity closes without setting Const.add_background.
                onBackPressed();
            }
        });
    }

    /**
     * Shows the progress dialog, then starts the request. doInBackground only enqueues a Volley
     * request and returns at once, so onPostExecute runs before any data arrives. The dialog is
     * closed in GetCategoryVideoData, or by the request's error listener, not here.
     */
    public class LoadBackgroundsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Methods.progressDialogShow(MybgActivity.this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Reads the category field as it is when the task runs; onClick changes it before
            // starting a new task.
            backgroundsloadService(getApplicationContext(), category);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Implemented in the native library loaded above; its result is used as the request URL.
     */
    public native String stringFromGetbackground();

    /**
     * Builds a form POST carrying the category and image type, enqueues it and returns at once;
     * Volley delivers the response or error later on the main thread. The success listener always
     * ends in GetCategoryVideoData, which also closes the progress dialog. The error listener only
     * closes the dialog and leaves the grid as it was.
     */
    public void backgroundsloadService(Context context, final String category) {
        String url = stringFromGetbackground();

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // If the body is not valid JSON or has no "success" key, the
                            // JSONException is caught below before images is cleared, so the
                            // previous entries stay and are shown again.
                            JSONObject object = new JSONObject(response);
                            success = object.getInt("success");
                            // Cleared before parsing, so each response replaces the list rather
                            // than adding to it; a success value other than 1 therefore leaves it
                            // empty and the grid blank.
                            if (images.size() > 0)
                                images.clear();

                            if (success == 1) {
                                try {
                                    // Any exception in this block, such as a missing "data" array
                                    // or an element that is not an object, ends parsing there;
                                    // entries added before it are kept.
                                    JSONArray jsonArray = object.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        // optString gives an empty string for a missing key
                                        // instead of throwing, so incomplete entries are still
                                        // added.
                                        String imgid = jsonObject.optString("imgid");
                                        String imgtitle = jsonObject.optString("imgtitle");
                                        String thumburl = jsonObject.optString("thumburl");
                                        String fullurl = jsonObject.optString("fullurl");
                                        // This local shadows the method's category parameter;
                                        // further down, MybgActivity.this.category is used to
                                        // reach the field.
                                        String category = jsonObject.optString("category");


                                        ImageDetails imageDetails = new ImageDetails();
                                        imageDetails.setId(imgid);
                                        imageDetails.setImgTitle(imgtitle);
                                        imageDetails.setThumbUrl(thumburl);
                                        imageDetails.setImgUrl(fullurl);
                                        imageDetails.setCategory(category);

                                        images.add(imageDetails);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // categoryBackgrounds is rebuilt from the Birthday entries, so a
                        // second response does not add them twice. The copies carry no category.
                        if (categoryBackgrounds.size() > 0) {
                            categoryBackgrounds.clear();
                        }
                        // Example: if the entries have the categories Birthday, Animal and
                        // birthday, the match ignores case, so two copies are added and the Animal
                        // entry is skipped.
                        for (int i = 0; i < images.size(); i++) {
                            if (images.get(i).getCategory().equalsIgnoreCase("Birthday")) {
                                String id = images.get(i).getId();
                                String imgTitle = images.get(i).getImgTitle();
                                String imgThumUrl = images.get(i).getThumbUrl();
                                String imgUrl = images.get(i).getImgUrl();
                                ImageDetails backgrounds = new ImageDetails();
                                backgrounds.setId(id);
                                backgrounds.setImgTitle(imgTitle);
                                backgrounds.setThumbUrl(imgThumUrl);
                                backgrounds.setImgUrl(imgUrl);

                                categoryBackgrounds.add(backgrounds);
                            }
                        }

                        // Checks the field, not the parameter. While it is still "List", only the
                        // Birthday copies are shown; once onClick has set another category, the
                        // whole parsed list is shown unfiltered.
                        if (MybgActivity.this.category.equalsIgnoreCase("List"))
                            GetCategoryVideoData(categoryBackgrounds);
                        else
                            GetCategoryVideoData(images);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or server error leaves images, categoryBackgrounds and the
                        // adapter untouched.
                        Methods.progressDialogClose();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields of the POST body; category here is the method parameter
                // captured when the request was built.
                Map<String, String> params = new HashMap<String, String>();
                params.put("category", category);
                params.put("imagetype", backgroundType);
                return params;
            }

        };
        // Every call uses the one request queue, which onDestroy stops.
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(postRequest);
    }

    /**
     * Closes the dialog, then shuffles and shows the given list. The shuffle works on the list
     * object itself, so passing images also reorders that field. Each call replaces the adapter
     * with a new one.
     */
    public void GetCategoryVideoData(ArrayList<ImageDetails> images) {
        Methods.progressDialogClose();
        Collections.shuffle(images);
        mybgAdapter = new MybgAdapter(MybgActivity.this, images, new MybgAdapter.CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The parameter images shadows the field here, so position indexes the same list
                // this adapter was built with, not the full list.
                Glide.with(MybgActivity.this)
                        .asBitmap()
                        .load(images.get(position).getImgUrl())
                        .into(new CustomTarget<Bitmap>() {

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap add_background, @Nullable Transition<? super Bitmap> transition) {
                                // Hands the result over through a static field rather than an
                                // activity result; finish follows, so only a successful load
                                // closes the picker.
                                Const.add_background = add_background;
                                finish();

                            }
                        });

            }
        });
        rvVideoData.setAdapter(mybgAdapter);
    }

    @Override
    public void onClick(View v) {

        // Every case follows one rule. With nothing loaded, it records the category and requests
        // again, and that response then shows every parsed entry. Otherwise it filters images
        // locally by an exact, case-insensitive category match.
        switch (v.getId()) {
            case R.id.lin_birthday:
                // images is empty before the first response arrives, after a response that could
                // not be parsed, or when the server sent no entries; tapping again while a request
                // is pending starts another one.
                if (images.size() == 0) {
                    category = "Birthday";
                    new LoadBackgroundsTask().execute();
                } else {
                    // The category field is left unchanged on this path, so it only moves away
                    // from "List" when a request has to be repeated.
                    if (categoryBackgrounds.size() > 0) {
                        categoryBackgrounds.clear();
                    }
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).getCategory().equalsIgnoreCase("Birthday")) {
                            String id = images.get(i).getId();
                            String imgTitle = images.get(i).getImgTitle();
                            String imgThumUrl = images.get(i).getThumbUrl();
                            String imgUrl = images.get(i).getImgUrl();

                            ImageDetails backgrounds = new ImageDetails();
                            backgrounds.setId(id);
                            backgrounds.setImgTitle(imgTitle);
                            backgrounds.setThumbUrl(imgThumUrl);
                            backgrounds.setImgUrl(imgUrl);

                            categoryBackgrounds.add(backgrounds);
                        }
                    }
                    GetCategoryVideoData(categoryBackgrounds);
                }

                break;

            case R.id.lin_animal:
                if (images.size() == 0) {
                    category = "Animal";
                    new LoadBackgroundsTask().execute();
                } else {
                    if (categoryBackgrounds.size() > 0) {
                        categoryBackgrounds.clear();
                    }
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).getCategory().equalsIgnoreCase("Animal")) {
                            String id = images.get(i).getId();
                            String imgTitle = images.get(i).getImgTitle();
                            String imgThumUrl = images.get(i).getThumbUrl();
                            String imgUrl = images.get(i).getImgUrl();

                            ImageDetails backgrounds = new ImageDetails();
                            backgrounds.setId(id);
                            backgrounds.setImgTitle(imgTitle);
                            backgrounds.setThumbUrl(imgThumUrl);
                            backgrounds.setImgUrl(imgUrl);

                            categoryBackgrounds.add(backgrounds);
                        }
                    }
                    GetCategoryVideoData(categoryBackgrounds);
                }
                break;

            case R.id.lin_nature:
                if (images.size() == 0) {
                    category = "Nature";
                    new LoadBackgroundsTask().execute();
                } else {
                    if (categoryBackgrounds.size() > 0) {
                        categoryBackgrounds.clear();
                    }
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).getCategory().equalsIgnoreCase("Nature")) {
                            String id = images.get(i).getId();
                            String imgTitle = images.get(i).getImgTitle();
                            String imgThumUrl = images.get(i).getThumbUrl();
                            String imgUrl = images.get(i).getImgUrl();

                            ImageDetails backgrounds = new ImageDetails();
                            backgrounds.setId(id);
                            backgrounds.setImgTitle(imgTitle);
                            backgrounds.setThumbUrl(imgThumUrl);
                            backgrounds.setImgUrl(imgUrl);

                            categoryBackgrounds.add(backgrounds);
                        }
                    }
                    GetCategoryVideoData(categoryBackgrounds);
                }

                break;

            case R.id.lin_love:
                if (images.size() == 0) {
                    category = "Love";
                    new LoadBackgroundsTask().execute();
                } else {
                    if (categoryBackgrounds.size() > 0) {
                        categoryBackgrounds.clear();
                    }
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).getCategory().equalsIgnoreCase("Love")) {
                            String id = images.get(i).getId();
                            String imgTitle = images.get(i).getImgTitle();
                            String imgThumUrl = images.get(i).getThumbUrl();
                            String imgUrl = images.get(i).getImgUrl();

                            ImageDetails backgrounds = new ImageDetails();
                            backgrounds.setId(id);
                            backgrounds.setImgTitle(imgTitle);
                            backgrounds.setThumbUrl(imgThumUrl);
                            backgrounds.setImgUrl(imgUrl);

                            categoryBackgrounds.add(backgrounds);
                        }
                    }
                    GetCategoryVideoData(categoryBackgrounds);
                }
                break;

            case R.id.lin_garden:
                if (images.size() == 0) {
                    category = "Garden";
                    new LoadBackgroundsTask().execute();
                } else {
                    if (categoryBackgrounds.size() > 0) {
                        categoryBackgrounds.clear();
                    }
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).getCategory().equalsIgnoreCase("Garden")) {
                            String id = images.get(i).getId();
                            String imgTitle = images.get(i).getImgTitle();
                            String imgThumUrl = images.get(i).getThumbUrl();
                            String imgUrl = images.get(i).getImgUrl();

                            ImageDetails backgrounds = new ImageDetails();
                            backgrounds.setId(id);
                            backgrounds.setImgTitle(imgTitle);
                            backgrounds.setThumbUrl(imgThumUrl);
                            backgrounds.setImgUrl(imgUrl);

                            categoryBackgrounds.add(backgrounds);
                        }
                    }
                    GetCategoryVideoData(categoryBackgrounds);
                }

                break;

            // Matching is exact apart from case, so "Ocean Home" and "Ocean Tree" entries do not
            // appear under Ocean; each has its own button below.
            case R.id.lin_ocean:
                if (images.size() == 0) {
                    category = "Ocean";
                    new LoadBackgroundsTask().execute();
                } else {
                    if (categoryBackgrounds.size() > 0) {
                        categoryBackgrounds.clear();
                    }
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).getCategory().equalsIgnoreCase("Ocean")) {
                            String id = images.get(i).getId();
                            String imgTitle = images.get(i).getImgTitle();
                            String imgThumUrl = images.get(i).getThumbUrl();
                            String imgUrl = images.get(i).getImgUrl();

                            ImageDetails backgrounds = new ImageDetails();
                            backgrounds.setId(id);
                            backgrounds.setImgTitle(imgTitle);
                            backgrounds.setThumbUrl(imgThumUrl);
                            backgrounds.setImgUrl(imgUrl);

                            categoryBackgrounds.add(backgrounds);
                        }
                    }
                    GetCategoryVideoData(categoryBackgrounds);
                }

                break;

            case R.id.lin_oceanhome:
                if (images.size() == 0) {
                    category = "Ocean Home";
                    new LoadBackgroundsTask().execute();
                } else {
                    if (categoryBackgrounds.size() > 0) {
                        categoryBackgrounds.clear();
                    }
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).getCategory().equalsIgnoreCase("Ocean Home")) {
                            String id = images.get(i).getId();
                            String imgTitle = images.get(i).getImgTitle();
                            String imgThumUrl = images.get(i).getThumbUrl();
                            String imgUrl = images.get(i).getImgUrl();

                            ImageDetails backgrounds = new ImageDetails();
                            backgrounds.setId(id);
                            backgrounds.setImgTitle(imgTitle);
                            backgrounds.setThumbUrl(imgThumUrl);
                            backgrounds.setImgUrl(imgUrl);

                            categoryBackgrounds.add(backgrounds);
                        }
                    }
                    GetCategoryVideoData(categoryBackgrounds);
                }

                break;

            case R.id.lin_oceantree:
                if (images.size() == 0) {
                    category = "Ocean Tree";
                    new LoadBackgroundsTask().execute();
                } else {
                    if (categoryBackgrounds.size() > 0) {
                        categoryBackgrounds.clear();
                    }
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).getCategory().equalsIgnoreCase("Ocean Tree")) {
                            String id = images.get(i).getId();
                            String imgTitle = images.get(i).getImgTitle();
                            String imgThumUrl = images.get(i).getThumbUrl();
                            String imgUrl = images.get(i).getImgUrl();

                            ImageDetails backgrounds = new ImageDetails();
                            backgrounds.setId(id);
                            backgrounds.setImgTitle(imgTitle);
                            backgrounds.setThumbUrl(imgThumUrl);
                            backgrounds.setImgUrl(imgUrl);

                            categoryBackgrounds.add(backgrounds);
                        }
                    }
                    GetCategoryVideoData(categoryBackgrounds);
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping halts the queue's dispatchers, so requests still waiting are not sent once the
        // screen is gone; the queue is null only if backgroundsloadService never ran.
        if (requestQueue != null)
            requestQueue.stop();
        // bannerAd is null when ads were switched off or when creating the ad threw.
        if (bannerAd != null)
            bannerAd.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cancels every download queued through PRDownloader whenever this screen pauses,
        // including when another screen covers it.
        PRDownloader.cancelAll();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Called only from onAdLoaded for the current ad. It fills a banner layout from the ad's
     * fields, adds it to the container in the activity layout and registers its views so the ad
     * SDK can track clicks and impressions.
     */
    private void showBannerAd(NativeBannerAd ad) {
        // Detaches any views registered with this ad earlier, before new ones are registered
        // below.
        ad.unregisterView();
        adContainer = (NativeAdLayout) findViewById(R.id.native_banner_ad_container);

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflate the Ad view.
        adLayout = (LinearLayout) inflater.inflate(R.layout.ad_native_banner, adContainer, false);
        // Inflated with attachToRoot false, which still applies the container's layout params, so
        // the view has to be added here by hand.
        adContainer.addView(adLayout);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, adContainer);
        // Cleared first, so the choices container holds only this one options view.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adLayout.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the banner does not shift when
        // an ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the button respond to taps; the icon view is passed separately as the
        // ad's icon.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(
                adLayout,
                nativeAdIconView,
                clickableViews);
    }
}
