/*
 * Wraps a floating AdMob banner for native code: createBannerView makes one bound to a native
 * handle, and native calls then load, show, hide, move, pause, resume or destroy it. Each call
 * posts its work to the UI thread, where the AdView sits in a PopupWindow built lazily by
 * PopupShowTask. Every exit from the shown state goes through dismissing the popup. pendingAction
 * tells PopupDismissListener whether a dismissal was a hide (0, reports event 9), a reposition (1,
 * shows again) or a destroy (2, frees the view). Events and layout rectangles reach native code
 * through the two native methods.
 */
package com.meltanor.util;

import android.widget.PopupWindow;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BannerView {

    BaseActivity activity;
    PopupWindow popupWindow;
    /**
     * Starts at -1 so the first real layout always counts as a height change and re-applies the
     * location.
     */
    int lastLayoutHeight = -1;

    int pendingAction;
    int location; //0=nowhere, 1=bottom ,2=top;

    AdView adView;

    /**
     * Passed back on every native callback so the native side can find the object that owns this
     * banner.
     */
    long nativeHandle;

    final native void nativeHandleBannerEvent(long handle, int event);
    final native void nativeHandleBannerLayout(long handle, int x, int y, int w, int h);

    public void pause() {
        if (adView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.pause();
                }
            });
        }
    }

    public void resume() {
        if (adView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adView.resume();
                }
            });
        }
    }

    public static Object createBannerView(BaseActivity activity, String id, long handle) {
        return new BannerView(activity, id, handle);
    }

    private BannerView(BaseActivity act, String id, long handle) {
        activity = act;
        nativeHandle = handle;

        // The AdView is only queued for creation here, so adView stays null until this runnable
        // runs. The same object is passed as both banner and owner.
        activity.runOnUiThread(new AdViewCreator(this, activity, id, this, handle));

        location = 1;
    }

    public void setLocation(int newLocation) {
        // Returns early for an unchanged location; LayoutChangeListener sets location to -1 first
        // to force the reposition below.
        if (newLocation == location) return;

        location = newLocation;

        // When no popup is showing, only the field changes, and the next show places the banner by
        // it.
        if (popupWindow != null) {
           if (popupWindow.isShowing()) {
               activity.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       // have to hide and show again to reposition view
                       pendingAction = 1;
                       popupWindow.dismiss();
                   }
               });
           }
        }
    }

    public void destroy() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A showing popup is dismissed with pendingAction 2, so the dismiss listener
                // destroys the view after it has left the window.
                if (popupWindow != null && popupWindow.isShowing()) {
                    pendingAction = 2;
                    popupWindow.dismiss();
                } else {
                    adView.destroy();
                    adView = null;
                    popupWindow = null;
                }
            }
        });
    }

    public void show() {
        // This check runs on the calling thread; PopupShowTask returns early if adView is still
        // null.
        if (popupWindow == null || !popupWindow.isShowing()) {
            activity.runOnUiThread(new PopupShowTask(this, this));
        }
    }

    public void hide() {
       if (popupWindow != null && popupWindow.isShowing()) {
           activity.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   // pendingAction 0 makes the dismiss listener report event 9 instead of showing
                   // the popup again.
                   pendingAction = 0;
                   adView.pause();
                   popupWindow.dismiss();
               }
           });
       }
    }

    public void load() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built and loaded on the UI thread, where adView was created. Each listed device
                // is registered as a test device for this request.
                AdRequest.Builder adBuilder = new AdRequest.Builder();
                // add test devices;
                adBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                adBuilder.addTestDevice("3A81708348D99E9DF50CC86D595C6F3B");
                adBuilder.addTestDevice("644740DA4C5D0E9E05255E4BE203FB5A");
                adBuilder.addTestDevice("D29CDB05319AE50063D5AA1477153890");
                adBuilder.addTestDevice("48274BD1E7AB8900E0F37A9CA6EF6955");
                adBuilder.addTestDevice("7B454DD382A42AD71B4D73C6F6996CD8");
                adBuilder.addTestDevice("E2AE47DB5AB42DAA2C731A5791D5E790");
                adBuilder.addTestDevice("59B3B952712C0ECCCC62486A7E7A5E53");
                adBuilder.addTestDevice("532AA3FD2E634A80432D623723352112");
                adBuilder.addTestDevice("21C9C1F444935B514010770F767219CF");
                adView.loadAd(adBuilder.build());
            }
        });
    }
}
