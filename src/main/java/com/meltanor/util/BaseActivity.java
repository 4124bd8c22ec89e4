/*
 * Connects a native-code activity to Android services. At creation it pushes the device ID, the
 * display size, later window insets and each rotation change into native code. Public methods
 * answer queries about network, memory, version, locale and display, and open URLs or delete
 * directories. The layout, music player and purchase manager are each built lazily and kept for
 * the activity's lifetime. Dialogs and UI-thread work return to native code by the callback id
 * they were given. onCreate starts the rotation poll through rotationHandler and lastRotation, and
 * onDestroy stops it.
 */
package com.meltanor.util;

import android.app.ActivityManager;
import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BaseActivity extends NativeActivity {
    /**
     * Starts at -1, which matches no rotation value (0 to 3), so the first poll always reports.
     */
    private int lastRotation = -1;
    private Handler rotationHandler;
    private RelativeLayout mainLayout;
    private MusicPlayer musicPlayer;
	private PurchaseManager purchaseManager;

    /**
     * Deletes depth-first, so a directory is emptied before its own delete. Results of delete are
     * ignored, so a failed deletion passes silently.
     */
    private void deleteRecursively(File file) {

        if (file.isDirectory())
        {
            for (File child : file.listFiles())
            {
                deleteRecursively(child);
            }
        }
    
        file.delete();
    }

    /**
     * Divides by the density scale. At 480 dpi the scale is 480 / 160 = 3, so 1080 px gives 360
     * dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Called by runOnUIThread on the UI thread with the id that native code passed in.
     */
    private native void cpp_callback_handler(long callback_id);

    /**
     * Size of the data partition in bytes, computed in long to avoid overflow: 4096-byte blocks
     * times 1,000,000 blocks gives 4,096,000,000.
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return totalBlocks * blockSize;
    }

    /**
     * Package-private so the dialog button listeners can call it. button_id is 0, 1 or 2, as set
     * by AlertDialogRunnable.
     */
    final native void nativeAlertDialogHandler(long callback_id, int button_id);

    private native void nativeHandleIntent(String linkURL);

    protected native void nativeGrantedStoragePermissions();

    private native void nativeOnActivityResult(int requestCode, int resultCode, Intent intent);

    private native void nativeRetrieveAndroidID(String Android_id);

    private native void nativeRetrieveDisplaySizeDP(int width, int height, float widthDp, float heightDp);

    private native void nativeRetrieveWindowInsets(int left, int right, int top, int bottom);

    private native void nativeRetrieveScreenRotation(int orientation);

    /**
     * The product, subscription and key hooks return empty values unless a subclass overrides
     * them. getPurchaseManager reads the lists, and PurchaseManager verifies purchases with
     * getUnscrambledString.
     */
    protected List<String> getSubscriptionIds() { return Collections.emptyList(); }

    protected List<String> getProductIds() { return Collections.emptyList(); }

    protected String getBase64PublicKey() { return ""; }

    protected String getUnscrambledString() { return getBase64PublicKey(); }

    /**
     * Returns 2 for a connected Wi-Fi network, 1 when only mobile is connected, and 0 otherwise.
     * The "< 2" and "< 1" guards let Wi-Fi win in any order: a connected MOBILE entry followed by
     * a connected WIFI entry gives 1, then 2.
     */
    public int checkNetworkConnection() {
        ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null)
            return 0;
        int connectionType = 0;
        for (NetworkInfo netInfo : connMgr.getAllNetworkInfo()) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected() && (connectionType < 2))
                    connectionType = 2;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected() && (connectionType < 1))
                    connectionType = 1;
        }
        return connectionType;
    }
    
    /**
     * Returns -1 with no Wi-Fi service, 0 if the adapter is off or not joined to a network
     * (network id -1), and 1 if joined.
     */
    public int checkWifiOnAndConnected() {
        WifiManager wifiMgr = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null)
            return -1;
    
        if (wifiMgr.isWifiEnabled()) { // Wi-Fi adapter is ON
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
    
            if( wifiInfo.getNetworkId() == -1 ){
            return 0; // Not connected to an access point
            }
            return 1; // Connected to an access point
        }
        else {
            return 0; // Wi-Fi adapter is OFF
        }
    }
    
    /**
     * Returns 0 when the package lookup fails.
     */
    public int getAppVersionCode() {
        int appVersionCode = 0;
        try {
            appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersionCode;
    }
    
    public String getCountryCode() {
        return getResources().getConfiguration().locale.getCountry();
    }

    /**
     * Total device RAM in bytes, as reported by ActivityManager.
     */
    public long getDeviceMemory() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    /**
     * Returns the default display's current rotation constant, from 0 to 3.
     */
    public int getLandscapeOrientation() {
        return getWindowManager().getDefaultDisplay().getRotation();
    }

    /**
     * The first call creates the root layout, attaches the insets listener on API 20+ and installs
     * it as the content view. Later calls return the same instance.
     */
    public RelativeLayout getMainLayout() {
        if (mainLayout == null) {
            mainLayout = new RelativeLayout(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
                mainLayout.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                    // Each side takes the largest of the cutout safe inset (API 28+), the bar
                    // height and the gesture inset (API 29+); the bar height applies to the bottom
                    // only. Example: real height 2400 and app height 2280 give barBottom 120; a
                    // cutout bottom of 0 and a gesture bottom of 63 leave bottom at 120.
                    int left = 0;
                    int right = 0;
                    int top = 0;
                    int bottom = 0;

                    Point displaySize = new Point();
                    getWindowManager().getDefaultDisplay().getSize(displaySize);
                    Point realSize = new Point();
                    getWindowManager().getDefaultDisplay().getRealSize(realSize);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        DisplayCutout cutout = insets.getDisplayCutout();
                        if (cutout != null) {
                            left = cutout.getSafeInsetLeft();
                            right = cutout.getSafeInsetRight();
                            top = cutout.getSafeInsetTop();
                            bottom = cutout.getSafeInsetBottom();
                        }
                    }
                    //old way to get bottom inset: subtract getDisplay's size y from getRealSizes size y
                    int barBottom = realSize.y - displaySize.y;
                    if (barBottom > bottom) bottom = barBottom;
                    //new way to get bottom inset: use getSystemGestureInset bottom
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Insets gestureInsets = insets.getSystemGestureInsets();
                        if (gestureInsets.left > left) left = gestureInsets.left;
                        if (gestureInsets.right > right) right = gestureInsets.right;
                        if (gestureInsets.top > top) top = gestureInsets.top;
                        if (gestureInsets.bottom > bottom) bottom = gestureInsets.bottom;
                    }
        
                    Log.i("window insets", "left:" + left + ", right:" + right + ", bottom:" + bottom + ", top:" + top);
                    nativeRetrieveWindowInsets(left, right, top, bottom);
                    // Returns the insets unconsumed so child views still receive them.
                    return insets;
                    }
                });

            setContentView(mainLayout, new RelativeLayout.MarginLayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        return mainLayout;
    }

    /**
     * Built on first use; the same player serves every later call.
     */
    public MusicPlayer getMusicPlayer() {
        if (musicPlayer == null)
            musicPlayer = new MusicPlayer(this);
        return musicPlayer;
    }

    /**
     * Version code 5 gives "main.5.<package name>.obb". This throws unless a subclass overrides
     * getOBBVersionCode.
     */
    public String getOBBFileName() {
        return "main."+Integer.toString(getOBBVersionCode())+"."+getPackageName()+".obb";
    }
    
    public int getOBBVersionCode()
    {
        throw new RuntimeException("getOBBVersionCode is not implemented!");
    }

    public String getOSName() {
        return "Android";
    }

    /**
     * The caller passes arrays of at least two elements. They are filled with the full physical
     * display size in pixels, system bars included, and the same size in dp using the real
     * metrics' density.
     */
    public void getPhysicalDisplaySize(int[] size, float[] sizedp) {
        Point p = new Point();
        this.getWindowManager().getDefaultDisplay().getRealSize(p);
        size[0] = p.x;
        size[1] = p.y;
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        sizedp[0] = p.x/(metrics.densityDpi/(float) DisplayMetrics.DENSITY_DEFAULT);
        sizedp[1] = p.y/(metrics.densityDpi/(float) DisplayMetrics.DENSITY_DEFAULT);
    }

	/**
	 * Built once, so the product and subscription lists are read only on the first call.
	 */
	public PurchaseManager getPurchaseManager() {
		if (purchaseManager == null) {
			List<String> productIds = getProductIds();
			List<String> subscriptionIds = getSubscriptionIds();
			purchaseManager = new PurchaseManager(this, productIds, subscriptionIds);
		}
		return purchaseManager;
	}
    
    public String makeUUID() {
        return UUID.randomUUID().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to native code after the framework has handled it.
        nativeOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Get Android ID
        String androidID = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
        // Native code gets the device ID before the display size, the layout and the rotation poll
        // are set up.
        nativeRetrieveAndroidID(androidID);
        //Get Display Size
        Point p = new Point();
        // getSize gives the app area without system decorations, unlike getRealSize in
        // getPhysicalDisplaySize, so these numbers can be smaller.
        this.getWindowManager().getDefaultDisplay().getSize(p);
        float width_dp = convertPixelsToDp(p.x, this);
        float height_dp = convertPixelsToDp(p.y, this);
        nativeRetrieveDisplaySizeDP(p.x, p.y, width_dp, height_dp);
        // Ensure mainlayout is constructed
        getMainLayout();


        Log.i("TAG", "SERIAL: " + Build.SERIAL);
        Log.i("TAG", "DISPLAY: " + Build.DISPLAY);
        Log.i("TAG", "MODEL: " + Build.MODEL);
        Log.i("TAG", "ID: " + Build.ID);
        Log.i("TAG", "Manufacture: " + Build.MANUFACTURER);
        Log.i("TAG", "brand: " + Build.BRAND);
        Log.i("TAG", "type: " + Build.TYPE);
        Log.i("TAG", "user: " + Build.USER);
        Log.i("TAG", "BASE: " + Build.VERSION_CODES.BASE);
        Log.i("TAG", "INCREMENTAL " + Build.VERSION.INCREMENTAL);
        Log.i("TAG", "SDK  " + Build.VERSION.SDK);
        Log.i("TAG", "BOARD: " + Build.BOARD);
        Log.i("TAG", "BRAND " + Build.BRAND);
        Log.i("TAG", "HOST " + Build.HOST);
        Log.i("TAG", "FINGERPRINT: "+Build.FINGERPRINT);
        Log.i("TAG", "Version Code: " + Build.VERSION.RELEASE);


        // Polls rotation every 500 ms on the main thread until onDestroy. Native code hears only
        // about changes, plus the first reading.
        rotationHandler = new Handler();
        final Runnable runnable = new Runnable() {

            @Override
            public void run() {
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                if (rotation != lastRotation) {
                    nativeRetrieveScreenRotation(rotation);
                    lastRotation = rotation;
                }

                rotationHandler.postDelayed(this, 500);
            }
        };

        // The first run is synchronous, so native code gets the initial rotation before onCreate
        // returns; each later run is posted 500 ms after the previous one.
        runnable.run();
    }
    
    @Override
    protected void onDestroy()
    {
        // A null token removes every pending post, which ends the self-rescheduling rotation poll.
        rotationHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Intent intent = getIntent();
        if (intent != null) {
            String linkURL = intent.getDataString();
            // Sends the launching intent's data URI, or an empty string when there is none, so
            // native code never receives null.
            nativeHandleIntent(linkURL == null ? "" : linkURL);
        }
    }
    
    public void openURL(String url) {
        // Writes the URL to standard output before opening it with an ACTION_VIEW intent.
        System.out.print(url);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    
    public void removeDirectory(String dirName) {
        deleteRecursively(new File(dirName));
    }

    /**
     * Posts to the UI thread, then hands the id back to native code there. If the caller is
     * already on the UI thread, runOnUiThread runs it at once.
     */
    public void runOnUIThread(final long callback_id) {
        runOnUiThread(new Runnable() {
            public void run() {
                cpp_callback_handler(callback_id);
            }
         });
    }

    public void showAlertDialog(String title, String message, String buttons, long callback_id) {
        // The activity fills both the BaseActivity and the Activity parameter.
        runOnUiThread(new AlertDialogRunnable(this, this, title, message, buttons, callback_id));
    }
}
