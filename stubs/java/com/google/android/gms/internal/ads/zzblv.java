// Stand-in for an internal type of the Google Mobile Ads SDK: a loaded banner that
// unnamed.DelayedBannerCallback tells to go on (zzakb).
package com.google.android.gms.internal.ads;

public interface zzblv {
    void zzakb();
}
