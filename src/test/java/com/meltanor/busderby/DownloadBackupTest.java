/*
 * Exercises MainActivity's expansion-file download, the downloader service, the alarm receiver and
 * the backup agent under Robolectric. Setup builds the downloader service directly and registers
 * its binder, so the activity's bind reaches that same service. It then starts the activity and
 * clears the recorded native calls, so each test sees only the calls it causes. The download tests
 * replay the intent the activity starts and idle the main looper between steps, so posted
 * callbacks run before the checks. The backup tests check that a restored entry reaches native
 * code and that a later backup writes it back.
 */
package com.meltanor.busderby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderService;

import host.NativeLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadBackupTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MyDownloaderService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The device's shared storage, where the obb folder is; it outlives a single test.
        if (app.getObbDir() == null) ShadowEnvironment.addExternalDir("sdcard");
        // The host's part: Android would create the service when it is bound.
        service = Robolectric.buildService(MyDownloaderService.class).create().get();
        // A bind to this component name gets the service's own binder, so the activity connects to
        // the instance built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyDownloaderService.class), service.onBind(null));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Cleared after setup, so calls made while the activity starts up are not counted.
        NativeLibrary.reset();
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as service-connection callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nothingToDownloadWhenTheFileIsThere() throws Exception {
        File obb = new File(app.getObbDir(), "main.7.com.meltanor.busderby.obb");
        // The non-short-circuit or runs both calls, and the check passes when either the folder or
        // the file is newly made.
        assertTrue(obb.getParentFile().mkdirs() | obb.createNewFile());
        // With the file in place, the activity reports that there is nothing to download, and it
        // neither binds nor starts the service.
        assertFalse(activity.downloadExpansionFile());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertEquals(null, shadowOf(app).getNextStartedService());
        // The file is removed because the shared storage outlives this test.
        assertTrue(obb.delete());
    }

    @Test
    public void refusedLicenceEndsTheDownload() {
        assertTrue(activity.downloadExpansionFile());
        // The activity starts the service with an intent, and the test hands that intent to the
        // service by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyDownloaderService.class.getName(), started.getComponent().getClassName());
        idle();
        service.onStartCommand(started, 0, 1);
        idle();
        // Exactly two state updates reach native code, and the activity then unbinds its one
        // connection.
        assertEquals("[nativeApkExpansionDownloaderStateUpdated(1), nativeApkExpansionDownloaderStateUpdated(15)]", NativeLibrary.calls.toString());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // A full pause-to-resume cycle does not bind again once the download has ended.
        controller.pause().stop().restart().start().resume();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        // Progress of 50 out of 200 reaches native code as the fraction 0.25.
        activity.onDownloadProgress(new DownloadProgressInfo(200, 50));
        assertTrue(NativeLibrary.calls.contains("nativeApkExpansionDownloaderProgressUpdated(0.25)"));
    }

    @Test
    public void cellularStatesContinueThroughTheService() {
        // A state change made before any download is passed straight to native code.
        activity.onDownloadStateChanged(9);
        assertEquals("[nativeApkExpansionDownloaderStateUpdated(9)]", NativeLibrary.calls.toString());
        activity.downloadExpansionFile();
        idle();
        controller.pause().stop();
        // Stopping the activity unbinds its single service connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        controller.restart().start().resume();
        idle();
        NativeLibrary.reset();
        // After state 8 and an idle, the service's download flags are expected to allow cellular
        // downloads.
        activity.onDownloadStateChanged(8);
        idle();
        assertEquals(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR, service.getDownloadFlags());
        // Continuing makes the service check its licence again, which is refused.
        assertEquals("[nativeApkExpansionDownloaderStateUpdated(8), nativeApkExpansionDownloaderStateUpdated(15)]", NativeLibrary.calls.toString());
    }

    @Test
    public void serviceSettingsAndAlarmRestart() {
        String key = service.getPublicKey();
        assertEquals(392, key.length());
        // The key contains no NUL character.
        assertEquals(-1, key.indexOf('\0'));
        service.getSALT()[0] = 9;
        // Writing into the returned array does not change the next call's result, so each call
        // returns a separate array.
        assertEquals(0, service.getSALT()[0]);
        assertEquals(MyAlarmReceiver.class.getName(), service.getAlarmReceiverClassName());

        // An alarm broadcast makes the receiver start the downloader service.
        new MyAlarmReceiver().onReceive(app, new Intent("alarm"));
        assertEquals(MyDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void backupAndRestoreRequests() {
        activity.requestBackupData();
        // Requesting a backup marks the app's backup data as changed.
        assertTrue(shadowOf(new BackupManager(app)).isDataChanged());
        activity.requestRestoreData();
        // A restore request is checked only through a log entry under this tag.
        assertFalse(ShadowLog.getLogsForTag("requestRestoreData: ").isEmpty());
    }

    @Test
    public void backupAgentHandsDataBetweenNativeAndBackup() throws Exception {
        MyBackupAgent agent = Robolectric.setupBackupAgent(MyBackupAgent.class);
        // Creating the agent first passes the device ID to native code.
        assertTrue(NativeLibrary.calls.get(0).startsWith("nativeRetrieveAndroidID("));
        String files = agent.getFilesDir().getAbsolutePath();

        BackupDataOutput empty = BackupDataOutputFactory.newInstance();
        agent.onBackup(null, empty, null);
        // Nothing has been stored yet, so the backup writes no entity.
        assertTrue(shadowOf(empty).getEntities().isEmpty());

        // The entity with another key is skipped, and the storedData entity goes to native code
        // together with the path of the files folder.
        agent.onRestore(BackupDataInputBuilder.newBuilder()
                .addEntity(BackupDataEntity.create("otherKey", "skip me"))
                .addEntity(BackupDataEntity.create("storedData", "garage:3")).build(), 7, null);
        assertEquals("nativeRestoreBackupData(" + files + ", garage:3)", NativeLibrary.calls.get(NativeLibrary.calls.size() - 1));

        BackupDataOutput out = BackupDataOutputFactory.newInstance();
        agent.onBackup(null, out, null);
        // A later backup writes the restored data back under the same key.
        assertEquals("storedData", shadowOf(out).getEntities().get(0).key());
        assertEquals("garage:3", new String(shadowOf(out).getEntities().get(0).data()));
    }
}
