// Stand-in for a phone and its user (run by Phone; no test of the suite). Boots the app under
// Robolectric with the web stand-in, sets a location in Prague, installs a few launchable apps,
// fills the contacts and SMS inbox, opens the main screen and reads commands, one a line:
//   TEXT       is typed and sent (on another screen or in a dialog: typed into its next empty field)
//   mluv TEXT  answers the voice recogniser with TEXT
//   klik N     taps the N-th card (in a dialog: its N-th item, else its N-th button; on another
//              screen: its N-th button, then its list's rows, in one count)
//   klik N M   taps the M-th control inside card N
//   vyber N    selects the N-th choice of the selector on the screen or in the dialog
//   menu NAME  picks the menu entry of that name
//   cekej N    lets N minutes pass on the phone's clock; the alarms then due fire
//   zpet       presses Back
// The phone opens the app's own screens it starts, hands their result back when they end, plays
// the contact and app pickers, and asks its user before granting a permission the app requests.
// After each line it prints what the screen shows: the cards, an open dialog, the Intent started,
// the text spoken, what plays, the source, a toast.
package cz.quavinor.antelli.stubs.phone;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.activity.MainActivity;
import cz.quavinor.antelli.core.Antelli;
import cz.quavinor.antelli.stubs.web.WebStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "cs-rCZ")
public class PhoneSession {

    private static final String IDLE = "Zeptej se mě…";

    private final PrintStream out = System.out;
    /** The open screens, the one in front last, each with the Intent that started it for a result (else null). */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final List<Intent> resultRequests = new ArrayList<>();
    private final List<String> started = new ArrayList<>();
    private final List<TextToSpeech> voices = new ArrayList<>();
    private final List<MediaPlayer> players = new ArrayList<>();
    private final Set<Object> playing = new HashSet<>();
    private Activity shownScreen;
    private List<View> shownCards;
    private Toast shownToast;
    private ShadowActivity.PermissionsRequest shownRequest;
    /** How long the phone's clock has been moved on, in ms. */
    private long waited;

