/*
 * Drives each device job through Assistant.ask, the entry the main screen uses, and checks the
 * spoken text, the intent or the permission request each response carries. Before each test, setUp
 * empties the static contact and SMS lists of PhoneProvider and registers that class for both
 * authorities, so rows added in one test do not reach the next. Permissions are granted through
 * the Robolectric application shadow one at a time, so a test first sees the permission response
 * and then the real answer. Installed packages and scheduled alarms are likewise set up and read
 * through Robolectric shadows.
 */
package cz.quavinor.antelli.core;

import static cz.quavinor.antelli.Assistant.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.app.SearchManager;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.activity.MainActivity;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.ApkItem;
import cz.quavinor.antelli.item.ContactItem;
import cz.quavinor.antelli.item.ExceptionItem;
import cz.quavinor.antelli.item.SmsItem;
import cz.quavinor.antelli.stubs.phone.PhoneProvider;
import cz.quavinor.antelli.model.AntelliPermissionResponse;
import cz.quavinor.antelli.model.AntelliResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The device jobs of the core, each asked as the main screen asks it. */
@RunWith(RobolectricTestRunner.class)
public class AntelliJobsTest {

    /**
     * The Robolectric application of the current test, used for resources, system services and
     * permission grants.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The lists are static, so rows from an earlier test in the same run would otherwise still
        // be there; one PhoneProvider class then serves both the contacts and the sms authority.
        PhoneProvider.CONTACTS.clear();
        PhoneProvider.SMS.clear();
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(PhoneProvider.class, "sms");
    }

    /** What the cards of a response say, joined by " | ". */
    static String text(AntelliResponse response) {
        // Joins the spoken text of every item. The separator is added only once the builder holds
        // something, so one card gives its text unchanged and two cards "a" and "b" give "a | b";
        // a first card that speaks the empty string leaves the builder empty, so the next card
        // gets no separator.
        StringBuilder sb = new StringBuilder();
        for (AntelliResponseItem item : response.getItems()) {
            sb.append(sb.length() > 0 ? " | " : "").append(item.getToSpeak());
        }
        return sb.toString();
    }

    /**
     * Answers picked at random come from these arrays, so tests check membership in the whole
     * array.
     */
    private List<String> lines(int array) {
        return Arrays.asList(app.getResources().getStringArray(array));
    }

    private String permissionAsked(String query) {
        // The cast throws ClassCastException when ask answers without a permission request, which
        // fails the calling test.
        return ((AntelliPermissionResponse) ask(query)).getPermission();
    }

    @Test
    public void learnRecallForget() {
        // Learning is a two-step exchange: the first ask returns the question, and the next query
        // is taken as the reply and confirmed with a learn_complete line.
        assertEquals("Jak mám odpovědět?", text(ask("nauč se ahoj")));
        assertTrue(lines(R.array.learn_complete).contains(text(ask("nazdar"))));
        // The learned phrase is matched without regard to case: it was taught in lower case and is
        // asked here capitalised.
        assertEquals("nazdar", text(ask("Ahoj")));
        assertTrue(lines(R.array.forget_complete).contains(text(ask("zapomeň"))));
        // a second forget has nothing left to forget, and still answers
        assertTrue(lines(R.array.forget_complete).contains(text(ask("zapomeň"))));
        // Once forgotten, the greeting no longer gets the learned reply.
        assertNotEquals("nazdar", text(ask("ahoj")));
    }

