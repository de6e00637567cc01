// Stand-in for a phone and its user (run by Phone; no test of the suite). Boots the app under
// Robolectric with the web stand-in, grants the permissions a user grants, sets a location in
// Prague, installs a few launchable apps, fills the contacts and SMS inbox, opens the main screen and reads commands, one a line:
//   TEXT       is typed and sent (while a dialog is open: typed into its next empty field)
//   mluv TEXT  answers the voice recogniser with TEXT
//   klik N     taps the N-th card (while a dialog is open: its N-th item, else its N-th button)
//   menu NAME  picks the menu entry of that name
//   zpet       presses Back
// After each line it prints what the screen shows: the cards, an open dialog, the Intent started,
// the text spoken, the source, a toast.
package cz.quavinor.antelli.stubs.phone;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.activity.MainActivity;
import cz.quavinor.antelli.core.Antelli;
import cz.quavinor.antelli.stubs.web.WebStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "cs-rCZ")
public class PhoneSession {

    private static final String IDLE = "Zeptej se mě…";

    private final PrintStream out = System.out;
    private MainActivity activity;
    private List<View> shownCards = new ArrayList<>();
    private Toast shownToast;
    private ShadowActivity.PermissionsRequest shownRequest;

    @Test
    public void session() throws IOException {
        WebStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.ACCESS_FINE_LOCATION);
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
        long now = System.currentTimeMillis();
        PhoneProvider.SMS.add(new String[]{"603123456", "Přijdu v sedm.", String.valueOf(now - 600000)});
        PhoneProvider.SMS.add(new String[]{"777888999", "Vaše zásilka je připravena k vyzvednutí.", String.valueOf(now - 7200000)});
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(PhoneProvider.class, "sms");

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> Antelli.getInstance().isInit());
        out.println("Antelli poslouchá (text, mluv TEXT, klik N, menu NÁZEV, zpet).");
        print();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            out.println();
            out.println("» " + line);
            command(line);
            waitUntil(() -> state().equals(IDLE));
            settle();
            print();
            if (activity.isFinishing()) {
                out.println("Aplikace se zavřela.");
                return;
            }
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

    private void command(String line) {
        Dialog dialog = openDialog();
        if (line.equals("zpet")) {
            if (dialog != null)
                dialog.onBackPressed();
            else
                activity.onBackPressed();
        } else if (line.startsWith("klik ")) {
            int n;
            try {
                n = Integer.parseInt(line.substring(5).trim());
            } catch (NumberFormatException e) {
                out.println("Za klik patří číslo.");
                return;
            }
            if (dialog != null)
                clickInDialog(dialog, n);
            else if (n >= 1 && n <= cards().getChildCount())
                cards().getChildAt(n - 1).performClick();
            else
                out.println("Na obrazovce je karet: " + cards().getChildCount());
        } else if (line.startsWith("menu ")) {
            String name = line.substring(5).trim();
            Menu menu = new RoboMenu(activity);
            activity.onCreateOptionsMenu(menu);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getTitle().toString().equalsIgnoreCase(name)) {
                    activity.onOptionsItemSelected(menu.getItem(i));
                    return;
                }
                titles.add(menu.getItem(i).getTitle().toString());
            }
            out.println("V menu je: " + String.join(", ", titles));
        } else if (line.startsWith("mluv ")) {
            activity.findViewById(R.id.buttonVoice).performClick();
            ShadowActivity.IntentForResult recogniser = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).getNextStartedActivity();
            ArrayList<String> heard = new ArrayList<>();
            heard.add(line.substring(5).trim());
            shadowOf(activity).receiveResult(recogniser.intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        } else if (dialog != null) {
            List<View> fields = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), EditText.class, fields);
            for (View field : fields) {
                if (((EditText) field).getText().length() == 0 || field == fields.get(fields.size() - 1)) {
                    ((EditText) field).setText(line);
                    return;
                }
            }
        } else {
            ((EditText) activity.findViewById(R.id.editQuery)).setText(line);
            activity.findViewById(R.id.buttonSend).performClick();
        }
    }

    private void clickInDialog(Dialog dialog, int n) {
        if (items(dialog) != null) {
            shadowOf((AlertDialog) dialog).clickOnItem(n - 1);
            return;
        }
        ListView list = list(dialog);
        if (list != null && n >= 1 && n <= list.getAdapter().getCount()) {
            // A row with a check box is ticked or unticked, any other row is picked.
            View row = list.getAdapter().getView(n - 1, null, list);
            List<View> boxes = new ArrayList<>();
            collect(row, CheckBox.class, boxes);
            if (boxes.isEmpty())
                list.performItemClick(row, n - 1, list.getAdapter().getItemId(n - 1));
            else
                boxes.get(0).performClick();
            return;
        }
        List<View> buttons = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), Button.class, buttons);
        if (n >= 1 && n <= buttons.size())
            buttons.get(n - 1).performClick();
        else
            out.println("Dialog má tlačítek: " + buttons.size());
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
        return activity.findViewById(R.id.layoutCards);
    }

    private String state() {
        return ((TextView) activity.findViewById(R.id.textState)).getText().toString();
    }

    private void print() {
        List<View> now = new ArrayList<>();
        for (int i = 0; i < cards().getChildCount(); i++)
            now.add(cards().getChildAt(i));
        if (!now.equals(shownCards)) {
            shownCards = now;
            if (now.isEmpty())
                out.println("(žádné karty)");
            for (int i = 0; i < now.size(); i++)
                out.println("[" + (i + 1) + "] " + String.join(" | ", texts(now.get(i))));
            String source = ((TextView) activity.findViewById(R.id.textSource)).getText().toString();
            int logo = Antelli.getInstance().getCurrentResponse() != null ? Antelli.getInstance().getCurrentResponse().getSourceDrawable() : 0;
            if (logo != 0)
                source = (source + " (logo " + activity.getResources().getResourceEntryName(logo) + ")").trim();
            if (!source.isEmpty())
                out.println("Zdroj: " + source);
        }

        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (speech != null && shadowOf(speech).getLastSpokenText() != null) {
            out.println("Říká: " + shadowOf(speech).getLastSpokenText());
            shadowOf(speech).clearLastSpokenText();
        }

        Intent started;
        while ((started = shadowOf(activity).getNextStartedActivity()) != null
                || (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction()))
                out.println("Spouští: " + describe(started));

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != shownRequest) {
            shownRequest = request;
            out.println("Žádá oprávnění: " + String.join(", ", request.requestedPermissions));
        }

        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            out.println("Oznámení: " + ShadowToast.getTextOfLatestToast());
        }

        Dialog dialog = openDialog();
        if (dialog != null) {
            out.println("Dialog:");
            CharSequence[] items = items(dialog);
            List<View> views = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), TextView.class, views);
            int button = 0;
            for (View view : views) {
                String text = ((TextView) view).getText().toString();
                if (view instanceof EditText)
                    out.println("  pole: " + text + (text.isEmpty() && ((EditText) view).getHint() != null ? "(" + ((EditText) view).getHint() + ")" : ""));
                else if (view instanceof Button)
                    out.println("  [" + (++button) + "] " + text);
                else if (!text.isEmpty())
                    out.println("  " + text);
            }
            for (int i = 0; items != null && i < items.length; i++)
                out.println("  " + (i + 1) + ". " + items[i]);
            ListView list = items == null ? list(dialog) : null;
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                List<View> boxes = new ArrayList<>();
                collect(row, CheckBox.class, boxes);
                String mark = boxes.isEmpty() ? "" : ((CheckBox) boxes.get(0)).isChecked() ? "[x] " : "[ ] ";
                out.println("  " + (i + 1) + ". " + mark + String.join(" | ", texts(row)));
            }
        }

        out.println("Stav: " + state());
    }

    /** The list of an AlertDialog, or null. */
    private static CharSequence[] items(Dialog dialog) {
        return dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null ? shadowOf((AlertDialog) dialog).getItems() : null;
    }

    /** The list of a dialog that is not an AlertDialog's own, or null. */
    private static ListView list(Dialog dialog) {
        List<View> lists = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), ListView.class, lists);
        return lists.isEmpty() || ((ListView) lists.get(0)).getAdapter() == null ? null : (ListView) lists.get(0);
    }

    private static Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static List<String> texts(View card) {
        List<View> views = new ArrayList<>();
        collect(card, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty())
                texts.add(text.replace('\n', ' '));
        }
        return texts;
    }

    /** The visible views of a type, depth first; the rows of a dialog's list are printed apart. */
    private static void collect(View view, Class<? extends View> type, List<View> found) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (type.isInstance(view))
            found.add(view);
        if (view instanceof ViewGroup && !(view instanceof ListView))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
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
