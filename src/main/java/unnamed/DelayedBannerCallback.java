/*
 * Handles both outcomes of an asynchronous operation. On success the result is cast to zzblv and
 * its zzakb method is called. On failure the throwable is turned into a zzvg error through the
 * held object, that error is passed on, and its code is reported together with the throwable under
 * a fixed tag.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzblv;
import com.google.android.gms.internal.ads.zzcta;
import com.google.android.gms.internal.ads.zzdod;
import com.google.android.gms.internal.ads.zzdzl;
import com.google.android.gms.internal.ads.zzvg;

public final class DelayedBannerCallback implements zzdzl {
    public final zzcta delayedBanner;

    public DelayedBannerCallback(zzcta banner) {
        this.delayedBanner = banner;
    }

    @Override
    public final void onSuccess(Object obj) {
        ((zzblv) obj).zzakb();
    }

    @Override
    public final void zzb(Throwable throwable) {
        zzvg error = zzcta.a(this.delayedBanner).zzagj().zze(throwable);
        zzcta.b(this.delayedBanner).zzc(error);
        zzdod.zza(error.errorCode, throwable, "DelayedBannerAd.onFailure");
    }
}
