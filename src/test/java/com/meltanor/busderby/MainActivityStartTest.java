/*
 * Launches MainActivity with a view intent and checks what it reports to native code at start: the
 * Android ID, the display size, the rotation and the intent's URI. It then checks that a rotation
 * change is picked up by polling on the main looper and reported only once. Finally it checks that
 * polling stops once the activity is destroyed.
 */
package com.meltanor.busderby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Surface;

import host.NativeLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Before
    public void setUp() {
        NativeLibrary.reset();
    }

    @Test
    public void launchReportsDeviceAndDeepLinkToNative() {
        // The ID is stored before launch because the activity reads it during setup.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("busderby://race/42"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();

        assertTrue(NativeLibrary.calls.toString(), NativeLibrary.calls.contains("nativeRetrieveAndroidID(0123456789abcdef)"));
        // These values match Robolectric's default test display.
        assertTrue(NativeLibrary.calls.contains("nativeRetrieveDisplaySizeDP(320, 470, 320.0, 470.0)"));
        assertTrue(NativeLibrary.calls.contains("nativeRetrieveScreenRotation(0)"));
        assertTrue(NativeLibrary.calls.contains("nativeHandleIntent(busderby://race/42)"));

        // Later rotations are polled and only a change is reported.
        NativeLibrary.reset();
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // Two seconds of looper time allows at least one poll, and exactly one report of the new
        // rotation is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[nativeRetrieveScreenRotation(1)]", NativeLibrary.calls.toString());

        // The poll ends with the activity.
        controller.destroy();
        // After destroy, a further rotation change must leave the recorded calls unchanged.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_180);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[nativeRetrieveScreenRotation(1)]", NativeLibrary.calls.toString());
    }
}
