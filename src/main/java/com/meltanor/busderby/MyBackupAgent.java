/*
 * Connects Android key-value backup to native code. onBackup asks native code for one blob built
 * from the app's files directory and stores it under the key "storedData". onRestore finds that
 * key and hands the bytes back to native code with the same path, skipping any other entity.
 * onCreate passes the device's Android ID to native code before either of them runs.
 */
package com.meltanor.busderby;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.Log;

import java.io.IOException;

public class MyBackupAgent extends BackupAgent {
    static {
        Log.i("MyBackupAgent", "loading native lib");
        System.loadLibrary("bus_derby_native");
        try {
            Class.forName("android.app.backup.BackupManager");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    private native byte[] nativeGetBackupData(String path);
    private native void nativeRestoreBackupData(String path, byte[] data);
    private native void nativeRetrieveAndroidID(String androidID);

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        byte[] buf = nativeGetBackupData(getFilesDir().getAbsolutePath());
        // A null blob writes no entity, which leaves this backup pass empty.
        if (buf != null)
        {
            data.writeEntityHeader("storedData", buf.length);
            data.writeEntityData(buf, buf.length);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String androidID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        nativeRetrieveAndroidID(androidID);
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        while (data.readNextHeader()) {
            String key = data.getKey();
            int dataSize = data.getDataSize();
            // If the key is ours.  Note this key was used when
            // we wrote the backup entity header
            if ("storedData".equals(key)) {
                // Read the entity into a buffer
                byte [] buf = new byte[dataSize];
                data.readEntityData(buf, 0, dataSize);
                nativeRestoreBackupData(getFilesDir().getAbsolutePath(), buf);
            }

            // Ignore any other backed-up types
            else {
                // Skipping is needed to move past entities this agent does not read.
                data.skipEntityData();
            }
        }
    }
}
