// Stand-in for an internal type of the Google Mobile Ads SDK: a result still to come; the unnamed/
// pieces only pass it on.
package com.google.android.gms.internal.ads;

public interface zzdzw {
}
