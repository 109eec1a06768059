// Stand-in for an internal type of the Google Mobile Ads SDK: an ad error with its code.
package com.google.android.gms.internal.ads;

public class zzvg {
    public final int errorCode;

    public zzvg(int errorCode) {
        this.errorCode = errorCode;
    }
}
