/*
 * Main game activity. It loads the native library, tells the base activity which store products
 * and subscription exist, supplies its unscrambled key string, and connects several platform
 * services to native code. For the APK expansion download it starts the service when needed, holds
 * a client stub that is connected in onResume and disconnected in onStop, and forwards progress
 * and state to native callbacks until a final state releases the stub. It also asks for storage
 * permissions, reporting success to native code or asking again, schedules key-value backups and
 * restores, and opens the newsletter form.
 */
package com.meltanor.busderby;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.app.backup.RestoreObserver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Messenger;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meltanor.util.BaseActivity;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.util.Arrays;
import java.util.List;

public class MainActivity extends BaseActivity implements IDownloaderClient {
    private BackupManager backupManager;
    private IDownloaderService downloaderService;
    private IStub downloaderStub;
    static {
        Log.i("MainActivity", "loading native lib");
        System.loadLibrary("bus_derby_native");
    }

    @Override
    protected List<String> getSubscriptionIds() {
        return Arrays.asList(
                "com.meltanor.busderby.product.adfree"
        );
    }
    @Override
    protected List<String> getProductIds() {
        return Arrays.asList(
                "com.meltanor.busderby.product.coinpack1",
                "com.meltanor.busderby.product.coinpack2",
                "com.meltanor.busderby.product.coinpack3",
                "com.meltanor.busderby.product.coinpack4",
                "com.meltanor.busderby.product.coinboost",
                "com.meltanor.busderby.product.adfree"
        );
    }

    // places each character of the string at the position given by the order table
    @Override
    protected String getUnscrambledString() {
        // Rebuilds a 392-character string: character i of the literal is written to index
        // order[i], so the table, not the literal's order, decides where each character ends up.
        int[] order = {0, 1, 2, 119, 138, 195, 78, 7, 354, 96, 10, 349, 12, 335, 14, 34, 336, 148, 206, 251, 353, 328, 22,
            23, 205, 25, 28, 101, 351, 309, 159, 31, 196, 275, 365, 237, 298, 270, 44, 313, 40, 115, 293, 113, 121,
            45, 69, 93, 389, 63, 50, 203, 52, 53, 54, 55, 288, 57, 222, 125, 334, 61, 358, 213, 157, 65, 66, 42,
            200, 126, 62, 134, 72, 73, 64, 108, 9, 77, 199, 15, 80, 226, 88, 83, 133, 35, 248, 87, 255, 378, 90, 91,
            92, 47, 137, 95, 76, 344, 98, 256, 247, 182, 102, 109, 250, 105, 106, 107, 49, 299, 110, 145, 37, 175,
            228, 171, 174, 117, 286, 225, 265, 38, 122, 386, 124, 346, 41, 377, 128, 129, 130, 131, 232, 238, 111,
            154, 343, 201, 4, 139, 140, 273, 142, 143, 144, 71, 381, 147, 17, 149, 181, 151, 103, 152, 135, 155,
            156, 390, 158, 327, 70, 123, 162, 32, 164, 165, 166, 167, 168, 376, 295, 280, 260, 173, 172, 322, 176,
            178, 177, 185, 236, 150, 27, 183, 184, 179, 186, 367, 188, 161, 230, 191, 192, 29, 99, 163, 3, 197, 198,
            6, 305, 291, 202, 51, 204, 24, 116, 58, 355, 209, 210, 193, 212, 331, 214, 215, 216, 81, 218, 257, 86,
            26, 190, 223, 224, 5, 240, 112, 317, 229, 207, 74, 132, 233, 234, 231, 36, 85, 60, 239, 68, 274, 242,
            243, 244, 245, 246, 387, 94, 249, 104, 160, 252, 253, 208, 235, 194, 254, 39, 259, 278, 261, 100, 323,
            264, 30, 320, 329, 269, 268, 20, 271, 169, 141, 241, 21, 276, 277, 18, 284, 46, 281, 266, 283, 303, 211,
            118, 388, 56, 383, 153, 326, 307, 189, 330, 170, 296, 297, 180, 227, 300, 301, 302, 285, 304, 217, 306,
            221, 308, 290, 13, 311, 312, 258, 314, 48, 316, 114, 362, 319, 59, 321, 89, 263, 324, 310, 220, 120,
            363, 267, 43, 279, 332, 333, 84, 294, 289, 287, 97, 339, 359, 341, 352, 136, 338, 345, 282, 347, 348,
            262, 350, 292, 370, 11, 8, 82, 356, 357, 373, 382, 360, 368, 318, 33, 364, 75, 366, 187, 361, 369, 342,
            371, 372, 19, 374, 375, 272, 127, 379, 79, 380, 146, 340, 219, 384, 16, 67, 325, 337, 315, 385, 391};
        StringBuffer buffer = new StringBuffer();
        // The length is set first so setCharAt can write any index below 392; an index that no
        // table entry names keeps its '\0' fill.
        buffer.setLength(392);
        for (int i = 0; i < 392; ++i) {
            buffer.setCharAt(order[i], "MIInEdpNEUkThbiIhQ1RnQEFUAAlSGfA1a8PcglkAJdf/UH0QDvZDbzzsDmUgLIHNhLErbntbMnZg8mGIbhMoBPXwslAKV13/SsdCOXoGucCdLyngz6ZVjjWQKsIQoQGnA0WtQg1nmIC+XISGea1wqg1Wb2RVAWjzyEMASq30Yl6e+PGxKe1lZCdoga7Qb5TCQiUBnaAMFbXDA9e3ej4/wjMw2I5tOHFejxLnZj+Wyd2CUuL54e+S2ID/s992pvI0VCMpcpqL8vDuYAesUsQti078n30g7zAcmS2JS6ZIflXJAXnLWSwyBkdh+thHLhuHRFMFbtHXcAJAwdkXBd3iHMxFzsRjnznXqBAYmzOmGaIv3QvnMiE7B21jSDbXqr3g9bUTjwB".charAt(i));
        }
        return buffer.toString();
    }

