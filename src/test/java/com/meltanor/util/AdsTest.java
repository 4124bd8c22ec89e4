/*
 * Drives BannerView and DTWebAd from a MainActivity under Robolectric and checks the events each
 * reports to native code. Ad calls are made on a separate thread, which is joined before the main
 * looper is idled, so any work the ads post to the main thread has run before the assertions.
 * takeCalls reads and clears the recorded calls, so each assertion sees only the calls made since
 * the previous one. The banner tests cover creation, loading, showing, hiding, locations and
 * destroy. The web-ad tests cover page events, errors, and which URLs the ad intercepts.
 */
package com.meltanor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdSize;
import com.meltanor.busderby.DTWebAd;
import com.meltanor.busderby.MainActivity;
import com.meltanor.busderby.NoScrollWebView;

import host.NativeLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String AD = "http://ads.example.com/promo/index.html";
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeLibrary.reset();
    }

    /**
     * Runs the call off the main thread, waits for it to end, and then flushes the main looper.
     */
    private static void fromNativeThread(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String takeCalls() {
        String calls = NativeLibrary.calls.toString();
        NativeLibrary.reset();
        return calls;
    }

    private static int popupY(PopupWindow popup) {
        // The popup's vertical position is read from the window layout params of its root view.
        return ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).y;
    }

    @Test
    public void bannerLifecycle() throws Exception {
        BannerView[] created = new BannerView[1];
        // Creation sets a smart banner with the given unit ID and reports an all-zero layout
        // before the banner is shown.
        fromNativeThread(() -> created[0] = (BannerView) BannerView.createBannerView(activity, "unit-1", 42));
        BannerView banner = created[0];
        assertEquals(AdSize.SMART_BANNER, banner.adView.getAdSize());
        assertEquals("unit-1", banner.adView.getAdUnitId());
        assertEquals("[nativeHandleBannerLayout(42, 0, 0, 0, 0), nativeHandleBannerEvent(42, 0)]", takeCalls());

        fromNativeThread(banner::load);
        // The load request carries ten test devices.
        assertEquals(10, banner.adView.getLastRequest().testDevices.size());
        assertEquals("[nativeHandleBannerEvent(42, 5)]", takeCalls());

        // The ad is paused first so the test can see show resume it.
        banner.adView.pause();
        fromNativeThread(banner::show);
        assertTrue(banner.popupWindow.isShowing());
        assertFalse(banner.adView.isPaused());
        int adHeight = banner.adView.getHeight();
        assertTrue(adHeight > 0);
        // The popup sits at the layout's foot, so its y is the layout height minus the ad height.
        assertEquals(activity.getMainLayout().getHeight() - adHeight, popupY(banner.popupWindow));
        assertTrue(takeCalls().contains("nativeHandleBannerEvent(42, 8)"));

        // Hiding dismisses the popup and pauses the ad again.
        fromNativeThread(banner::hide);
        assertFalse(banner.popupWindow.isShowing());
        assertTrue(banner.adView.isPaused());
        assertEquals("[nativeHandleBannerEvent(42, 9)]", takeCalls());

        fromNativeThread(banner::destroy);
        // Destroy drops both the ad and the popup references.
        assertNull(banner.adView);
        assertNull(banner.popupWindow);
    }

    @Test
    public void bannerDismissActionsAndLocations() throws Exception {
        BannerView[] created = new BannerView[1];
        fromNativeThread(() -> created[0] = (BannerView) BannerView.createBannerView(activity, "unit-1", 7));
        BannerView banner = created[0];
        fromNativeThread(banner::show);
        // Shown before its first layout at the layout's foot, then placed again once its height is known.
        String shown = takeCalls();
        assertTrue(shown, shown.contains("nativeHandleBannerLayout(7, 0, 0, 320, 50)"));
        // Before layout, the banner is placed as 320 by 50, so y is the layout height minus 50.
        assertEquals(activity.getMainLayout().getHeight() - 50, popupY(banner.popupWindow));

        // Location 2 moves the showing popup to y 0 without reporting a hide event.
        fromNativeThread(() -> banner.setLocation(2));
        assertTrue(banner.popupWindow.isShowing());
        assertEquals(0, popupY(banner.popupWindow));
        String moved = takeCalls();
        assertTrue(moved.startsWith("[nativeHandleBannerEvent(7, 8)"));
        assertFalse(moved.contains("(7, 9)"));

        // Location 0 leaves the popup dismissed, and only event 8 is reported.
        fromNativeThread(() -> banner.setLocation(0));
        assertFalse(banner.popupWindow.isShowing());
        assertEquals("[nativeHandleBannerEvent(7, 8)]", takeCalls());

        fromNativeThread(() -> banner.setLocation(1));
        fromNativeThread(banner::show);
        takeCalls();
        // Destroying a banner that is showing reports nothing.
        fromNativeThread(banner::destroy);
        assertNull(banner.adView);
        assertEquals("[]", takeCalls());
    }

    private DTWebAd presentedWebAd() throws Exception {
        DTWebAd ad = DTWebAd.DTWebAdCreate(activity);
        ad.loadURL(AD, "http://ads.example.com/promo/index.html");
        // Of the two loadURL calls, the web view is expected to show only the first page.
        ad.loadURL("http://ads.example.com/second.html", "http://other.example/x");
        fromNativeThread(ad::present);
        return ad;
    }

    @Test
    public void webAdLoadsPresentsAndReports() throws Exception {
        DTWebAd ad = presentedWebAd();
        WebView view = ReflectionHelpers.getField(ad, "webView");
        assertTrue(view instanceof NoScrollWebView);
        assertEquals(AD, shadowOf(view).getLastLoadedUrl());
        PopupWindow popup = ReflectionHelpers.getField(ad, "popup");
        assertTrue(popup.isShowing());
        assertEquals(view, popup.getContentView());

        // Two finished pages give a single finished report, and the HTTP error gives none.
        ad.onPageFinished(view, AD);
        ad.onPageFinished(view, "http://ads.example.com/promo/more.html");
        ad.onReceivedHttpError(view, null, new WebResourceResponse("text/html", "utf-8", 404, "Not Found", Collections.emptyMap(), null));
        // A failed image does not fail the ad; a failed main page does, once.
        for (boolean mainFrame : new boolean[]{false, true})
            ad.onReceivedError(view, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(AD) : mainFrame), new WebResourceError() {
                @Override public int getErrorCode() { return -2; }
                @Override public CharSequence getDescription() { return "host lookup"; }
            });
        assertEquals("[DTWebAdFinishedLoading(), DTWebAdLoadingError()]", takeCalls());
    }

    @Test
    public void webAdUrlRules() throws Exception {
        DTWebAd ad = presentedWebAd();
        WebView view = ReflectionHelpers.getField(ad, "webView");
        // Once native code claims this URL, the ad intercepts it and reports dismissal with true,
        // false.
        NativeLibrary.claimedUrls.add("http://ads.example.com/reward");
        assertTrue(ad.shouldOverrideUrlLoading(view, "http://ads.example.com/reward"));
        assertTrue(takeCalls().endsWith("DTWebAdDismissed(true, false)]"));

        // A URL under the ad's base folder ending in __cancel also dismisses with true, false.
        assertTrue(presentedWebAd().shouldOverrideUrlLoading(view, "http://ads.example.com/promo/__cancel"));
        assertTrue(takeCalls().endsWith("DTWebAdDismissed(true, false)]"));

        DTWebAd browsed = presentedWebAd();
        // A page under the base folder loads normally, and a bare __cancel then dismisses with
        // false, false.
        assertFalse(browsed.shouldOverrideUrlLoading(view, "http://ads.example.com/promo/page2.html"));
        assertTrue(browsed.shouldOverrideUrlLoading(view, "__cancel"));
        assertTrue(takeCalls().endsWith("DTWebAdDismissed(false, false)]"));

        // A URL outside the base opens in an external view intent and dismisses with false, true.
        assertTrue(presentedWebAd().shouldOverrideUrlLoading(view, "https://store.example.org/game"));
        assertTrue(takeCalls().endsWith("DTWebAdDismissed(false, true)]"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://store.example.org/game", opened.getDataString());

        DTWebAd noSlash = DTWebAd.DTWebAdCreate(activity);
        // With the base "ads", an outside URL is not intercepted, while the ad's own URL is.
        noSlash.loadURL(AD, "ads");
        assertFalse(noSlash.shouldOverrideUrlLoading(view, "http://games.example/next"));
        assertTrue(noSlash.shouldOverrideUrlLoading(view, AD));
    }
}
