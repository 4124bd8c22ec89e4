/*
 * Covers three MainActivity features under Robolectric: the storage-permission request with its
 * denial dialog, the newsletter form with its email check and encryption, and the shared music
 * player's states. Each test starts a fresh activity and clears the recorded native calls, so
 * assertions count only the calls the test makes. The form tests open the form through the intent
 * MainActivity starts. They then drive it by setting text and using either the submit button or
 * the keyboard's done action.
 */
package com.meltanor.busderby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Base64;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.meltanor.util.MusicPlayer;

import host.NativeLibrary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PermissionsFormMusicTest {
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeLibrary.reset();
    }

    @Test
    public void storagePermissionsGrantedOrRequested() {
        // Without granted permissions, the request goes to the system with code 112, and native
        // code hears nothing until the result arrives.
        activity.requestStoragePermissions();
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(NativeLibrary.calls.isEmpty());
        // A result under code 112 with both permissions granted produces one native notice.
        activity.onRequestPermissionsResult(112, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("[nativeGrantedStoragePermissions()]", NativeLibrary.calls.toString());

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // Once both permissions are already granted, a new request notifies native code at once,
        // which brings the count to two.
        activity.requestStoragePermissions();
        assertEquals(2, NativeLibrary.calls.size());
    }

    private AlertDialog deny() {
        // One denial out of two shows a dialog that cannot be cancelled, and native code is not
        // told.
        activity.onRequestPermissionsResult(112, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(NativeLibrary.calls.isEmpty());
        return dialog;
    }

    @Test
    public void deniedStorageAsksAgainOrExits() {
        // The positive button asks for the permissions again, and idling runs the posted request.
        deny().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(112, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.isFinishing());
        // The negative button finishes the activity.
        deny().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private ActivityController<NewsletterFormActivity> openForm() {
        activity.showNewsletterForm();
        shadowOf(Looper.getMainLooper()).idle();
        // showNewsletterForm only starts the form activity, so the test builds the form from the
        // intent that was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsletterFormActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(NewsletterFormActivity.class, started).setup();
    }

    private void submit(NewsletterFormActivity form, String email, boolean doneKey) {
        ((EditText) form.findViewById(R.id.emailTextView)).setText(email);
        // Both the done action and a submit click submit the form.
        if (doneKey) ((EditText) form.findViewById(R.id.emailTextView)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        else form.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void newsletterFormSubmitsAValidAddress() throws IOException {
        ActivityController<NewsletterFormActivity> controller = openForm();
        NewsletterFormActivity form = controller.get();
        WebView policy = form.findViewById(R.id.policyWebView);
        // The privacy page loads from the raw resource folder, and the resource is not empty.
        assertEquals("file:///android_res/raw/privacy.html", shadowOf(policy).getLastLoadedUrl());
        assertTrue(form.getResources().openRawResource(R.raw.privacy).read() > 0);

        submit(form, "someone@", false);
        TextView title = form.findViewById(R.id.titleTextView);
        // An invalid address turns the title into a red warning, and nothing is sent to native
        // code.
        assertEquals("Please enter a valid email address!", title.getText().toString());
        assertEquals(0xFFFF0000, title.getCurrentTextColor());
        assertTrue(NativeLibrary.calls.isEmpty());

        submit(form, "someone@example.com", true);
        // A valid address is sent with a true result, and the form finishes.
        assertEquals("[nativeHandleResult(true, someone@example.com)]", NativeLibrary.calls.toString());
        assertTrue(form.isFinishing());
        controller.pause().stop();
        // Stopping after a submit adds no second result.
        assertEquals(1, NativeLibrary.calls.size());
    }

    @Test
    public void newsletterFormStoppedWithoutSubmit() {
        openForm().pause().stop();
        // Leaving without a submit sends a false result with an empty address.
        assertEquals("[nativeHandleResult(false, )]", NativeLibrary.calls.toString());
    }

    @Test
    public void emailRuleEdges() {
        NewsletterFormActivity form = new NewsletterFormActivity();
        for (String valid : new String[]{"someone@example.com", "a@b.co", "First.Last+tag@mail.example-site.co.uk"})
            assertTrue(valid, form.isValidEmail(valid));
        // These cases reject a missing dot in the domain, a one-letter or numeric last part, a
        // leading dot, and a hyphen at either edge of a domain label.
        for (String invalid : new String[]{"", "someone", "someone@example", "someone@example.c", ".someone@example.com",
                "someone@-example.com", "someone@example-.com", "someone@example.c0m"})
            assertFalse(invalid, form.isValidEmail(invalid));
    }

    @Test
    public void encryptUsesTheFirstSixteenKeyBytesZeroPadded() throws Exception {
        // The expected key is the string's bytes padded with zeros to 16 bytes.
        byte[] shortKey = Arrays.copyOf("short".getBytes(StandardCharsets.UTF_8), 16);
        assertEquals("name@example.com", decrypt(NewsletterFormActivity.encrypt("name@example.com", "short"), shortKey));
        byte[] longKey = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        // Key bytes past the first 16 are ignored, and the Base64 output has no line breaks.
        String encrypted = NewsletterFormActivity.encrypt("hello", "0123456789abcdefIGNORED");
        assertFalse(encrypted.contains("\n"));
        assertEquals("hello", decrypt(encrypted, longKey));
    }

    private static String decrypt(String base64, byte[] key) throws Exception {
        // Decrypts with AES in ECB mode with PKCS5 padding, which encrypt's output must match for
        // the round trip to succeed.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    @Test
    public void musicPlayerDrivesOneMediaPlayer() {
        String song = activity.getFilesDir() + "/theme.ogg";
        // The fake player knows the song as 60 seconds long, and setting the missing file as the
        // source throws IOException.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource("missing.ogg"), new IOException("no such file"));
        MusicPlayer music = activity.getMusicPlayer();
        // getMusicPlayer returns the same instance on each call.
        assertSame(music, activity.getMusicPlayer());

        // Setting music prepares the player and makes it loop.
        music.setMusic(song);
        MediaPlayer player = ReflectionHelpers.getField(music, "mediaPlayer");
        ShadowMediaPlayer shadow = shadowOf(player);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadow.getState());
        assertTrue(player.isLooping());
        music.playMusic();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadow.getState());
        music.setMusicVolume(0.25f);
        assertEquals(0.25f, shadow.getLeftVolume(), 0f);
        music.pauseMusic();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());
        music.stopMusic();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadow.getState());

        music.setMusic("missing.ogg");
        // A source that fails to load leaves the player idle.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadow.getState());
        music.kill();
        // kill releases the player, and a later setMusic creates a new one.
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        music.setMusic(song);
        assertNotSame(player, ReflectionHelpers.getField(music, "mediaPlayer"));
    }
}
