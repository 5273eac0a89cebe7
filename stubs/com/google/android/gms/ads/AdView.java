// Stand-in for the Google Mobile Ads SDK (19.x API): no ad service, no network.
// The banner is an empty frame, so it takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Does nothing, where the SDK's AdView fetches a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
