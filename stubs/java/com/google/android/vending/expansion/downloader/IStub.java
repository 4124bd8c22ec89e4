/*
 * Small working replacement for the APK expansion downloader library (outside code, not in this
 * repository), with only the members this app calls. Its licence server stand-in always refuses.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    Messenger getMessenger();

    void connect(Context context);

    void disconnect(Context context);
}
