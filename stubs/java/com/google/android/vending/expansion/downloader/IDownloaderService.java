/*
 * Small working replacement for the APK expansion downloader library (outside code, not in this
 * repository), with only the members this app calls. Its licence server stand-in always refuses.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void onClientUpdated(Messenger clientMessenger);

    void setDownloadFlags(int flags);

    void requestContinueDownload();
}