    @Test
    public void session() throws IOException {
        WebStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        Location prague = new Location(LocationManager.GPS_PROVIDER);
        prague.setLatitude(50.0755);
        prague.setLongitude(14.4378);
        prague.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, prague);
        install(app, "cz.example.mapy", "Mapy");
        install(app, "cz.example.mapycz", "Mapy.cz");
        install(app, "cz.example.kalkulacka", "Kalkulačka");
        // The phone's contacts {id, name, number} and SMS inbox {sender, text, time}, newest first.
        PhoneProvider.CONTACTS.add(new String[]{"1", "Jan Novák", "603123456"});
        PhoneProvider.CONTACTS.add(new String[]{"2", "Eva Nováková", "604234567"});
        PhoneProvider.CONTACTS.add(new String[]{"3", "Petr Dvořák", "605345678"});
        PhoneProvider.CONTACTS.add(new String[]{"4", "Jan Svoboda", "606456789"});
        long now = System.currentTimeMillis();
        PhoneProvider.SMS.add(new String[]{"603123456", "Přijdu v sedm.", String.valueOf(now - 600000)});
        PhoneProvider.SMS.add(new String[]{"777888999", "Vaše zásilka je připravena k vyzvednutí.", String.valueOf(now - 7200000)});
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(PhoneProvider.class, "sms");
        // The phone's player plays any stream it is given: ready after 0.1 s, three minutes long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 100));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        open(new Intent(app, MainActivity.class), null);
        waitUntil(() -> Antelli.getInstance().isInit());
        out.println("Antelli poslouchá (text, mluv TEXT, klik N, klik N M, vyber N, menu NÁZEV, cekej N, zpet).");
        print();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            out.println();
            out.println("» " + line);
            command(line);
            respond();
            if (screens.isEmpty()) {
                out.println("Aplikace se zavřela.");
                return;
            }
            print();
        }
    }

    /** An app with a launcher entry, as Antelli.runApplication lists and launches it. */
    private static void install(Application app, String packageName, String label) {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        info.nonLocalizedLabel = label;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = info;
        shadowOf(app.getPackageManager()).installPackage(packageInfo);

        ComponentName launcher = new ComponentName(packageName, packageName + ".Start");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    private void command(String line) {
        Dialog dialog = openDialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().findViewById(android.R.id.content);
        String[] words = line.split("\\s+");
        if (line.equals("zpet")) {
            if (dialog != null)
                dialog.onBackPressed();
            else
                top().onBackPressed();
        } else if (words[0].equals("klik") || words[0].equals("vyber") || words[0].equals("cekej")) {
            int[] n = new int[words.length - 1];
            try {
                for (int i = 0; i < n.length; i++)
                    n[i] = Integer.parseInt(words[i + 1]);
            } catch (NumberFormatException e) {
                n = new int[0];
            }
            if (n.length == 0)
                out.println("Za " + words[0] + " patří číslo.");
            else if (words[0].equals("cekej"))
                pass(n[0]);
            else if (words[0].equals("vyber"))
                select(root, n[0]);
            else if (dialog != null)
                clickInDialog(dialog, n[0]);
            else if (!(top() instanceof MainActivity))
                clickOnScreen(root, n[0]);
            else if (n[0] < 1 || n[0] > cards().getChildCount())
                out.println("Na obrazovce je karet: " + cards().getChildCount());
            else if (n.length == 1)
                cards().getChildAt(n[0] - 1).performClick();
            else {
                List<View> controls = controls(cards().getChildAt(n[0] - 1));
                if (n[1] >= 1 && n[1] <= controls.size())
                    controls.get(n[1] - 1).performClick();
                else
                    out.println("Karta má ovládacích prvků: " + controls.size());
            }
        } else if (line.startsWith("menu ")) {
            String name = line.substring(5).trim();
            Menu menu = new RoboMenu(top());
            top().onCreateOptionsMenu(menu);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(name)) {
                    top().onOptionsItemSelected(menu.getItem(i));
                    return;
                }
                titles.add(menu.getItem(i).getTitle().toString());
            }
            out.println("V menu je: " + String.join(", ", titles));
        } else if (line.startsWith("mluv ") && top() instanceof MainActivity) {
            Activity activity = top();
            activity.findViewById(R.id.buttonVoice).performClick();
            ShadowActivity.IntentForResult recogniser = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).getNextStartedActivity();
            ArrayList<String> heard = new ArrayList<>();
            heard.add(line.substring(5).trim());
            shadowOf(activity).receiveResult(recogniser.intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        } else if (dialog != null || !(top() instanceof MainActivity)) {
            // A user can type into a field that is enabled.
            List<View> fields = new ArrayList<>();
            collect(root, view -> view instanceof EditText && view.isEnabled(), fields);
            for (View field : fields) {
                if (((EditText) field).getText().length() == 0 || field == fields.get(fields.size() - 1)) {
                    ((EditText) field).setText(line);
                    return;
                }
            }
        } else {
            ((EditText) top().findViewById(R.id.editQuery)).setText(line);
            top().findViewById(R.id.buttonSend).performClick();
        }
    }

    private void clickInDialog(Dialog dialog, int n) {
        if (items(dialog) != null) {
            shadowOf((AlertDialog) dialog).clickOnItem(n - 1);
            return;
        }
        ListView list = list(dialog.getWindow().getDecorView());
        if (list != null && n >= 1 && n <= list.getAdapter().getCount()) {
            clickRow(list, n - 1);
            return;
        }
        List<View> buttons = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), Button.class::isInstance, buttons);
        if (n >= 1 && n <= buttons.size())
            buttons.get(n - 1).performClick();
        else
            out.println("Dialog má tlačítek: " + buttons.size());
    }

    /** On a screen other than the main one the buttons count first, then the list's rows. */
    private void clickOnScreen(View root, int n) {
        List<View> buttons = new ArrayList<>();
        collect(root, Button.class::isInstance, buttons);
        ListView list = list(root);
        int rows = list == null ? 0 : list.getAdapter().getCount();
        if (n >= 1 && n <= buttons.size())
            buttons.get(n - 1).performClick();
        else if (n > buttons.size() && n <= buttons.size() + rows)
            clickRow(list, n - buttons.size() - 1);
        else
            out.println("Na obrazovce je tlačítek a řádků: " + (buttons.size() + rows));
    }

    /** A row with a check box is ticked or unticked, one that handles its taps is tapped, any other is picked. */
    private static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        List<View> boxes = new ArrayList<>();
        collect(row, CheckBox.class::isInstance, boxes);
        if (!boxes.isEmpty())
            boxes.get(0).performClick();
        else if (row.hasOnClickListeners())
            row.performClick();
        else
            list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    private void select(View root, int n) {
        List<View> spinners = new ArrayList<>();
        collect(root, Spinner.class::isInstance, spinners);
        if (!spinners.isEmpty() && n >= 1 && n <= ((Spinner) spinners.get(0)).getCount())
            ((Spinner) spinners.get(0)).setSelection(n - 1);
        else
            out.println("Není z čeho vybrat.");
    }

    /** N minutes pass on the phone's clock; the wall-clock alarms then due fire. */
    private void pass(int minutes) {
        waited += minutes * 60000L;
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) top().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms()))
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + waited)
                alarms.fireAlarm(alarm);
        out.println("Uplynulo minut: " + minutes);
    }

    // ** the phone's part ** //

    /** Waits for the answer, then lets the screens that ended hand back their result and opens what was started. */
    private void respond() {
        boolean changed = true;
        while (changed && !screens.isEmpty()) {
            waitUntil(() -> !(top() instanceof MainActivity) || state().equals(IDLE));
            settle();
            changed = false;
            while (!screens.isEmpty() && top().isFinishing()) {
                close();
                changed = true;
            }
            if (screens.isEmpty())
                return;

            List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
            ShadowActivity.IntentForResult request;
            while ((request = shadowOf(top()).getNextStartedActivityForResult()) != null)
                requests.add(0, request);
            while (shadowOf(top()).getNextStartedActivity() != null)
                changed = true;
            for (ShadowActivity.IntentForResult next : requests) {
                Intent intent = next.intent;
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(top().getPackageName()))
                    open(intent, next.requestCode >= 0 ? intent : null);
                else if (Intent.ACTION_PICK_ACTIVITY.equals(intent.getAction()))
                    pickApp(intent);
                else if (Intent.ACTION_PICK.equals(intent.getAction()))
                    pickContact(intent);
                else if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()))
                    started.add(describe(intent));
            }

            ShadowActivity.PermissionsRequest permissions = shadowOf(top()).getLastRequestedPermission();
            if (permissions != null && permissions != shownRequest) {
                shownRequest = permissions;
                askPermission(top(), permissions);
                changed = true;
            }
        }
    }

    /** Opens one of the app's screens over the one in front, as Android starts an activity. */
    private void open(Intent intent, Intent resultRequest) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> covered = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (covered != null)
            covered.pause();
        screens.add(Robolectric.buildActivity(type, intent).setup());
        resultRequests.add(resultRequest);
        TextToSpeech voice = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (voice != null && !voices.contains(voice))
            voices.add(voice);
        if (covered != null)
            covered.stop();
    }

    /** The screen in front has finished: the one below comes back and gets its result. */
    private void close() {
        ActivityController<? extends Activity> finished = screens.remove(screens.size() - 1);
        Intent resultRequest = resultRequests.remove(resultRequests.size() - 1);
        finished.pause();
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).restart();
            if (resultRequest != null)
                shadowOf(top()).receiveResult(resultRequest, shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
            screens.get(screens.size() - 1).resume();
        }
        finished.stop().destroy();
    }

    /** The system's question before a permission is granted; its answer goes to the screen that asked. */
    private void askPermission(Activity screen, ShadowActivity.PermissionsRequest request) {
        DialogInterface.OnClickListener answer = (dialog, which) -> {
            boolean allowed = which == DialogInterface.BUTTON_POSITIVE;
            if (allowed)
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, allowed ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        };
        new AlertDialog.Builder(screen)
                .setTitle("Povolit aplikaci Antelli?")
                .setMessage(String.join(", ", request.requestedPermissions))
                .setPositiveButton("Povolit", answer)
                .setNegativeButton("Nepovolit", answer)
                .setOnCancelListener(dialog -> answer.onClick(dialog, DialogInterface.BUTTON_NEGATIVE))
                .show();
    }

    /** The system's app picker: the launchable apps that the request's Intent names. */
    private void pickApp(Intent request) {
        Intent launch = request.getParcelableExtra(Intent.EXTRA_INTENT);
        PackageManager packageManager = top().getPackageManager();
        List<ResolveInfo> apps = packageManager.queryIntentActivities(launch, 0);
        String[] labels = new String[apps.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = apps.get(i).loadLabel(packageManager).toString();
        pick(request, "Vyberte aplikaci", labels, i -> new Intent(launch)
                .setComponent(new ComponentName(apps.get(i).activityInfo.packageName, apps.get(i).activityInfo.name)));
    }

    /** The contacts app's picker of phone numbers: the pick is the Uri of the number's data row. */
    private void pickContact(Intent request) {
        String[] labels = new String[PhoneProvider.CONTACTS.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = PhoneProvider.CONTACTS.get(i)[1] + " " + PhoneProvider.CONTACTS.get(i)[2];
        pick(request, "Vyberte kontakt", labels, i -> new Intent().setData(ContentUris.withAppendedId(
                ContactsContract.Data.CONTENT_URI, Long.parseLong(PhoneProvider.CONTACTS.get(i)[0]))));
    }

    /** A picker as a list: a pick returns RESULT_OK with its Intent, Back cancels. */
    private void pick(Intent request, String title, String[] choices, IntFunction<Intent> result) {
        Activity screen = top();
        new AlertDialog.Builder(screen)
                .setTitle(title)
                .setItems(choices, (dialog, which) -> shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result.apply(which)))
                .setOnCancelListener(dialog -> shadowOf(screen).receiveResult(request, Activity.RESULT_CANCELED, null))
                .show();
    }

    // ** waiting ** //

    /** Runs the main looper in 10 ms steps until the condition holds, 20 s at most. */
    private void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            step();
    }

    /** Lets what is still on its way (images, replies of dialogs) arrive. */
    private void settle() {
        for (int i = 0; i < 30; i++)
            step();
    }

    private static void step() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ** the screen ** //

    private ViewGroup cards() {
        return top().findViewById(R.id.layoutCards);
    }

    private String state() {
        return ((TextView) top().findViewById(R.id.textState)).getText().toString();
    }

    /** The views inside a card that handle a tap of their own. */
    private static List<View> controls(View card) {
        List<View> controls = new ArrayList<>();
        collect(card, view -> view != card && view.hasOnClickListeners(), controls);
        return controls;
    }

    private void print() {
        if (top() != shownScreen) {
            shownScreen = top();
            shownCards = null;
            out.println("Obrazovka: " + top().getTitle());
        }
        Dialog dialog = openDialog();
        if (top() instanceof MainActivity)
            printCards();
        else if (dialog == null)
            printViews(top().findViewById(android.R.id.content), null, true);

        for (TextToSpeech speech : voices) {
            if (shadowOf(speech).getLastSpokenText() != null) {
                out.println("Říká: " + shadowOf(speech).getLastSpokenText());
                shadowOf(speech).clearLastSpokenText();
            }
        }

        for (String intent : started)
            out.println("Spouští: " + intent);
        started.clear();

        for (MediaPlayer player : players)
            playing(player, shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED, 
                    // Robolectric keeps the address a player was given in its DataSource's one field.
                    ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"));
        List<View> videos = new ArrayList<>();
        if (top() instanceof MainActivity)
            collect(cards(), VideoView.class::isInstance, videos);
        for (View video : videos)
            playing(video, shadowOf((VideoView) video).getCurrentVideoState() == ShadowVideoView.START, shadowOf((VideoView) video).getVideoURIString());

        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            out.println("Oznámení: " + ShadowToast.getTextOfLatestToast());
        }

        if (dialog != null) {
            out.println("Dialog:");
            printViews(dialog.getWindow().getDecorView(), items(dialog), false);
        }

        if (top() instanceof MainActivity)
            out.println("Stav: " + state());
    }

    private void printCards() {
        List<View> now = new ArrayList<>();
        for (int i = 0; i < cards().getChildCount(); i++)
            now.add(cards().getChildAt(i));
        if (now.equals(shownCards))
            return;
        shownCards = now;
        if (now.isEmpty())
            out.println("(žádné karty)");
        for (int i = 0; i < now.size(); i++) {
            int controls = controls(now.get(i)).size();
            out.println("[" + (i + 1) + "] " + String.join(" | ", texts(now.get(i)))
                    + (controls > 0 ? " (ovládacích prvků: " + controls + ")" : ""));
        }
        String source = ((TextView) top().findViewById(R.id.textSource)).getText().toString();
        int logo = Antelli.getInstance().getCurrentResponse() != null ? Antelli.getInstance().getCurrentResponse().getSourceDrawable() : 0;
        if (logo != 0)
            source = (source + " (logo " + top().getResources().getResourceEntryName(logo) + ")").trim();
        if (!source.isEmpty())
            out.println("Zdroj: " + source);
    }

    /** Says what starts playing once. */
    private void playing(Object player, boolean plays, String what) {
        if (!plays)
            playing.remove(player);
        else if (playing.add(player))
            out.println("Přehrává: " + what);
    }

    /** The texts, fields, selectors, pages and buttons of a dialog or screen, then its items or list rows. */
    private void printViews(View root, CharSequence[] items, boolean rowsAfterButtons) {
        List<View> views = new ArrayList<>();
        collect(root, view -> view instanceof TextView || view instanceof Spinner || view instanceof WebView, views);
        int button = 0;
        for (View view : views) {
            if (view instanceof Spinner) {
                Spinner spinner = (Spinner) view;
                List<String> choices = new ArrayList<>();
                for (int i = 0; i < spinner.getCount(); i++)
                    choices.add((i + 1) + ". " + spinner.getItemAtPosition(i));
                out.println("  výběr: " + spinner.getSelectedItem() + " (" + String.join(", ", choices) + ")");
            } else if (view instanceof WebView) {
                String url = shadowOf((WebView) view).getLastLoadedUrl();
                out.println("  stránka: " + url);
                out.println("  " + page(url));
            } else {
                String text = ((TextView) view).getText().toString();
                if (view instanceof EditText)
                    out.println("  pole: " + text + (text.isEmpty() && ((EditText) view).getHint() != null ? "(" + ((EditText) view).getHint() + ")" : ""));
                else if (view instanceof Button)
                    out.println("  [" + (++button) + "] " + text);
                else if (!text.isEmpty())
                    out.println("  " + text);
            }
        }
        for (int i = 0; items != null && i < items.length; i++)
            out.println("  " + (i + 1) + ". " + items[i]);
        ListView list = items == null ? list(root) : null;
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<View> boxes = new ArrayList<>();
            collect(row, CheckBox.class::isInstance, boxes);
            String mark = boxes.isEmpty() ? "" : ((CheckBox) boxes.get(0)).isChecked() ? "[x] " : "[ ] ";
            out.println("  " + (i + 1 + (rowsAfterButtons ? button : 0)) + ". " + mark + String.join(" | ", texts(row)));
        }
    }

    /** The text a web view shows of its page, as the phone's browser fetches it. */
    private static String page(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("(?s)<!--.*?-->|<head>.*?</head>|<[^>]+>", " ").replaceAll("\\s+", " ").trim();
        } catch (IOException e) {
            return "Stránku nelze načíst.";
        }
    }

    /** The list of an AlertDialog, or null. */
    private static CharSequence[] items(Dialog dialog) {
        return dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null ? shadowOf((AlertDialog) dialog).getItems() : null;
    }

    /** The list of a screen or of a dialog that is not an AlertDialog's own, or null. */
    private static ListView list(View root) {
        List<View> lists = new ArrayList<>();
        collect(root, ListView.class::isInstance, lists);
        return lists.isEmpty() || ((ListView) lists.get(0)).getAdapter() == null ? null : (ListView) lists.get(0);
    }

    /** The dialog shown last that is still open, or null. */
    private static Dialog openDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i).isShowing())
                return dialogs.get(i);
        return null;
    }

    private static List<String> texts(View card) {
        List<View> views = new ArrayList<>();
        collect(card, TextView.class::isInstance, views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty())
                texts.add(text.replace('\n', ' '));
        }
        return texts;
    }

    /** The visible views that pass the test, depth first; the rows of a list and a selector's shown choice are printed apart. */
    private static void collect(View view, Predicate<View> test, List<View> found) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (test.test(view))
            found.add(view);
        if (view instanceof ViewGroup && !(view instanceof AdapterView))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), test, found);
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder();
        if (intent.getAction() != null)
            text.append(intent.getAction());
        if (intent.getData() != null)
            text.append(" ").append(intent.getData());
        if (intent.getType() != null)
            text.append(" typ ").append(intent.getType());
        if (intent.getComponent() != null)
            text.append(" ").append(intent.getComponent().getClassName());
        else if (intent.getPackage() != null)
            text.append(" balík ").append(intent.getPackage());
        if (intent.getExtras() != null)
            for (String key : intent.getExtras().keySet())
                text.append(" ").append(key).append("=").append(intent.getExtras().get(key));
        return text.toString().trim();
    }
}
