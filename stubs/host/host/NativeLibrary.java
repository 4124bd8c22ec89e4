/*
 * Stand-in for the native game library (bus_derby_native, not in this repository), made of
 * Robolectric shadows of the project's native methods. It records each call with its arguments
 * and prints it. DTWebAdHandleURL claims only the URLs a test adds to claimedUrls, and
 * nativeGetBackupData gives back what nativeRestoreBackupData last received for that path.
 */
package host;

import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.meltanor.busderby.DTWebAd;
import com.meltanor.busderby.MainActivity;
import com.meltanor.busderby.MyBackupAgent;
import com.meltanor.busderby.NewsletterFormActivity;
import com.meltanor.util.BannerView;
import com.meltanor.util.BaseActivity;
import com.meltanor.util.PurchaseManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeLibrary {
    /** Each call as "name(arg, arg)", in order. */
    public static final List<String> calls = new ArrayList<>();
    public static final Set<String> claimedUrls = new HashSet<>();
    public static final Map<String, byte[]> backupData = new HashMap<>();
    /** The thread of the last call, so that a test can see where it ran. */
    public static Thread lastThread;

    public static void reset() {
        calls.clear();
        claimedUrls.clear();
        backupData.clear();
    }

    static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) call.append(", ");
            Object arg = args[i];
            call.append(arg instanceof Object[] ? Arrays.toString((Object[]) arg)
                    : arg instanceof byte[] ? new String((byte[]) arg) : String.valueOf(arg));
        }
        String text = call.append(')').toString();
        calls.add(text);
        lastThread = Thread.currentThread();
        System.out.println("native: " + text);
    }

    @Implements(BaseActivity.class)
    public static class ShadowBaseActivity extends ShadowNativeActivity {
        @Implementation
        protected void cpp_callback_handler(long callbackId) {
            record("cpp_callback_handler", callbackId);
        }

        @Implementation
        protected void nativeAlertDialogHandler(long callbackId, int buttonId) {
            record("nativeAlertDialogHandler", callbackId, buttonId);
        }

        @Implementation
        protected void nativeHandleIntent(String linkURL) {
            record("nativeHandleIntent", linkURL);
        }

        @Implementation
        protected void nativeGrantedStoragePermissions() {
            record("nativeGrantedStoragePermissions");
        }

        @Implementation
        protected void nativeOnActivityResult(int requestCode, int resultCode, Intent intent) {
            record("nativeOnActivityResult", requestCode, resultCode, intent);
        }

        @Implementation
        protected void nativeRetrieveAndroidID(String androidId) {
            record("nativeRetrieveAndroidID", androidId);
        }

        @Implementation
        protected void nativeRetrieveDisplaySizeDP(int width, int height, float widthDp, float heightDp) {
            record("nativeRetrieveDisplaySizeDP", width, height, widthDp, heightDp);
        }

        @Implementation
        protected void nativeRetrieveWindowInsets(int left, int right, int top, int bottom) {
            record("nativeRetrieveWindowInsets", left, right, top, bottom);
        }

        @Implementation
        protected void nativeRetrieveScreenRotation(int orientation) {
            record("nativeRetrieveScreenRotation", orientation);
        }
    }

    @Implements(MainActivity.class)
    public static class ShadowMainActivity extends ShadowBaseActivity {
        @Implementation
        protected void nativeApkExpansionDownloaderProgressUpdated(float progress) {
            record("nativeApkExpansionDownloaderProgressUpdated", progress);
        }

        @Implementation
        protected void nativeApkExpansionDownloaderStateUpdated(int state) {
            record("nativeApkExpansionDownloaderStateUpdated", state);
        }
    }

    @Implements(NewsletterFormActivity.class)
    public static class ShadowNewsletterFormActivity extends ShadowActivity {
        @Implementation
        protected void nativeHandleResult(boolean result, String email) {
            record("nativeHandleResult", result, email);
        }
    }

    @Implements(DTWebAd.class)
    public static class ShadowDTWebAd {
        @Implementation
        protected void DTWebAdDismissed(boolean userRefused, boolean openedExternal) {
            record("DTWebAdDismissed", userRefused, openedExternal);
        }

        @Implementation
        protected void DTWebAdFinishedLoading() {
            record("DTWebAdFinishedLoading");
        }

        @Implementation
        protected boolean DTWebAdHandleURL(String url) {
            record("DTWebAdHandleURL", url);
            return claimedUrls.contains(url);
        }

        @Implementation
        protected void DTWebAdLoadingError() {
            record("DTWebAdLoadingError");
        }
    }

    @Implements(BannerView.class)
    public static class ShadowBannerView {
        @Implementation
        protected void nativeHandleBannerEvent(long handle, int event) {
            record("nativeHandleBannerEvent", handle, event);
        }

        @Implementation
        protected void nativeHandleBannerLayout(long handle, int x, int y, int w, int h) {
            record("nativeHandleBannerLayout", handle, x, y, w, h);
        }
    }

    @Implements(PurchaseManager.class)
    public static class ShadowPurchaseManager {
        @Implementation
        protected void nativeHandleProductInfo(int responseCode, String[] productInfo, long callbackId) {
            record("nativeHandleProductInfo", responseCode, productInfo, callbackId);
        }

        @Implementation
        protected void nativeHandlePurchaseUpdate(int responseCode, Purchase purchase) {
            record("nativeHandlePurchaseUpdate", responseCode, purchase);
        }
    }

    @Implements(MyBackupAgent.class)
    public static class ShadowMyBackupAgent {
        @Implementation
        protected byte[] nativeGetBackupData(String path) {
            record("nativeGetBackupData", path);
            return backupData.get(path);
        }

        @Implementation
        protected void nativeRestoreBackupData(String path, byte[] data) {
            record("nativeRestoreBackupData", path, data);
            backupData.put(path, data);
        }

        @Implementation
        protected void nativeRetrieveAndroidID(String androidId) {
            record("nativeRetrieveAndroidID", androidId);
        }
    }
}
