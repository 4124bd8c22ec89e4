/*
 * Small working replacement for the APK expansion downloader library (outside code, not in this
 * repository), with only the members this app calls. Its licence server stand-in always refuses.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/** Sends a client's calls to the downloader service as messages. */
public class DownloaderServiceMarshaller {
    public static final int MSG_CLIENT_UPDATED = 1;
    public static final int MSG_SET_DOWNLOAD_FLAGS = 2;
    public static final int MSG_CONTINUE_DOWNLOAD = 3;

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message msg = Message.obtain(null, MSG_CLIENT_UPDATED);
                msg.replyTo = clientMessenger;
                send(msg);
            }

            @Override
            public void setDownloadFlags(int flags) {
                send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
            }

            @Override
            public void requestContinueDownload() {
                send(Message.obtain(null, MSG_CONTINUE_DOWNLOAD));
            }

            private void send(Message msg) {
                try {
                    service.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
