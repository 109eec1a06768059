// Stand-in for an internal class of the Google Mobile Ads SDK that unnamed.DelayedBannerCallback calls:
// a delayed banner ad with the source of its error mapper (a) and the listener told of a failure (b).
package com.google.android.gms.internal.ads;

public class zzcta {
    public interface ErrorSource {
        ErrorMapper zzagj();
    }

    public interface ErrorMapper {
        zzvg zze(Throwable throwable);
    }

    public interface FailureListener {
        void zzc(zzvg error);
    }

    public final ErrorSource errorSource;
    public final FailureListener failureListener;

    public zzcta(ErrorSource errorSource, FailureListener failureListener) {
        this.errorSource = errorSource;
        this.failureListener = failureListener;
    }

    public static ErrorSource a(zzcta banner) {
        return banner.errorSource;
    }

    public static FailureListener b(zzcta banner) {
        return banner.failureListener;
    }
}
