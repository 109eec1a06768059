// Stand-in for the Mobile Ads SDK's banner view: no ad ever loads, so it stays an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public String adUnitId;
    public AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    // The request always goes unfilled, and no listener is set on banners, so nothing follows.
    public void loadAd(AdRequest request) {
    }

    /**
     * In the SDK, pause and resume stop and restart ad refresh; here they do nothing.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