    @Test
    public void call() {
        PhoneProvider.CONTACTS.add(new String[]{"1", "Jan Novák", "603111222"});
        // Two contacts share a surname, so the lookup by that surname below finds more than one
        // person.
        PhoneProvider.CONTACTS.add(new String[]{"2", "Petr Dvořák", "604111222"});
        PhoneProvider.CONTACTS.add(new String[]{"3", "Eva Dvořák", "605111222"});
        // Only CALL_PHONE is granted at first, so calls to plain numbers go through while contact
        // lookups still ask for a permission.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);

        // The emergency service word maps to a fixed number without any contact lookup.
        assertEquals("tel:158", ask("zavolej policii").getIntent().getDataString());
        // Spaces inside the spoken number are dropped, and a leading plus survives in the tel URI.
        assertEquals("tel:603123456", ask("zavolej 603 123 456").getIntent().getDataString());
        assertEquals("tel:+420603123456", ask("zavolej +420 603 123 456").getIntent().getDataString());
        assertEquals(Manifest.permission.READ_CONTACTS, permissionAsked("zavolej Novákovi"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        AntelliResponse one = ask("zavolej Novákovi");
        assertEquals(Intent.ACTION_CALL, one.getIntent().getAction());
        assertEquals("tel:603111222", one.getIntent().getDataString());
        // Two matches give no intent and one ContactItem per match to choose from.
        AntelliResponse several = ask("zavolej Dvořákovi");
        assertNull(several.getIntent());
        assertEquals(2, several.getItems().size());
        assertTrue(several.getItems().get(0) instanceof ContactItem);
        assertEquals("Kontakt nebyl nalezen.", text(ask("zavolej Horákovi")));
    }

    @Test
    public void readSms() {
        PhoneProvider.CONTACTS.add(new String[]{"1", "Jan Novák", "+420603111222"});
        // Twelve messages, each one minute (60000 ms) older than the one before, so index 0 is the
        // newest and the only one from a saved contact.
        for (int i = 0; i < 12; i++) {
            PhoneProvider.SMS.add(new String[]{i == 0 ? "+420603111222" : "777000" + i, "Zpráva " + i,
                    String.valueOf(1700000000000L - i * 60000L)});
        }
        // Permissions are requested one at a time: SMS first, then contacts, to resolve the
        // senders' names.
        assertEquals(Manifest.permission.READ_SMS, permissionAsked("přečti sms"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        // the senders' names need the contacts too
        assertEquals(Manifest.permission.READ_CONTACTS, permissionAsked("přečti sms"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);

        AntelliResponse response = ask("Přečti SMS");
        // Only ten of the twelve messages are returned, newest first.
        assertEquals(10, response.getItems().size());
        SmsItem newest = (SmsItem) response.getItems().get(0);
        assertEquals("Jan Novák", newest.getSender());
        assertEquals("Zpráva 0", newest.getText());
        // A sender missing from contacts is shown by its raw number; index 1 gives "777000" + 1.
        assertEquals("7770001", ((SmsItem) response.getItems().get(1)).getSender());
    }

    @Test
    public void maps() {
        AntelliResponse place = ask("kde je Karlštejn");
        // The place name is lower-cased and sent as a geo query with 0,0 as the centre.
        assertEquals("geo:0,0?q=karlštejn", place.getIntent().getDataString());
        assertEquals("Hledám karlštejn", text(place));
        AntelliResponse walk = ask("naviguj pěšky na Petřín");
        // The walking word in the query becomes mode=w in the navigation URI, and the destination
        // is lower-cased as well.
        assertEquals("google.navigation:q=petřín&mode=w", walk.getIntent().getDataString());
        assertEquals("Spouštím navigaci na petřín", text(walk));
    }

    @Test
    public void search() {
        Intent web = ask("najdi levné letenky").getIntent();
        // A general search becomes ACTION_WEB_SEARCH, with the words after the verb in the
        // SearchManager.QUERY extra.
        assertEquals(Intent.ACTION_WEB_SEARCH, web.getAction());
        assertEquals("levné letenky", web.getStringExtra(SearchManager.QUERY));
        assertEquals("https://www.google.cz/search?q=koček&tbm=isch", ask("ukaž mi fotky koček").getIntent().getDataString());
        // A video query is aimed at the YouTube package. Only containment of the query text is
        // checked, so surrounding words may be kept in the extra.
        Intent video = ask("pusť video s kočkou na youtube").getIntent();
        assertEquals("com.google.android.youtube", video.getPackage());
        assertTrue(video.getStringExtra(SearchManager.QUERY).contains("s kočkou"));
    }

    @Test
    public void repeatAndDecide() {
        // The lead-in words are dropped and the rest is repeated verbatim.
        assertEquals("jsi nejlepší", text(ask("řekni že jsi nejlepší")));
        // The choice between the two alternatives is random, so either answer passes.
        assertTrue(Arrays.asList("pivo", "víno").contains(text(ask("pivo nebo víno"))));
    }

    @Test
    public void switchRadios() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off so that the job's switch-on shows in isWifiEnabled.
        wifi.setWifiEnabled(false);
        assertEquals("Zapínám wifi.", text(ask("zapni wifi")));
        assertTrue(wifi.isWifiEnabled());
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts on so that the switch-off is visible.
        bluetooth.enable();
        assertEquals("Vypínám bluetooth.", text(ask("vypni bluetooth")));
        assertFalse(bluetooth.isEnabled());
        // A thing the job cannot switch gets a refusal line.
        assertEquals("Tohle neumím zapnout.", text(ask("zapni světlo")));
    }

    @Test
    public void countdown() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The clock is read before asking, so the trigger time must be about five minutes (300000
        // ms) later, within 30 s.
        long before = System.currentTimeMillis();
        assertEquals("Odpočítávám 5 minut.", text(ask("odpočítej 5 minut")));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - before - 5 * 60000) < 30000);
        // The alarm's PendingIntent opens MainActivity with a message extra to show when the
        // countdown ends.
        Intent opens = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Právě skončilo odpočítávání.", opens.getStringExtra("message"));

        // A named dish instead of a number sets its own preset, here 20 minutes, and its own
        // message.
        assertEquals("Odpočítávám 20 minut.", text(ask("odpočítej brambory")));
        assertEquals("Brambory jsou uvařené.",
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("message"));
        // a number without its unit
        assertEquals("Špatně zadaný čas.", text(ask("odpočítej 5")));
        // getNextScheduledAlarm removes the alarm it returns, so after the two reads above nothing
        // should remain; a null here shows that the rejected query scheduled nothing.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    private Calendar begins(AntelliResponse response) {
        Calendar begin = Calendar.getInstance();
        // Reads the beginTime extra and falls back to 0, the epoch, when it is missing.
        begin.setTimeInMillis(response.getIntent().getLongExtra("beginTime", 0));
        return begin;
    }

    @Test
    public void reminder() {
        AntelliResponse response = ask("připomeň mi zítra v 10 hodin zubaře");
        assertEquals("Přidávám zubaře do kalendáře", text(response));
        assertEquals(Intent.ACTION_EDIT, response.getIntent().getAction());
        assertEquals("zubaře", response.getIntent().getStringExtra(CalendarContract.Events.TITLE));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Calendar begin = begins(response);
        // Tomorrow is compared by day of year, so only the date part of the begin time counts
        // here.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), begin.get(Calendar.DAY_OF_YEAR));
        assertEquals(10, begin.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, begin.get(Calendar.MINUTE));
        // the day word alone: noon tomorrow, no title
        assertEquals(12, begins(ask("připomeň mi zítra")).get(Calendar.HOUR_OF_DAY));
    }

    /** The 14th was misspelt in the day words and never recognised. */
    @Test
    public void reminderOnThe14th() {
        AntelliResponse response = ask("připomeň mi čtrnáctého v 9 hodin schůzku");
        assertEquals("schůzku", response.getIntent().getStringExtra(CalendarContract.Events.TITLE));
        // The ordinal day word sets the day of month, and the hour comes from the time phrase.
        assertEquals(14, begins(response).get(Calendar.DAY_OF_MONTH));
        assertEquals(9, begins(response).get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void alarmClock() {
        AntelliResponse response = ask("vzbuď mě v 6:30");
        assertEquals("Vzbudím tě v 6:30", text(response));
        assertEquals(AlarmClock.ACTION_SET_ALARM, response.getIntent().getAction());
        // -1 as the default makes a missing extra fail rather than pass as zero.
        assertEquals(6, response.getIntent().getIntExtra(AlarmClock.EXTRA_HOUR, -1));
        assertEquals(30, response.getIntent().getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
        // An hour alone is shown with 00 minutes.
        assertEquals("Vzbudím tě v 7:00", text(ask("budík na 7")));
    }

    /** Hour 24 was accepted alone, and minutes were not zero-padded. */
    @Test
    public void alarmClockHourAndMinutes() {
        AntelliResponse midnight = ask("budík na 24");
        // Hour 24 is rejected with an error line and no alarm intent.
        assertEquals("Špatně zadaný čas buzení.", text(midnight));
        assertNull(midnight.getIntent());
        AntelliResponse early = ask("vzbuď mě v 7:05");
        // Single-digit minutes are padded to two digits in the answer.
        assertEquals("Vzbudím tě v 7:05", text(early));
        assertEquals(5, early.getIntent().getIntExtra(AlarmClock.EXTRA_MINUTES, -1));
    }

    /**
     * Registers a package with a non-localised label and a launcher activity (ACTION_MAIN with
     * CATEGORY_LAUNCHER), so that app lookups can find it by its label.
     */
    private void install(String pkg, String label) throws Exception {
        PackageManager pm = app.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void launchApp() throws Exception {
        install("cz.seznam.mapy", "Mapy.cz");
        install("cz.example.kalendar", "Kalendář");
        // With one label matching, the response launches that app's component directly.
        AntelliResponse one = ask("spusť mapy");
        assertEquals("cz.seznam.mapy", one.getIntent().getComponent().getPackageName());
        assertEquals("Spouštím Mapy.cz", text(one));

        // A second app whose label also contains the asked word makes the match ambiguous: no
        // intent, two items, the second an ApkItem.
        install("com.google.android.apps.maps", "Google Mapy");
        AntelliResponse two = ask("spusť mapy");
        assertNull(two.getIntent());
        assertEquals(2, two.getItems().size());
        assertTrue(two.getItems().get(1) instanceof ApkItem);
        // No label matches, so a not-found line is spoken.
        assertEquals("Aplikace nebyla nalezena", text(ask("spusť kalkulačku")));
    }

    @Test
    public void failingServiceAnswersWithExceptionItem() {
        // the results site has no tennis page, and the sport service reads the page it did not get
        AntelliResponse response = ask("výsledky tenisu");
        // The failure becomes one ExceptionItem that keeps the original query text.
        assertEquals(1, response.getItems().size());
        assertTrue(response.getItems().get(0) instanceof ExceptionItem);
        assertEquals("výsledky tenisu", ((ExceptionItem) response.getItems().get(0)).getQuery());
    }
}
