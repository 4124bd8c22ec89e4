/*
 * Starts the app on the host: launches MainActivity under Robolectric with the stand-ins, as the
 * launcher would, and lets the native library stand-in print what reaches it. Not a test.
 * The first argument, if any, is the launch intent's data (a deep link).
 */
package host;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.meltanor.busderby.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class Launcher {
    public static void main(String[] args) {
        System.setProperty("launch.data", args.length > 0 ? args[0] : "");
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host's part: what Android does when the user opens the app. */
    @RunWith(RobolectricTestRunner.class)
    public static class Host {
        @Test
        public void launch() {
            // The device's own id, which Robolectric leaves unset.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d4e60");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            String data = System.getProperty("launch.data", "");
            if (!data.isEmpty()) intent.setData(Uri.parse(data));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric's window decor consumes the insets before they reach the content, so
            // the host hands the window's insets to the main layout as the device would.
            View layout = activity.getMainLayout();
            layout.dispatchApplyWindowInsets(layout.getRootWindowInsets());
            System.out.println("MainActivity started");
        }
    }
}
