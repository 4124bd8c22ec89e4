/*
 * Small working replacement for the APK expansion downloader library (outside code, not in this
 * repository), with only the members this app calls. Its licence server stand-in always refuses.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The downloader service: it checks the licence before it downloads, and tells each connected
 * client its state.
 */
public abstract class DownloaderService extends Service implements IDownloaderService {
    private final Set<Messenger> clients = new LinkedHashSet<>();
    private int state = IDownloaderClient.STATE_IDLE;
    private int flags;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_CLIENT_UPDATED:
                    onClientUpdated(msg.replyTo);
                    break;
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    setDownloadFlags(msg.arg1);
                    break;
                case DownloaderServiceMarshaller.MSG_CONTINUE_DOWNLOAD:
                    requestContinueDownload();
                    break;
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    public int getDownloadFlags() {
        return flags;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkLicence();
        return START_NOT_STICKY;
    }

    @Override
    public void onClientUpdated(Messenger clientMessenger) {
        clients.add(clientMessenger);
        sendState(clientMessenger);
    }

    @Override
    public void setDownloadFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public void requestContinueDownload() {
        checkLicence();
    }

    /** The download may start only once the licence server allows it, which never happens here. */
    private void checkLicence() {
        if (!licenceServerAllows(getPublicKey(), getSALT())) {
            state = IDownloaderClient.STATE_FAILED_UNLICENSED;
            for (Messenger client : new ArrayList<>(clients)) sendState(client);
            stopSelf();
        }
    }

    /** Stand-in for the licence server: it always refuses. */
    private static boolean licenceServerAllows(String publicKey, byte[] salt) {
        Log.i("DownloaderService", "licence check refused (" + publicKey.length() + "-character key)");
        return false;
    }

    private void sendState(Messenger client) {
        try {
            client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
        } catch (RemoteException e) {
            clients.remove(client);
        }
    }
}
