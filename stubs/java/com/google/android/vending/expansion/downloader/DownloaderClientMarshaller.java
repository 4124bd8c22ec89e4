/*
 * Small working replacement for the APK expansion downloader library (outside code, not in this
 * repository), with only the members this app calls. Its licence server stand-in always refuses.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import java.io.File;

/** Starts the downloader service when the expansion file is missing, and connects a client to it. */
public class DownloaderClientMarshaller {
    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int MSG_ONDOWNLOADPROGRESS = 11;
    public static final int MSG_ONSERVICECONNECTED = 12;

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;

    /** The pending intent brings the app back when the user taps the download's notification. */
    public static final String EXTRA_PENDING_INTENT = "EPI";

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
                                                     Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
        return startDownloadServiceIfRequired(context, intent, serviceClass);
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
                                                     Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String fileName = "main." + versionCode + "." + context.getPackageName() + ".obb";
        // This stub looks only for the main expansion file in the app's OBB folder (version 7 of
        // package a.b gives main.7.a.b.obb) and, when it is missing, starts the service and
        // returns LVL_CHECK_REQUIRED. The library also consults its own download records and can
        // report that a download is required without a licence check.
        if (new File(context.getObbDir(), fileName).isFile())
            return NO_DOWNLOAD_REQUIRED;
        Intent service = new Intent(notificationClient);
        service.setClass(context, serviceClass);
        context.startService(service);
        return LVL_CHECK_REQUIRED;
    }

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
        return new IStub() {
            private final Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_ONSERVICECONNECTED:
                            client.onServiceConnected((Messenger) msg.obj);
                            break;
                        case MSG_ONDOWNLOADSTATE_CHANGED:
                            client.onDownloadStateChanged(msg.arg1);
                            break;
                        case MSG_ONDOWNLOADPROGRESS:
                            client.onDownloadProgress((DownloadProgressInfo) msg.obj);
                            break;
                    }
                }
            };
            private final Messenger messenger = new Messenger(handler);
            private boolean bound;
            private final ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    handler.obtainMessage(MSG_ONSERVICECONNECTED, new Messenger(service)).sendToTarget();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context context) {
                bound = context.bindService(new Intent(context, serviceClass), connection, Context.BIND_DEBUG_UNBIND);
            }

            @Override
            public void disconnect(Context context) {
                if (bound) context.unbindService(connection);
                bound = false;
            }
        };
    }
}
