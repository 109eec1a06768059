// Stand-in for an internal type of the Google Mobile Ads SDK that unnamed.AdBundleMapper implements:
// turns an input into a result still to come.
package com.google.android.gms.internal.ads;

public interface zzdyu {
    zzdzw zzf(Object input);
}
