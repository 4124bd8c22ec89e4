/*
 * Exercises, under Robolectric, the helper methods of MainActivity and its BaseActivity that the
 * native game code calls, checking both their return values and what they pass back toward native
 * code. Those native calls are not run but recorded as text in NativeLibrary.calls, so tests clear
 * that static list and compare it with the exact string expected. Work a helper posts to the main
 * thread runs only once the main looper is idled, so calls made from another thread are joined and
 * the looper idled before results are read. Device state such as memory, storage, display rotation
 * and networks is set through Robolectric shadows just before each query.
 */
package com.meltanor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import com.meltanor.busderby.MainActivity;

import host.NativeLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NativeHelpersTest {
    /**
     * Built afresh for each test by setUp; every helper under test is called on this instance.
     */
    private MainActivity activity;

    /**
     * The recorder is static and would keep calls from activity startup and from earlier tests, so
     * it is cleared only after the activity is fully set up.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeLibrary.reset();
    }

    /**
     * Calls showAlertDialog from a separate thread, as native code would, with callback id 77 that
     * each click must echo back; joining and then idling the main looper lets posted work run so
     * the dialog is shown before getLatestAlertDialog is read.
     */
    private AlertDialog showDialog(String buttons) throws Exception {
        Thread nativeThread = new Thread(() -> activity.showAlertDialog("Title", "Message", buttons, 77));
        nativeThread.start();
        nativeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Clearing first makes the returned text, such as "[nativeAlertDialogHandler(77, 0)]", hold
     * only what this click sent toward native code.
     */
    private String click(AlertDialog dialog, int which) {
        NativeLibrary.reset();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return NativeLibrary.calls.toString();
    }

    /**
     * A one-label string gives a single positive button that cannot be cancelled, and clicking it
     * reports index 0.
     */
    @Test
    public void alertDialogReportsTheClickedButton() throws Exception {
        AlertDialog dialog = showDialog("OK");
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("[nativeAlertDialogHandler(77, 0)]", click(dialog, DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Labels are split on '|', and the empty piece in "Yes||No" is dropped, so it still gives two
     * buttons: positive reports 0 and negative 1. Three labels fill positive (0), neutral (1, "B")
     * and negative (2).
     */
    @Test
    public void alertDialogButtonCounting() throws Exception {
        AlertDialog two = showDialog("Yes||No");
        assertEquals("No", two.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("[nativeAlertDialogHandler(77, 0)]", click(two, DialogInterface.BUTTON_POSITIVE));
        assertEquals("[nativeAlertDialogHandler(77, 1)]", click(showDialog("Yes|No"), DialogInterface.BUTTON_NEGATIVE));

        AlertDialog three = showDialog("A|B|C");
        assertEquals("B", three.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("[nativeAlertDialogHandler(77, 0)]", click(three, DialogInterface.BUTTON_POSITIVE));
        assertEquals("[nativeAlertDialogHandler(77, 1)]", click(showDialog("A|B|C"), DialogInterface.BUTTON_NEUTRAL));
        assertEquals("[nativeAlertDialogHandler(77, 2)]", click(showDialog("A|B|C"), DialogInterface.BUTTON_NEGATIVE));

        // Four pieces exceed the three dialog buttons, so the whole string becomes one positive
        // button's label, the negative button is hidden, and a click still reports 0.
        AlertDialog four = showDialog("A|B|C|D");
        assertEquals("A|B|C|D", four.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, four.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("[nativeAlertDialogHandler(77, 0)]", click(four, DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * The callback is requested from a background thread; lastThread proves the recorded call for
     * id 5 ran on the main looper's thread.
     */
    @Test
    public void runOnUIThreadCallsBackOnTheMainThread() throws Exception {
        Thread nativeThread = new Thread(() -> activity.runOnUIThread(5));
        nativeThread.start();
        nativeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cpp_callback_handler(5)]", NativeLibrary.calls.toString());
        assertEquals(Looper.getMainLooper().getThread(), NativeLibrary.lastThread);
    }

    /**
     * Version code 7 and country "US" are what the Robolectric environment reports; the other
     * values come from shadows set just before each query.
     */
    @Test
    public void deviceQueries() {
        assertEquals(7, activity.getAppVersionCode());
        assertEquals("US", activity.getCountryCode());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3 × 2^30 = 3,221,225,472 bytes, which getDeviceMemory must return unchanged
        // from MemoryInfo.totalMem.
        memory.totalMem = 3L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(3L << 30, activity.getDeviceMemory());
        assertEquals("Android", activity.getOSName());
        // Block count 1,000,000, free 500 and available 400 are registered; the total uses only
        // the count, 1,000,000 × BLOCK_SIZE, so free space does not enter it.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500, 400);
        assertEquals(1_000_000L * ShadowStatFs.BLOCK_SIZE, BaseActivity.getTotalInternalMemorySize());
        // The name follows main.<version code>.<package>.obb, so version code 7 gives this value.
        assertEquals("main.7.com.meltanor.busderby.obb", activity.getOBBFileName());
        // 36 characters is the hyphenated 8-4-4-4-12 text form of a UUID.
        assertEquals(36, activity.makeUUID().length());

        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        assertEquals(Surface.ROTATION_270, activity.getLandscapeOrientation());

        // Both arrays are filled in place, in pixels and in dp; only positivity is checked because
        // the sizes come from Robolectric's default display.
        int[] size = new int[2];
        float[] sizeDp = new float[2];
        activity.getPhysicalDisplaySize(size, sizeDp);
        assertTrue(size[0] > 0 && size[1] > 0);
        assertTrue(sizeDp[0] > 0 && sizeDp[1] > 0);

        // 480 dpi is a scale of 480 / 160 = 3, so 1080 px converts to 1080 / 3 = 360 dp.
        activity.getResources().getDisplayMetrics().densityDpi = 480;
        assertEquals(360f, BaseActivity.convertPixelsToDp(1080, activity), 0.001f);
    }

    /**
     * Replaces every network the shadowed ConnectivityManager holds with the given ones and
     * returns the activity's verdict for them.
     */
    private int networkWith(NetworkInfo... networks) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).clearAllNetworks();
        for (int i = 0; i < networks.length; i++)
            shadowOf(cm).setNetworkInfo(i, networks[i]); // the key sets the order of the list
        return activity.checkNetworkConnection();
    }

    /**
     * Builds an available network that is either CONNECTED or DISCONNECTED; the private mTypeName
     * field is set by reflection so getTypeName reports "WIFI" for Wi-Fi and "MOBILE" for any
     * other type.
     */
    private static NetworkInfo network(int type, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        return info;
    }

    /**
     * A connected Wi-Fi network gives 2 whatever its place in the list, connected mobile with
     * Wi-Fi down gives 1, and nothing connected gives 0.
     */
    @Test
    public void networkPrecedenceAndWifiStates() {
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, true);
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(2, networkWith(wifi, mobile));
        assertEquals(2, networkWith(mobile, wifi));
        assertEquals(1, networkWith(mobile, network(ConnectivityManager.TYPE_WIFI, false)));
        assertEquals(0, networkWith(network(ConnectivityManager.TYPE_MOBILE, false), network(ConnectivityManager.TYPE_WIFI, false)));

        // Wi-Fi must be both enabled and joined: network id 3 with Wi-Fi on gives 1, id -1
        // (WifiInfo's value for no network) gives 0, and id 3 with Wi-Fi off gives 0.
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setNetworkId(3);
        shadowOf(wifiManager).setConnectionInfo(joined);
        wifiManager.setWifiEnabled(true);
        assertEquals(1, activity.checkWifiOnAndConnected());
        shadowOf(joined).setNetworkId(-1);
        assertEquals(0, activity.checkWifiOnAndConnected());
        shadowOf(joined).setNetworkId(3);
        wifiManager.setWifiEnabled(false);
        assertEquals(0, activity.checkWifiOnAndConnected());
    }

    /**
     * Files sit at two depths under nested directories; File.delete fails on a non-empty
     * directory, so the helper must empty each level before removing it.
     */
    @Test
    public void removeDirectoryDeletesTheWholeTree() throws Exception {
        File root = new File(activity.getFilesDir(), "saves");
        File nested = new File(root, "a/b");
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "slot1.dat").createNewFile());
        assertTrue(new File(root, "index.dat").createNewFile());
        activity.removeDirectory(root.getPath());
        assertFalse(root.exists());
    }

    /**
     * The URL must arrive unchanged as the data of an ACTION_VIEW intent, read from the shadow's
     * list of started activities.
     */
    @Test
    public void openURLStartsAView() {
        activity.openURL("https://example.com/news");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/news"), started.getData());
    }

    /**
     * Result code -1 is Activity.RESULT_OK; request code, result code and data intent must reach
     * native code in a single call, and only the start of the intent's text is compared because
     * its toString goes on with more fields.
     */
    @Test
    public void activityResultReachesNative() {
        Intent request = new Intent("pick");
        activity.startActivityForResult(request, 9);
        shadowOf(activity).receiveResult(request, -1, new Intent("done"));
        assertEquals(1, NativeLibrary.calls.size());
        assertTrue(NativeLibrary.calls.get(0).startsWith("nativeOnActivityResult(9, -1, Intent { act=done"));
    }
}
