/*
 * Acts on the banner's pendingAction when its popup is dismissed. A value of 1 shows it again to
 * reposition it, 2 finishes a deferred destroy by freeing the AdView and the popup, and 0 reports
 * event 9 to native code.
 */
package com.meltanor.util;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final PopupShowTask task;

    PopupDismissListener(PopupShowTask popupShowTask) {
        task = popupShowTask;
    }

    @Override
    public void onDismiss() {

        int action = task.banner.pendingAction;

        if (action == 1) {
            task.banner.show();
        }

        if (action == 2) {
            task.banner.adView.destroy();
            task.banner.adView = null;
            task.banner.popupWindow = null;
        }

        if (action == 0) {
            task.banner.nativeHandleBannerEvent(task.owner.nativeHandle, 9);
        }
    }
}
