// Stand-in for an internal type of the Google Mobile Ads SDK that unnamed.AdBundleMapper delegates to:
// starts the work for an ad bundle.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public interface zzdfl {
    zzdzw zzs(Bundle bundle);
}
