/*
 * Stand-in for Mobile Ads (an ad service that is not in this repository), with only the members
 * BannerView and its helpers call. It fetches no ads: AdView shows a plain placeholder.
 */
package com.google.android.gms.ads;

public final class AdSize {
    /** Full width at the height of a phone banner. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
