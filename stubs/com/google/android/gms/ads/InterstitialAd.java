// Stand-in for the Google Mobile Ads SDK (19.x API): no ad service, no network.
// A load reports success on the main looper; show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // Reports success whatever the request or ad unit ID; the SDK can report onAdFailedToLoad
        // instead.
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdLoaded());
    }

    public void show() {
    }
}
