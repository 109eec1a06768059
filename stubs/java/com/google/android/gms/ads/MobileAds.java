// Stand-in for the Google Mobile Ads SDK's entry point (an outside ad service): remembers the app id;
// no ad ever loads (see InterstitialAd and AdView).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static String applicationId;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }
}