    public boolean downloadExpansionFile() {
        // The intent the downloader can fire to bring this activity back, clearing any activities
        // above it.
        Intent launchIntent = new Intent(this, MainActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int status;
        try {
            // If the package can't be looked up, the method returns false, the same result as when
            // no download is needed.
            status = DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, MyDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // Any status other than NO_DOWNLOAD_REQUIRED means the service has work to do, so a stub
        // is created to receive its callbacks; true tells the caller to wait for them.
        if (status != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
            downloaderStub = DownloaderClientMarshaller.CreateStub(this, MyDownloaderService.class);
            downloaderStub.connect(this);
            return true;
        }
        return false;
    }

    @Override
    public int getOBBVersionCode() {
        return 7;
    }

    protected native void nativeApkExpansionDownloaderProgressUpdated(float progress);
    protected native void nativeApkExpansionDownloaderStateUpdated(int state);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null)
            Log.i("MainActivity onCreate", "intent: " + getIntent().toString());
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        // Reports a fraction to native code: 50 of 200 gives 0.25.
        Log.i("onDownloadProgress", progress.mOverallProgress + " / " + progress.mOverallTotal);
        // Divided as floats, so a total of 0 yields NaN or infinity rather than an exception.
        nativeApkExpansionDownloaderProgressUpdated((float) progress.mOverallProgress / progress.mOverallTotal);
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        Log.i("onDownloadStateChanged", "" + newState);
        // Native code sees every state, including the ones handled below.
        nativeApkExpansionDownloaderStateUpdated(newState);
        // allow downloading over cellular and continue
        if (newState == STATE_PAUSED_NEED_CELLULAR_PERMISSION || newState == STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION) {
            if (downloaderService != null) {
                downloaderService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
                downloaderService.requestContinueDownload();
            }
        }
        // finished states: disconnect from the downloader
        switch (newState) {
            case STATE_COMPLETED:
            case STATE_FAILED_UNLICENSED:
            case STATE_FAILED_FETCHING_URL:
            case STATE_FAILED_SDCARD_FULL:
            case STATE_FAILED_CANCELED:
            case STATE_FAILED:
                if (downloaderStub != null) {
                    downloaderStub.disconnect(this);
                    // Cleared so that a later onStop or another final state does not disconnect
                    // again.
                    downloaderStub = null;
                }
                downloaderService = null;
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 112 is the request code used by requestStoragePermissions.
        if (requestCode == 112){
            int grantedCount = 0;
            for (int i = 0; i < grantResults.length; i++)
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    ++grantedCount;
            Log.i("native-activity", "Permissions granted: " + grantedCount);
            // Two permissions are requested, so anything short of both being granted, including an
            // empty result array, counts as failure.
            if (grantedCount != 2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
                builder.setTitle("SDCARD read/write permissions are required to continue!");
                builder.setMessage("For accessing game data only.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which){
                        requestStoragePermissions();
                    }
                });
                builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                // The dialog can't be cancelled, so the user must either ask again with OK or
                // leave with Exit.
                builder.setCancelable(false);
                builder.create().show();
            } else
                nativeGrantedStoragePermissions();
        }
    }

    @Override
    protected void onResume() {
        // Reconnects the stub while a download is still pending; onStop disconnects it.
        if (downloaderStub != null) downloaderStub.connect(this);
        super.onResume();
    }

    @Override
    public void onServiceConnected(Messenger messenger) {
        Log.i("onServiceConnected", "");
        downloaderService = DownloaderServiceMarshaller.CreateProxy(messenger);
        // Registers the stub's messenger so the service sends its callbacks back here;
        // downloaderStub is non-null because it is created before connect is called.
        downloaderService.onClientUpdated(downloaderStub.getMessenger());
    }

    @Override
    protected void onStop() {
        if (downloaderStub != null) downloaderStub.disconnect(this);
        super.onStop();
    }

    public void requestBackupData() {
        // Created lazily and shared with requestRestoreData.
        if (backupManager == null) backupManager = new BackupManager(this);
        // Only flags that data changed; the system schedules the backup itself later.
        backupManager.dataChanged();
    }
    public void requestRestoreData() {
        if (backupManager == null) backupManager = new BackupManager(this);
        // Every observer callback just defers to the base implementation, and the returned status
        // is only logged.
        int rv = backupManager.requestRestore(new RestoreObserver() {
            @Override
            public void onUpdate(int nowBeingRestored, String currentPackage) {
                super.onUpdate(nowBeingRestored, currentPackage);
            }

            @Override
            public void restoreFinished(int error) {
                super.restoreFinished(error);
            }

            @Override
            public void restoreStarting(int numPackages) {
                super.restoreStarting(numPackages);
            }
        });
        Log.i("requestRestoreData: ", Integer.toString(rv));
    }
    public void requestStoragePermissions() {
        int writeResult = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readResult = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Asks for both permissions only if either is missing; when both are already granted,
        // native code is told at once without a prompt.
        if (writeResult != PackageManager.PERMISSION_GRANTED || readResult != PackageManager.PERMISSION_GRANTED) {
            Log.i("native-activity", "Request external storage permission");
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    112);
        } else
            nativeGrantedStoragePermissions();
    }

    public void showNewsletterForm() {
        // The newsletter screen is started on the UI thread, so callers on other threads can use
        // this method.
        runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(MainActivity.this, NewsletterFormActivity.class);
                startActivity(intent);
            }
        });
    }
}
