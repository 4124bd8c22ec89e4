/*
 * Shows a form that asks for an email address next to a privacy page in a WebView, and reports the
 * outcome to native code. The submit button and the keyboard's Done action both run the same
 * validation. A valid address goes to nativeHandleResult with true and the activity finishes,
 * while an invalid one only turns the title red with a prompt. When the activity stops without a
 * successful submit, onStop reports false with an empty string, and the submitted flag links these
 * paths. The static encrypt helper is not called inside this class.
 */
package com.meltanor.busderby;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NewsletterFormActivity extends Activity {

    private TextView titleView;
    private EditText emailField;
    private Button submitButton;
    /**
     * Set only after a valid submit, and read by onStop to decide whether to report a failure.
     */
    private boolean submitted;

    /**
     * The AES key is the first 16 UTF-8 bytes of key. A shorter key is padded with zero bytes and
     * a longer one is cut off: a 5-byte key gives 5 key bytes and then 11 zeros.
     */
    public static String encrypt(String data, String key) {
        // Stays "" if any step throws. Even empty data encrypts to one 16-byte padding block,
        // which becomes 24 Base64 characters, so an empty result always means a failure.
        String encryptedValue = "";

        byte[] keyArray = new byte[16];
        byte[] temporaryKey;
        byte[] toEncryptArray;

        temporaryKey = key.getBytes(StandardCharsets.UTF_8);

        for (int i = 0; i < 16; ++i)
        {
            // The bounds check keeps a key shorter than 16 bytes from being read past its end.
            if (i<temporaryKey.length) {
                keyArray[i] = temporaryKey[i];
            }
        }

        try {
            toEncryptArray = data.getBytes(StandardCharsets.UTF_8);

            // ECB takes no IV, so init needs only the key. PKCS5 padding rounds the output up to
            // the next 16-byte block: 10 data bytes give 16, and exactly 16 give 32.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
            SecretKeySpec skey = new SecretKeySpec(keyArray, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, skey);
            byte[] results = cipher.doFinal(toEncryptArray);

            // NO_WRAP keeps the Base64 text on a single line with no newline characters.
            encryptedValue = Base64.encodeToString(results, Base64.NO_WRAP);
        } catch (Exception e)
        {
            System.err.println("Encrypt Exception : "+e.getMessage());
        }

        return encryptedValue;
    }

    private native void nativeHandleResult(boolean result, String email);

    boolean isValidEmail(String email)
    {
        String uemail= email.toUpperCase(Locale.ROOT);
        return uemail.matches("^(?=[A-Z0-9][A-Z0-9@._%+-]{5,253}$)[A-Z0-9._%+-]{1,64}@(?:(?=[A-Z0-9-]{1,63}\\.)[A-Z0-9]+(?:-[A-Z0-9]+)*\\.){1,8}[A-Z]{2,63}$");
    }

    @Override
    protected  void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

        // Hide the title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.newsletterform);
        submitted = false;
        WebView view = findViewById(R.id.policyWebView);
        // The android_res path loads privacy.html from the app's res/raw resources.
        view.loadUrl("file:///android_res/raw/privacy.html");

        submitButton = findViewById(R.id.submitButton);
        // The handler uses titleView and emailField, which are assigned below; this works because
        // clicks can only arrive after onCreate has returned.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String destEmail = emailField.getText().toString();
                if (!isValidEmail(destEmail)) {
                    titleView.setTextColor(Color.RED);
                    titleView.setText("Please enter a valid email address!");
                } else {
                   // The flag is set before finish so that the onStop that follows does not also
                   // report false.
                   submitted = true;
                   nativeHandleResult(true, destEmail);
                   finish();
                }
            }
        });
        titleView = findViewById(R.id.titleTextView);
        emailField = findViewById(R.id.emailTextView);
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Routing Done through performClick gives the keyboard the same validation as
                    // the button. Returning true consumes the action.
                    submitButton.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected  void onStop()
    {
        // onStop also runs when the form is only sent to the background, so each stop before a
        // valid submit reports false again.
        if (!submitted)
        {
            nativeHandleResult(false, "");
        }
        super.onStop();
    }
}
