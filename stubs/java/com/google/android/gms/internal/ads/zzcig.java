// Stand-in for an internal type of the Google Mobile Ads SDK that unnamed.DeferredRunnable runs later.
package com.google.android.gms.internal.ads;

public interface zzcig {
    void zzapr();
}
