// Stand-in for an internal class of the Google Mobile Ads SDK (an outside ad service) that
// unnamed.AdBundleMapper calls: zzkr() gives the shared instance, zzc(bundle) a copy of an ad bundle.
package com.google.android.gms.ads.internal;

import android.os.Bundle;

public class zzr {
    static final zzr INSTANCE = new zzr();

    public static zzr zzkr() {
        return INSTANCE;
    }

    public Bundle zzc(Bundle bundle) {
        return new Bundle(bundle);
    }
}
