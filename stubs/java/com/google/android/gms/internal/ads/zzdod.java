// Stand-in for an internal class of the Google Mobile Ads SDK that unnamed.DelayedBannerCallback calls:
// logs an ad failure with its error code.
package com.google.android.gms.internal.ads;

import android.util.Log;

public class zzdod {
    public static void zza(int errorCode, Throwable throwable, String where) {
        Log.w("Ads", where + ": errorCode " + errorCode, throwable);
    }
}
