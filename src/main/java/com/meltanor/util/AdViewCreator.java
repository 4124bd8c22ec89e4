/*
 * Runs on the UI thread to build the banner's AdView with the smart-banner size and the given ad
 * unit, and stores it in banner.adView, which the BannerView methods and PopupShowTask depend on.
 * It then attaches the layout and ad listeners, reports the view's starting bounds and sends event
 * 0 to native code.
 */
package com.meltanor.util;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

class AdViewCreator implements Runnable {

    final BaseActivity activity;
    final BannerView owner;
    final BannerView banner;
    final long handle;
    final String adUnitId;

    AdViewCreator(BannerView banner, BaseActivity act, String id, BannerView owner, long handle) {
        this.banner = banner;
        activity = act;
        adUnitId = id;
        this.owner = owner;
        this.handle = handle;
    }

    @Override
    public void run() {
        banner.adView = new AdView(activity);
        banner.adView.setAdSize(AdSize.SMART_BANNER);
        banner.adView.setAdUnitId(adUnitId);

        banner.adView.addOnLayoutChangeListener(new LayoutChangeListener(this));

        // The new view has not been laid out yet, so these are its initial bounds;
        // LayoutChangeListener sends the real ones after each layout.
        banner.nativeHandleBannerLayout(handle, banner.adView.getLeft(), banner.adView.getTop(), banner.adView.getWidth(), banner.adView.getHeight());

        banner.adView.setAdListener(new AdEventListener(this));

        banner.nativeHandleBannerEvent(owner.nativeHandle, 0);
    }
}
