// Stand-in for the Mobile Ads SDK's ad listener: callers override the events they need.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has opened and clicked events, which are absent here.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
