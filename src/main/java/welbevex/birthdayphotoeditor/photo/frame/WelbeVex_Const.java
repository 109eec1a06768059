/*
 * Public static fields, not final, so any code can replace these ad settings and links at run
 * time, and readers see the current value. There are separate unit ids for banner, interstitial,
 * native and native banner ads, and isActive_adMob and isActive_AdsType choose between the
 * networks.
 */
package welbevex.birthdayphotoeditor.photo.frame;

/**
 * Ad unit ids, the ad network switch and the app's links.
 */
public class WelbeVex_Const {
    public static boolean isActive_adMob = true;
    /**
     * "0" tries Facebook first and falls back to AdMob; any other value the other way round.
     */
    public static String isActive_AdsType = "0";

    public static String BANNER_AD_PUB_ID = "ca-app-pub-3940256099942544/6300978111";
    public static String INTRESTITIAL_AD_PUB_ID = "ca-app-pub-3940256099942544/1033173712";
    public static String FB_BANNER_AD_PUB_ID = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String FB_INTRESTITIAL_AD_PUB_ID = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String FB_NATIVE_AD_PUB_ID = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String FB_NATIVE_BANNER_AD_PUB_ID = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";

    public static String ADS_BY = "Ads by <u>WelbeVex</u>";
    public static String PRIVACY_POLICY = "file:///android_asset/privacy_policy.html";
    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=WelbeVex";
}
