/*
 * Opens the promo code dialog from the main activity's options menu and checks two outcomes. A
 * code the server refuses closes the dialog with a toast and leaves premium off. A network error
 * keeps the dialog open with its controls enabled again. WebStandIn.start runs before the activity
 * is built, and the test waits for Antelli to finish initialising before using the menu; in the
 * second case a RequestQueue event listener catches the queued Volley request so the error can be
 * delivered by hand.
 */
package cz.quavinor.antelli.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.Assistant;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.activity.MainActivity;
import cz.quavinor.antelli.core.Antelli;
import cz.quavinor.antelli.stubs.web.WebStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 41: a promo code from the main menu is refused by the licence server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromoCodeDialogTest {

    private static PromoCodeDialog openFromMenu(MainActivity activity) {
        // Inflates the real menu into a RoboMenu and selects the item with the promo title.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if ("Promo kód".contentEquals(item.getTitle())) {
                activity.onOptionsItemSelected(item);
            }
        }
        // Idling the main looper lets the dialog's fragment transaction commit, so the search
        // below can find it; without a dialog that is added, an AssertionError is thrown.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PromoCodeDialog && f.isAdded()) {
                return (PromoCodeDialog) f;
            }
        }
        throw new AssertionError("no promo dialog");
    }

    @Test
    public void aCodeIsRefusedPremiumStaysOffAndANetworkErrorLeavesTheDialogUsable() {
        WebStandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Assistant.waitFor(() -> Antelli.getInstance().isInit());

        PromoCodeDialog dialog = openFromMenu(activity);
        dialog.editPromo.setText("LETO2024");
        dialog.buttonOk.performClick();
        // While the request is pending the progress bar shows and OK is disabled.
        assertEquals(View.VISIBLE, dialog.progressBar.getVisibility());
        assertFalse(dialog.buttonOk.isEnabled());
        // The dialog removes itself once the server's refusal arrives.
        Assistant.waitFor(() -> !dialog.isAdded());
        assertEquals("Zadali jste neplatný promo kód", ShadowToast.getTextOfLatestToast());
        // The PROMO preference stays false, and checkPremium reads the state back into the premium
        // label.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PROMO", false));
        activity.checkPremium();
        assertEquals("Premium: vypnuto", ((TextView) activity.findViewById(R.id.textPremium)).getText().toString());

        // The network fails: the test hands the request the error Volley delivers when the server
        // cannot be reached, and cancels it so that the stand-in's answer is dropped.
        PromoCodeDialog again = openFromMenu(activity);
        List<Request<?>> sent = new ArrayList<>();
        RequestQueue queue = App.getInstance().getRequestQueue();
        // Registered only around the click and removed right after, so the list holds only the
        // promo request.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                sent.add(request);
            }
        };
        queue.addRequestEventListener(listener);
        again.editPromo.setText("ZIMA2024");
        again.buttonOk.performClick();
        queue.removeRequestEventListener(listener);
        // The error is delivered first and the request is then cancelled, because Volley drops
        // responses for a cancelled request and the server's own answer would otherwise arrive
        // too.
        sent.get(0).deliverError(new NoConnectionError());
        sent.get(0).cancel();
        // Idling runs the UI work the error handler posted, including the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nepodařilo se navázat spojení se serverem, zkuste to prosím později", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isAdded());
        // After the failure the progress bar is hidden and OK is enabled again, so the code can be
        // sent again.
        assertEquals(View.GONE, again.progressBar.getVisibility());
        assertTrue(again.buttonOk.isEnabled());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("PROMO", false));
    }
}
