/*
 * Drives the main screen end to end under Robolectric. open starts WebStandIn, builds the activity
 * and waits until the Antelli core is initialised. send types a query, clicks Send and waits until
 * the state label reads IDLE again. screen and spoken return what a user would see and hear. The
 * tests cover blank, typed and recognised queries, a permission request that reruns its query once
 * granted, card content with the Back stack, favourites kept in shared preferences, and the
 * countdown alarm that reopens the screen with its message.
 */
package cz.quavinor.antelli.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cz.quavinor.antelli.Assistant;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.core.Antelli;
import cz.quavinor.antelli.stubs.web.WebStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;

/** The main screen driven as a user drives it: typing, speaking, tapping, Back and the menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The state label's text when no query is running; waitIdle polls for it.
     */
    static final String IDLE = "Zeptej se mě…";

    /**
     * Waits for isInit, so a query sent right after open never reaches a core that is not ready.
     */
    static MainActivity open(Intent intent) {
        WebStandIn.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Assistant.waitFor(() -> Antelli.getInstance().isInit());
        return activity;
    }

    static MainActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Types the query, sends it and waits until the screen is idle again. */
    static void send(Activity activity, String query) {
        // ButterKnife ignores a second click until the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.editQuery)).setText(query);
        activity.findViewById(R.id.buttonSend).performClick();
        // Returns only once the label is back to IDLE; a query that never finishes fails through
        // waitFor's 20-second limit.
        waitIdle(activity);
    }

    static void waitIdle(Activity activity) {
        Assistant.waitFor(() -> state(activity).equals(IDLE));
    }

    static String state(Activity activity) {
        return ((TextView) activity.findViewById(R.id.textState)).getText().toString();
    }

    static ViewGroup cards(Activity activity) {
        return activity.findViewById(R.id.layoutCards);
    }

    /** The visible texts of all cards, joined by " | ". */
    static String screen(Activity activity) {
        // Texts are collected depth-first in child order. Empty TextViews are skipped, so blank
        // labels add no separators; a single card showing 8 gives just "8".
        ArrayList<String> texts = new ArrayList<>();
        collect(cards(activity), texts);
        return String.join(" | ", texts);
    }

    private static void collect(View view, ArrayList<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /**
     * Last text spoken by the most recently created TextToSpeech, or null when nothing has been
     * spoken yet, as asserted after the blank query.
     */
    static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void startOpensTheScreenAndTheCoreStarts() {
        MainActivity activity = open();

        assertTrue(Antelli.getInstance().isInit());
        assertSame(activity, Antelli.getInstance().getListener());
        assertEquals(IDLE, state(activity));
        assertEquals(0, cards(activity).getChildCount());
        assertEquals("Premium: vypnuto", ((TextView) activity.findViewById(R.id.textPremium)).getText().toString());
    }

    @Test
    public void typedAndSpokenQueriesAreAnsweredSpokenAndTheirIntentStarted() {
        MainActivity activity = open();

        // A query of spaces only adds no card and speaks nothing.
        send(activity, "   ");
        assertEquals(0, cards(activity).getChildCount());
        assertNull(spoken());

        ((EditText) activity.findViewById(R.id.editQuery)).setText("kolik je 5 plus 3");
        // Runs the looper before clicking, as send does, so the click is not ignored.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.buttonSend).performClick();
        // Read straight after the click, before the answer arrives, while the label still shows
        // the thinking state.
        assertEquals("Přemýšlím…", state(activity));
        waitIdle(activity);
        assertEquals("8", screen(activity));
        assertEquals("8", spoken());

        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.buttonVoice).performClick();
        assertEquals("Poslouchám…", state(activity));
        ShadowActivity.IntentForResult recogniser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recogniser.intent.getAction());
        assertEquals("cs-CZ", recogniser.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The recogniser launch was also recorded as an ordinary started activity; taking it off
        // here leaves the map intent next in line.
        shadowOf(activity).getNextStartedActivity();

        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("kde je Karlštejn")));
        shadowOf(activity).receiveResult(recogniser.intent, Activity.RESULT_OK, heard);
        waitIdle(activity);

        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The place name is lower-cased both in the geo query and in the reply.
        assertEquals("geo:0,0?q=karlštejn", map.getData().toString());
        assertEquals("Hledám karlštejn", screen(activity));
        assertEquals("Hledám karlštejn", spoken());
    }

    @Test
    public void aMissingPermissionIsAskedForAndTheQueryRunsAgainWhenGranted() {
        MainActivity activity = open();

        send(activity, "zavolej policii");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // The permission request itself shows up as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission is granted first, and the result is then delivered by hand; the screen
        // reruns the stored query, so the call intent comes next.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitIdle(activity);

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:158", call.getData().toString());
    }

    @Test
    public void aTappedCardOpensItsContentAndBackReturnsToTheMenu() {
        MainActivity activity = open();
        // The core is a shared instance, so its back stack is cleared to make the size checks
        // below start from zero.
        Antelli.getInstance().clearResponseBackstack();

        send(activity, "horoskop");
        assertEquals(12, cards(activity).getChildCount());
        assertTrue(screen(activity).startsWith("Beran"));

        // Opens the second card; its content replaces the list, and the list goes onto the back
        // stack, which gives size 1.
        cards(activity).getChildAt(1).performClick();
        waitIdle(activity);
        assertTrue(screen(activity), screen(activity).contains("Klidný den vhodný k odpočinku."));
        assertEquals("horoskopy.cz", ((TextView) activity.findViewById(R.id.textSource)).getText().toString());
        assertEquals(1, Antelli.getInstance().getResponseBackStack().size());

        // The first Back restores the stored list without finishing the activity; the second, with
        // the stack empty, finishes it.
        activity.onBackPressed();
        assertEquals(12, cards(activity).getChildCount());
        assertTrue(screen(activity).startsWith("Beran"));
        assertTrue(Antelli.getInstance().getResponseBackStack().isEmpty());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void favouritesAreAddedListedRunEditedAndRemoved() {
        MainActivity activity = open();
        Context app = RuntimeEnvironment.getApplication();

        send(activity, "kolik je 7 krát 6");
        // Menu item id 2 adds the last query to favourites. The preference string ends each entry
        // with ";", and the test waits for it there instead of reading it at once.
        activity.onOptionsItemSelected(new RoboMenuItem(2));
        assertTrue(Antelli.getInstance().getFavorites().contains("kolik je 7 krát 6"));
        Assistant.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getString("favorites", "").contains("kolik je 7 krát 6;"));

        send(activity, "kolik je 5 plus 3");
        // Id 3 opens the favourites list. The entry's index is looked up because its position
        // depends on what is already stored. Choosing it opens an action list where item 0 runs
        // the query (7 × 6 gives 42), item 1 edits it and item 2 removes it.
        activity.onOptionsItemSelected(new RoboMenuItem(3));
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        int position = Arrays.asList(list.getItems()).indexOf("kolik je 7 krát 6");
        list.clickOnItem(position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitIdle(activity);
        assertEquals("42", screen(activity));

        activity.onOptionsItemSelected(new RoboMenuItem(3));
        // The same position is picked again; the edit must replace the old entry rather than add a
        // second one.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("kolik je 8 krát 6");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Antelli.getInstance().getFavorites().contains("kolik je 8 krát 6"));
        assertFalse(Antelli.getInstance().getFavorites().contains("kolik je 7 krát 6"));
        Assistant.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getString("favorites", "").contains("kolik je 8 krát 6;"));

        activity.onOptionsItemSelected(new RoboMenuItem(3));
        list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        list.clickOnItem(Arrays.asList(list.getItems()).indexOf("kolik je 8 krát 6"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertFalse(Antelli.getInstance().getFavorites().contains("kolik je 8 krát 6"));
        // The removal has to reach the stored preference string as well as the in-memory list.
        Assistant.waitFor(() -> !PreferenceManager.getDefaultSharedPreferences(app).getString("favorites", "").contains("kolik je 8 krát 6"));
    }

    @Test
    public void theCountdownAlarmReopensTheScreenWithItsMessage() {
        MainActivity activity = open();

        send(activity, "odpočítej brambory");
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The countdown schedules an alarm; its PendingIntent carries action 1 and the message to
        // show.
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(1, fired.getIntExtra("action", 0));

        // Opening the screen with that intent shows the message as its only text and speaks it.
        MainActivity reopened = open(fired);
        assertEquals(fired.getStringExtra("message"), screen(reopened));
        assertEquals(fired.getStringExtra("message"), spoken());
    }

    @Test
    public void theMainScreenBackInFrontOfTheCountdownsGetsTheAnswers() {
        WebStandIn.start();
        // A first screen is built and sent to the background, and a second is opened on top with a
        // countdown intent. Once the first resumes, it must again be the one that receives
        // answers, so its query shows 8 on it.
        ActivityController<MainActivity> below = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("action", 1).putExtra("message", "Hotovo."));
        below.restart().resume();

        send(below.get(), "kolik je 5 plus 3");
        assertEquals("8", screen(below.get()));
    }
}
