/*
 * After each layout of the AdView, sends its position and size to native code. When the height
 * differs from the last one seen, it re-applies the banner's location, so a showing popup is
 * dismissed and shown again at the new height.
 */
package com.meltanor.util;

import android.view.View;

 class LayoutChangeListener implements View.OnLayoutChangeListener {

    final AdViewCreator creator;

    LayoutChangeListener(AdViewCreator adViewCreator) {
        creator = adViewCreator;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Width and height come from the edges: left 0 and right 1080 give a width of 1080.
        creator.banner.nativeHandleBannerLayout(creator.owner.nativeHandle, left, top, right - left, bottom - top);
        if (creator.owner.lastLayoutHeight != (bottom - top)) {
            creator.owner.lastLayoutHeight = bottom - top;
            int cachedLocation = creator.owner.location;
            // Reset so setLocation re-applies the cached location
            creator.owner.location = -1;
            creator.owner.setLocation(cachedLocation);
        }
    }
}
