/*
 * Stand-in for Mobile Ads (an ad service that is not in this repository), with only the members
 * BannerView and its helpers call. It fetches no ads: AdView shows a plain placeholder.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdImpression() {}

    public void onAdLeftApplication() {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
