/*
 * Forwards each AdMob banner callback to native code as an integer event code, addressed with the
 * owning BannerView's native handle reached through the creator. The codes are: 1 closed, 2 failed
 * to load, 3 left the application, 4 opened, 5 loaded, 6 clicked and 7 impression. The error code
 * of a failed load is not passed on.
 */
package com.meltanor.util;

import com.google.android.gms.ads.AdListener;

class AdEventListener extends AdListener {

    final AdViewCreator creator;

    AdEventListener(AdViewCreator adViewCreator) {
        creator = adViewCreator;
    }

    @Override
    public void onAdClicked() {
        creator.banner.nativeHandleBannerEvent(creator.owner.nativeHandle, 6);
    }

    @Override
    public void onAdClosed() {
        creator.banner.nativeHandleBannerEvent(creator.owner.nativeHandle, 1);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        creator.banner.nativeHandleBannerEvent(creator.owner.nativeHandle, 2);
    }

    @Override
    public void onAdImpression() {
        creator.banner.nativeHandleBannerEvent(creator.owner.nativeHandle, 7);
    }

    @Override
    public void onAdLeftApplication() {
        creator.banner.nativeHandleBannerEvent(creator.owner.nativeHandle, 3);
    }

    @Override
    public void onAdLoaded() {
        creator.banner.nativeHandleBannerEvent(creator.owner.nativeHandle, 5);
    }

    @Override
    public void onAdOpened() {
        creator.banner.nativeHandleBannerEvent(creator.owner.nativeHandle, 4);
    }
}
