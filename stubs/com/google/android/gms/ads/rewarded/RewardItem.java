// Stand-in for the Google Mobile Ads SDK (19.x API): no ad service, no network.
package com.google.android.gms.ads.rewarded;

/**
 * Has no reward type or amount, unlike the SDK's RewardItem.
 */
public interface RewardItem {
}
