/*
 * Lets the user crop a photo whose file path arrives in the launching intent's image-path extra,
 * then delivers the result according to the select_type extra. onCreate runs one of two
 * interstitial setup methods, loads the image into the CropImageView and reads the extras, while
 * onClick changes crop mode and rotation from the toolbar buttons. Pressing done shows an
 * interstitial that reports itself loaded, or else crops at once; the close callbacks registered
 * by the setup methods call cropImage, so cropping resumes after the ad. cropCallback then sends
 * the bitmap to a file write, a static field or the editor screen.
 */
package welbevex.birthdayphotoeditor.photo.frame;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import eu.janmuller.android.simplecropimage.MonitoredActivity;
import eu.janmuller.android.simplecropimage.Util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class CropImageActivity extends MonitoredActivity implements View.OnClickListener{

    /**
     * Intent extra key for the image's file path, read in onCreate and written back into the
     * Gallery result intent.
     */
    public static final String IMAGE_PATH = "image-path";
    /**
     * Extra key for the device orientation in degrees, added to both the Gallery result intent and
     * the editor intent.
     */
    public static final String ORIENTATION_IN_DEGREES = "orientation_in_degrees";
    /**
     * Format used by writeBitmapAndFinish, always at quality 90.
     */
    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public CropImageView cropImageView;
    /**
     * Gallery-mode destination; while it is null, writeBitmapAndFinish writes nothing and only
     * logs.
     */
    public Uri outputUri = null;
    public ContentResolver contentResolver;
    public Uri sourceUri = null;
    /**
     * Static, so it holds the path from the most recent launch; it is returned as the IMAGE_PATH
     * extra of the result.
     */
    public static String currentImagePath;

    //Button
    public Button fitImageButton, ratio1x1Button, ratio3x4Button, ratio4x3Button, ratio9x16Button, ratio16x9Button, freeButton, customButton, circleButton,circleSquareButton;
    public ImageButton rotateLeftButton, rotateRightButton, backButton, doneButton;
    /**
     * Taken from the select_type extra: "Gallery" and "Image_Editor" (case ignored) pick their own
     * routes in cropCallback, and any other value opens ImageEditorActivity1.
     */
    public String selectType;
    public InterstitialAd fbInterstitialAd;
    public com.google.android.gms.ads.InterstitialAd adMobInterstitialAd;
    /**
     * Decides which interstitial the done button tries; each onAdLoaded overwrites it, so the
     * network whose ad loaded last wins, and it starts as Facebook.
     */
    public String adProvider = "fb_ads";

    /**
     * AdMob-first setup: starts a Facebook interstitial load at once, then, only when
     * isActive_adMob is true, gives the AdMob interstitial a listener and requests it. If the
     * AdMob load fails, a new Facebook interstitial is built with a listener that crops when
     * dismissed.
     */
    public final void setupAdMobFirstInterstitial() {
        adMobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        fbInterstitialAd = new InterstitialAd(this, WelbeVex_Const.FB_INTRESTITIAL_AD_PUB_ID);
        fbInterstitialAd.loadAd();
        if (WelbeVex_Const.isActive_adMob) {
            try {
                adMobInterstitialAd.setAdUnitId(WelbeVex_Const.INTRESTITIAL_AD_PUB_ID);
                adMobInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Points the done button at AdMob only after its ad has actually loaded.
                        adProvider = "admob_ads";
                    }

                    @Override
                    public void onAdClosed() {
                        // Requests the next ad before cropping so that a later done press has one
                        // ready, and the crop the user asked for continues only once the ad is
                        // closed.
                        loadAdMobRequest();
                        cropImage();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        // Replaces the Facebook interstitial created at the top of this method
                        // with one whose listener continues the crop on dismissal.
                        fbInterstitialAd = new InterstitialAd(CropImageActivity.this, WelbeVex_Const.FB_INTRESTITIAL_AD_PUB_ID);
                        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                cropImage();
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Interstitial ad is loaded and ready to be displayed
                                adProvider = "fb_ads";

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                            }
                        };

                        if (fbInterstitialAd == null || !fbInterstitialAd.isAdLoaded()) {
                            fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig()
                                    .withAdListener(interstitialAdListener)
                                    .build());
                        }

                    }
                });

                // First AdMob request; the listener above receives onAdLoaded or onAdFailedToLoad.
                loadAdMobRequest();

            } catch (Exception e) {
            }
        }
    }

    /**
     * Facebook-first setup: loads a Facebook interstitial that crops when dismissed, and only on
     * its onError configures and requests the AdMob interstitial as a fallback. The AdMob object
     * is created before the isActive_adMob gate, so it exists even when nothing is configured.
     */
    public final void setupFacebookFirstInterstitial() {
        adMobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(CropImageActivity.this);
        if (WelbeVex_Const.isActive_adMob) {
            try {
                fbInterstitialAd = new InterstitialAd(this, WelbeVex_Const.FB_INTRESTITIAL_AD_PUB_ID);
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        cropImage();

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // The AdMob unit ID and listener are set only when the Facebook load
                        // reports an error, so no AdMob request is made while Facebook succeeds.
                        adMobInterstitialAd.setAdUnitId(WelbeVex_Const.INTRESTITIAL_AD_PUB_ID);
                        adMobInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                adProvider = "admob_ads";
                            }

                            @Override
                            public void onAdClosed() {
                                loadAdMobRequest();
                                cropImage();
                            }
                        });

                        loadAdMobRequest();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Interstitial ad is loaded and ready to be displayed
                        adProvider = "fb_ads";

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                };

                fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());

            } catch (Exception e) {
            }
        }
    }


    /**
     * Crops the loaded image asynchronously and hands the bitmap to cropCallback; it is called
     * directly by the done button or from an ad's close callback.
     */
    public void cropImage() {
        cropImageView.crop(sourceUri)
                .execute(cropCallback);
    }

    /**
     * Binds each toolbar button and sends all clicks to onClick; it must run after setContentView,
     * because findViewById needs the inflated layout.
     */
    public final void initViews() {
        backButton = findViewById(R.id.buttonBack);
        backButton.setOnClickListener(this);
        doneButton = findViewById(R.id.buttonDone);
        doneButton.setOnClickListener(this);
        fitImageButton = findViewById(R.id.buttonFitImage);
        fitImageButton.setOnClickListener(this);
        ratio1x1Button = findViewById(R.id.button1_1);
        ratio1x1Button.setOnClickListener(this);
        ratio3x4Button = findViewById(R.id.button3_4);
        ratio3x4Button.setOnClickListener(this);
        ratio4x3Button = findViewById(R.id.button4_3);
        ratio4x3Button.setOnClickListener(this);
        ratio9x16Button = findViewById(R.id.button9_16);
        ratio9x16Button.setOnClickListener(this);
        ratio16x9Button = findViewById(R.id.button16_9);
        ratio16x9Button.setOnClickListener(this);
        freeButton = findViewById(R.id.buttonFree);
        freeButton.setOnClickListener(this);
        rotateLeftButton = findViewById(R.id.buttonRotateLeft);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = findViewById(R.id.buttonRotateRight);
        rotateRightButton.setOnClickListener(this);
        customButton = findViewById(R.id.buttonCustom);
        customButton.setOnClickListener(this);
        circleButton = findViewById(R.id.buttonCircle);
        circleButton.setOnClickListener(this);
        circleSquareButton = findViewById(R.id.buttonShowCircleButCropAsSquare);
        circleSquareButton.setOnClickListener(this);
    }

    public final Uri getFileUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Starts an AdMob interstitial load; it runs at setup and after each close so that a fresh ad
     * can be ready for the next done press.
     */
    public final void loadAdMobRequest() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        adMobInterstitialAd.loadAd(adRequest);
    }


    /**
     * Receives the crop result; onError does nothing, so after a failed crop the activity stays
     * open.
     */
    public final CropCallback cropCallback = new CropCallback() {

        public void onError(Throwable e) {
        }

        public void onSuccess(Bitmap cropped) {
            // The Gallery and editor routes use this createBitmap result, while the Image_Editor
            // route stores the original cropped bitmap.
            Bitmap croppedBitmap = Bitmap.createBitmap(cropped);
            if (selectType.equalsIgnoreCase("Gallery")) {
                writeBitmapAndFinish(croppedBitmap);
            } else  if (selectType.equalsIgnoreCase("Image_Editor")) {
                // Hands the crop back through the static Const.add_background and closes, which
                // returns to the activity that launched this one.
                Const.add_background = cropped;
                finish();
            } else {
                // The editor route passes the bitmap through the static Const.img instead of
                // through the intent.
                Const.img = croppedBitmap;
                Bundle bundle = new Bundle();
                Intent intent = new Intent(CropImageActivity.this, ImageEditorActivity1.class);
                intent.putExtras(bundle);
                intent.putExtra(ORIENTATION_IN_DEGREES, Util.getOrientationInDegree(CropImageActivity.this));
                // CLEAR_TOP finishes any activities above an existing ImageEditorActivity1 in the
                // task; this branch does not call finish itself.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }

    };

    /**
     * Compresses the bitmap into outputUri, then sets RESULT_OK with an intent whose action string
     * is the output Uri and whose extras carry the path and orientation. An IOException sets
     * RESULT_CANCELED and returns early. Every path finishes the activity, and the bitmap is
     * recycled on all paths except the IOException one.
     */
    public final void writeBitmapAndFinish(Bitmap bitmap) {
        OutputStream outputStream = null;
        if (outputUri != null) {
            try {
                outputStream = contentResolver.openOutputStream(outputUri);
                if (outputStream != null) {
                    bitmap.compress(compressFormat, 90, outputStream);
                }
            } catch (IOException ex) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            } finally {
                // Closes the stream on both the success and the exception paths, before any result
                // is set.
                Util.closeSilently(outputStream);
            }
            Bundle extras = new Bundle();
            Intent intent = new Intent(outputUri.toString());
            intent.putExtras(extras);
            intent.putExtra(IMAGE_PATH, currentImagePath);
            intent.putExtra(ORIENTATION_IN_DEGREES, Util.getOrientationInDegree(this));
            setResult(RESULT_OK, intent);
        } else {
            // With no output Uri nothing is written and no result is set here, so the caller gets
            // whatever result was set earlier, which is RESULT_CANCELED by default.
            Log.e("CropImage", "not defined image url");
        }
        // Frees the bitmap's pixel memory; the bitmap must not be used after this line.
        bitmap.recycle();
        finish();
    }

    /**
     * Once the image has loaded, the crop frame is reset to free mode; load errors are ignored.
     */
    public final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            cropImageView.setCropMode(CropImageView.CropMode.FREE);
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    @Override
    public void onClick(View v) {
        // The ids are the ones bound in initViews; every case except done and back only reshapes
        // or rotates the crop frame, and none of them crops.
        switch (v.getId()) {
            case R.id.buttonRotateLeft:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.buttonRotateRight:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.button1_1:
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.button3_4:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.button4_3:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button9_16:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button16_9:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.buttonCustom:
                // Width-to-height ratio of 7 to 5, so a frame 700 pixels wide is 500 pixels high.
                cropImageView.setCustomRatio(7, 5);
                break;
            case R.id.buttonFree:
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.buttonCircle:
                cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                break;
            case R.id.buttonShowCircleButCropAsSquare:
                cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                break;
            case R.id.buttonFitImage:
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            case R.id.buttonDone:
                // Show a loaded interstitial first; cropping continues once it is dismissed
                if (adProvider.equalsIgnoreCase("fb_ads")) {
                    if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
                        fbInterstitialAd.show();
                    } else {
                        cropImage();
                    }
                } else {
                    // Reached only after an AdMob onAdLoaded has set adProvider; if that ad was
                    // already shown and the reload is still pending, isLoaded is false and the
                    // crop runs immediately.
                    if (adMobInterstitialAd.isLoaded()) {
                        adMobInterstitialAd.show();
                    } else {
                        cropImage();
                    }
                }

                break;
            case R.id.buttonBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached for writeBitmapAndFinish, which opens its output stream through it.
        contentResolver = getContentResolver();

        // requestWindowFeature must come before setContentView, because Android throws if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop_image_editor);

        // isActive_AdsType "0" selects Facebook first and any other value selects AdMob first;
        // exceptions are swallowed, so an ad setup failure does not stop onCreate.
        if (WelbeVex_Const.isActive_adMob) {
            try {
                if (WelbeVex_Const.isActive_AdsType.equalsIgnoreCase("0")) {
                    setupFacebookFirstInterstitial();
                } else {
                    setupAdMobFirstInterstitial();
                }
            } catch (Exception e) {
            }
        }

        cropImageView = findViewById(R.id.cropImageView);
        this.initViews();

        currentImagePath = getIntent().getStringExtra(IMAGE_PATH);
        // Source and output come from the same image-path extra, so in Gallery mode the crop is
        // written over the original file.
        sourceUri = getFileUri(getIntent().getStringExtra(IMAGE_PATH));
        outputUri = getFileUri(currentImagePath);
        // Loading is asynchronous, and loadCallback switches the frame to free mode when it
        // finishes.
        cropImageView.startLoad(sourceUri, loadCallback);

        // selectType is read only in cropCallback, which needs a done press, so reading it after
        // startLoad is early enough.
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            selectType = intentExtras.getString("select_type");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
