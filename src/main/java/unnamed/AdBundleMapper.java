/*
 * Converts a Bundle input before passing it on. The object is cast to Bundle and run through the
 * converter returned by zzr.zzkr(). The converted Bundle then goes to the delegate, and the
 * delegate's result is returned unchanged.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.ads.internal.zzr;
import com.google.android.gms.internal.ads.zzdfl;
import com.google.android.gms.internal.ads.zzdyu;
import com.google.android.gms.internal.ads.zzdzw;

public final class AdBundleMapper implements zzdyu {
    public final zzdfl delegate;

    public AdBundleMapper(zzdfl delegate) {
        this.delegate = delegate;
    }

    @Override
    public final zzdzw zzf(Object obj) {
        Bundle bundle = (Bundle) obj;
        Bundle converted = zzr.zzkr().zzc(bundle);
        return this.delegate.zzs(converted);
    }
}
