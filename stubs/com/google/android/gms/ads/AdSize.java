// Stand-in for the Google Mobile Ads SDK (19.x API): no ad service, no network.
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Has no width or height, unlike the SDK's AdSize.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
