/*
 * Shows a web ad in three steps that must run in order: DTWebAdCreate, then loadURL, then present.
 * loadURL builds a hidden WebView and starts loading; this client tells native code when the first
 * page finishes or the main frame fails, and present then shows the view in a full-screen popup.
 * Every link the page follows goes through handleUrl, which lets native code claim it, closes the
 * ad on a trailing "__cancel" segment, hands off-base links to the activity's openURL, or
 * otherwise lets the page navigate.
 */
package com.meltanor.busderby;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.meltanor.util.BaseActivity;

public class DTWebAd extends WebViewClient {
    private BaseActivity activity;
    private WebView webView;
    private String initialUrl;
    private String baseUrl;
    /**
     * Becomes true the first time an in-base URL other than the initial one is allowed to load,
     * and nothing here clears it; each dismissal reports its negation as userRefused.
     */
    private boolean navigatedAway;
    /**
     * Null until present runs; onPageFinished and handleUrl treat null as the ad not being on
     * screen.
     */
    private PopupWindow popup;

    DTWebAd(BaseActivity _activity) {
        activity = _activity;
        navigatedAway = false;
    }

    public static DTWebAd DTWebAdCreate(BaseActivity _activity) {
        return new DTWebAd(_activity);
    }

    /**
     * Implemented in native code; this class only calls them to report progress or to ask whether
     * native code claims a URL.
     */
    private native void DTWebAdDismissed(boolean userRefused, boolean openedExternal);
    private native void DTWebAdFinishedLoading();
    private native boolean DTWebAdHandleURL(String url);
    private native void DTWebAdLoadingError();

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        webView = null;
    }

    /**
     * @param url the page to load
     * @param fullUrl a URL whose part before the first single slash becomes the allowed base URL
     */
    public void loadURL(String url, String fullUrl) {
        // A second call is ignored once a view exists, so one instance loads one ad.
        if (webView != null) return;
        initialUrl = url;
        webView = new NoScrollWebView(activity);
        // Kept invisible and unattached until present puts it in the popup.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setDisplayZoomControls(false);
        int slashIndex = -1;
        for (int i = 1; i < fullUrl.length() - 1; ++i) {
            if (fullUrl.charAt(i - 1) != '/' &&
                    fullUrl.charAt(i) == '/' &&
                    fullUrl.charAt(i + 1) != '/') {
                slashIndex = i;
                break;
            }
        }
        // With no such slash, a fixed base is used instead.
        baseUrl = slashIndex == -1 ? "http://games.example" : fullUrl.substring(0, slashIndex);
        webView.loadUrl(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Exact match only, so a redirect that lands on a different URL doesn't report completion.
        if (url.equals(initialUrl))
            DTWebAdFinishedLoading();
        // Only the hidden view is paused; once presented, later pages keep playing.
        if (popup == null)
            webView.onPause();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // getDescription needs API 23. Only a failed main page fails the ad, not a subresource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            Log.e("DTWebAd", "received error: " + error.getDescription());
        if (request.isForMainFrame())
            DTWebAdLoadingError();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Below API 23 only this overload runs, and only for the main page; from 23 on the one
        // above reports it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            DTWebAdLoadingError();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            Log.e("DTWebAd", "received http error: " + errorResponse.getStatusCode());
    }

    public void present() {
        // Before loadURL there is no view, so presenting does nothing.
        if (webView == null) return;
        // View and popup work is posted to the UI thread, so present can be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout containerLayout = activity.getMainLayout();
                webView.setVisibility(View.VISIBLE);
                // Undoes the onPause applied while the view was hidden.
                webView.onResume();
                webView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        Log.i("DTWebAd", "layout change, x = " + left + ", y = " + top + ", w = " + (right - left) + ", h = " + (bottom - top));
                    }
                });
                popup = new PopupWindow(activity);
                popup.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
                popup.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
                popup.setContentView(webView);
                // Strictly above API 23 the popup drops down from the container; on 23 and below
                // it is centred in the container's window.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                    popup.showAsDropDown(containerLayout);
                else
                    popup.showAtLocation(containerLayout, Gravity.CENTER, 0, 0);
                popup.update();
            }
        });
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Returns true when the WebView must not load the URL itself. The checks run in a fixed order:
     * native claim, "__cancel", off-base, then allowed. Before present, the first three still
     * block the load but dismiss nothing, because popup is null.
     */
    private boolean handleUrl(final String url) {
        if (DTWebAdHandleURL(url)) {
            // The dismissal runs on the UI thread; userRefused is true when the user never left
            // the initial page.
            if (popup != null) this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popup.dismiss();
                    DTWebAdDismissed(!navigatedAway, false);
                }
            });
            return true;
        }
        int lastSlash = url.lastIndexOf('/');
        String trailing = lastSlash != -1 ? url.substring(lastSlash + 1) : url;
        if (trailing.equals("__cancel")) {
            if (popup != null) this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popup.dismiss();
                    DTWebAdDismissed(!navigatedAway, false);
                }
            });
            return true;
        } else if (!url.startsWith(baseUrl)) {
            // links outside the base URL close the ad and are opened externally
            if (popup != null) this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    popup.dismiss();
                    DTWebAdDismissed(false, true);
                    // The ad is reported closed before the URL is handed to the activity to open.
                    activity.openURL(url);
                }
            });
            return true;
        } else {
            // remember whether we've navigated away from the initial page
            if (!url.equals(initialUrl)) navigatedAway = true;
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both overloads route through handleUrl; a false result defers to the default
        // WebViewClient behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && handleUrl(request.getUrl().toString()))
            return true;
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        if (handleUrl(url)) return true;
        return super.shouldOverrideUrlLoading(view, url);
    }
}
