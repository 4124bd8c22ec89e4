/*
 * Shows the banner popup on the UI thread. On first use it builds the PopupWindow around the
 * AdView and attaches the dismiss listener. It places the popup at the bottom or top of the main
 * layout, resumes the ad and reports event 8 to native code. It also resets pendingAction to 0, so
 * a later dismissal counts as a hide unless another call changes it first.
 */
package com.meltanor.util;

import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

class PopupShowTask implements Runnable {

    final BannerView owner;
    final BannerView banner;

    PopupShowTask(BannerView bannerView, BannerView ownerView) {
        banner = bannerView;
        owner = ownerView;
    }

    @Override
    public void run() {

        // adView is null before AdViewCreator has run or after a destroy; nothing is shown and no
        // event is sent in that case.
        if (banner.adView == null) return;

        if (banner.popupWindow == null) {
            banner.popupWindow = new PopupWindow(banner.activity);
            banner.popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            banner.popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Disabling clipping lets the popup be placed partly outside the screen bounds instead
            // of being pushed back inside.
            banner.popupWindow.setClippingEnabled(false);
            banner.popupWindow.setContentView(banner.adView);

            banner.popupWindow.setOnDismissListener(new PopupDismissListener(this));
        }

        banner.pendingAction = 0;

        RelativeLayout mainLayout = banner.activity.getMainLayout();
        Display display = banner.activity.getWindowManager().getDefaultDisplay();
        Point pt = new Point();
        display.getSize(pt);

        int layoutHeight = mainLayout.getHeight();

        // Before the main layout has been measured its height is 0, so the display height is used
        // instead.
        if (layoutHeight < 1) layoutHeight = pt.y;

        if (banner.location == 1) {
            // The y offset puts the banner's bottom edge at the layout's bottom: a 1920 layout and
            // a 150 banner give y 1770. Any location other than 1 or 2 shows nothing, but the ad
            // is still resumed and event 8 is still sent.
            banner.popupWindow.showAtLocation(mainLayout, Gravity.NO_GRAVITY, 0, layoutHeight - banner.adView.getHeight());
        }

        if (banner.location == 2) {
            banner.popupWindow.showAtLocation(mainLayout, Gravity.NO_GRAVITY, 0, 0);
        }

        banner.adView.resume();

        banner.popupWindow.update();

        banner.nativeHandleBannerEvent(owner.nativeHandle, 8);
    }
}
