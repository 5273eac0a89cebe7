// Stand-in for the Google Mobile Ads SDK (19.x API): no ad service, no network.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    /**
     * This stub's RewardedAd never calls this, since its loads always succeed.
     */
    public void onRewardedAdFailedToLoad(LoadAdError adError) {
    }
}
