/*
 * Drives the account screen's terms, registration and login dialogs the way a user would. For each
 * bad input it checks the error the dialog shows. For each success it checks what is left behind:
 * a finishing activity with RESULT_OK, and the email and SHA-1 password in the default shared
 * preferences. show opens a dialog from its button and finds the dialog's fragment. send fills in
 * and submits a dialog and then waits for its outcome.
 */
package cz.quavinor.antelli.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cz.quavinor.antelli.Assistant;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.fragment.AdsLoginDialog;
import cz.quavinor.antelli.fragment.AdsRegisterDialog;
import cz.quavinor.antelli.fragment.AdsTermsDialog;
import cz.quavinor.antelli.stubs.web.WebStandIn;
import cz.quavinor.antelli.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 40: the terms, registration and login on the account screen, against the account server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * Clicks the button and runs the main looper so the dialog fragment gets attached. It then
     * returns the view of the first attached fragment of the given class, and fails the test if
     * there is none.
     */
    private static View show(Activity activity, int button, Class<? extends Fragment> dialog) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : ((AccountActivity) activity).getSupportFragmentManager().getFragments()) {
            if (dialog.isInstance(f)) {
                return f.requireView();
            }
        }
        throw new AssertionError("no " + dialog.getSimpleName());
    }

    /** Fills the dialog in, presses its button and returns the error it shows, or null. */
    private static String send(View dialog, int button, String email, String password, String again) {
        ((EditText) dialog.findViewById(R.id.editEmail)).setText(email);
        ((EditText) dialog.findViewById(R.id.editPassword)).setText(password);
        if (again != null) {
            ((EditText) dialog.findViewById(R.id.editPasswordAgain)).setText(again);
        }
        dialog.findViewById(button).performClick();
        // Waits until the progress bar is GONE, which marks the end of the request here; if a
        // dialog never hides it, waitFor fails after 20 seconds.
        Assistant.waitFor(() -> dialog.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        TextView error = dialog.findViewById(R.id.textError);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    @Test
    public void aUserRegistersOnceAndLogsInWithTheRightPasswordOnly() throws Exception {
        WebStandIn.start();
        // The nanoTime suffix makes the email new on every run, so the first registration does not
        // hit the existing-user error left by an earlier run.
        String email = "novak" + System.nanoTime() + "@example.cz";
        Activity first = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View terms = show(first, R.id.buttonTerms, AdsTermsDialog.class);
        assertEquals("http://www.terms-site.example/ads_terms.html",
                shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        View register = show(first, R.id.buttonRegister, AdsRegisterDialog.class);
        // Each bad case spoils one input at a time: an email with nothing after the @, a 5-letter
        // password where at least 6 are needed, and two passwords that differ by one character.
        // The last case is valid, so it gets null (no error shown).
        assertEquals("Neplatný email", send(register, R.id.buttonRegister, "novak@", "tajne123", "tajne123"));
        assertEquals("Heslo musí mít alespoň 6 znaků", send(register, R.id.buttonRegister, email, "tajne", "tajne"));
        assertEquals("Zadaná hesla nesouhlasí", send(register, R.id.buttonRegister, email, "tajne123", "tajne124"));
        assertNull(send(register, R.id.buttonRegister, email, "tajne123", "tajne123"));
        Assistant.waitFor(first::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        assertEquals(email, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("user_email", null));

        // A fresh screen with the email just registered: registering it again must fail as a
        // duplicate, and login must accept only the password registered above.
        Activity second = Robolectric.buildActivity(AccountActivity.class).setup().get();
        register = show(second, R.id.buttonRegister, AdsRegisterDialog.class);
        assertEquals("Uživatel již existuje", send(register, R.id.buttonRegister, email, "jine1234", "jine1234"));
        View login = show(second, R.id.buttonLogin, AdsLoginDialog.class);
        assertEquals("Špatně zadaný email nebo heslo", send(login, R.id.buttonLogin, email, "jine1234", null));
        // A refused login must leave the screen open; only a successful one finishes it.
        assertFalse(second.isFinishing());
        assertNull(send(login, R.id.buttonLogin, email, "tajne123", null));
        Assistant.waitFor(second::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        // The stored password must equal Tools.sha1 of what was typed, not the typed text itself.
        assertEquals(Tools.sha1("tajne123"), PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("user_password", null));
    }
}
