// Stand-in for an internal type of the Google Mobile Ads SDK that unnamed.DelayedBannerCallback
// implements: the outcome of a result still to come, a value or a failure.
package com.google.android.gms.internal.ads;

public interface zzdzl {
    void onSuccess(Object result);

    void zzb(Throwable throwable);
}
