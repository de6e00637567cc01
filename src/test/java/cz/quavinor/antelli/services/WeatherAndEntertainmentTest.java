/*
 * Asks the weather, joke, film, sport and TV services in Czech through Assistant.ask and checks
 * the cards and the spoken text they return. Expected dates come from day(), relative to today, so
 * the tests work on any run date. The weather test calls TopicSteps.locate, and that location
 * stays set for the test's later questions. The TV test goes furthest: it taps through menu cards
 * with TopicSteps.tap and inflates card views in a FragmentActivity. It clicks their buttons and
 * reads the started intents, and catches a film lookup with Captured set as the Antelli listener.
 * It then drives the channel-settings dialog and reads the saved preference.
 */
package cz.quavinor.antelli.services;

import static cz.quavinor.antelli.Assistant.ask;
import static cz.quavinor.antelli.services.TopicSteps.locate;
import static cz.quavinor.antelli.services.TopicSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cz.quavinor.antelli.Assistant;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.core.Antelli;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.SettingsItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.listener.AntelliListener;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.services.sport.sport.SportResultItem;
import cz.quavinor.antelli.services.sport.sport.SportResultLeague;
import cz.quavinor.antelli.services.tv.seznam.SeznamTvChannelHeaderItem;
import cz.quavinor.antelli.services.tv.seznam.SeznamTvContentItem;
import cz.quavinor.antelli.services.tv.seznam.SeznamTvMenuItem;
import cz.quavinor.antelli.services.tv.seznam.SeznamTvSubmenuItem;
import cz.quavinor.antelli.services.weather.seznam.SeznamPocasiItem;
import cz.quavinor.antelli.stubs.web.WebStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Weather, jokes, films, sport and TV, each asked as the main screen asks it, against the web stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherAndEntertainmentTest {

    /**
     * Set before every test in setUp; used to build views and read resources and preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Formats today plus offset days without zero padding, so a ninth day prints as "9", not "09";
     * day(-1) is yesterday.
     */
    private static String day(int offset) {
        // Calendar.add carries over month and year ends: offset 1 on the last day of a month gives
        // the first of the next.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("d.M.yyyy").format(c.getTime());
    }

    /**
     * One spoken string per card, in card order; tests compare it with List.of, so any extra card
     * makes the assertion fail.
     */
    private static List<String> speech(AntelliResponse response) {
        List<String> said = new ArrayList<>();
        for (AntelliResponseItem item : response.getItems()) {
            said.add(item.getToSpeak());
        }
        return said;
    }

    /** Keeps the response handed to the listener. */
    private static class Captured implements AntelliListener {
        /**
         * Stays null until onResponse runs; Assistant.waitFor polls it from the TV test.
         */
        AntelliResponse response;

        public void onInit() {
        }

        public void onStartThinking() {
        }

        public void onResponse(AntelliResponse response) {
            this.response = response;
        }
    }

    /** Job 23: the forecast of the named day at the nearest place, Praha without a location. */
    @Test
    public void weather() {
        AntelliResponse response = ask("jaké bude zítra počasí");
        // Two cards come back for the day: the daytime forecast first, then the night.
        assertEquals(2, response.getItems().size());
        SeznamPocasiItem first = (SeznamPocasiItem) response.getItems().get(0);
        assertEquals("Praha", first.getLocation());
        assertEquals(day(1) + " přes den", first.getDate());
        // The spoken forecast is the place, "přes den", the card's text, a comma, and then the
        // temperature.
        assertTrue(first.getToSpeak(), first.getToSpeak().startsWith("Praha přes den " + first.getText() + ", "));
        // The part after the last ", " is the temperature with " °C" read out, e.g. "5 °C" becomes
        // "5 stupňů".
        assertEquals(first.getTemperature().replace(" °C", " stupňů"), first.getToSpeak().substring(first.getToSpeak().lastIndexOf(", ") + 2));
        assertEquals("Seznam Počasí", response.getSourceName());
        // contains only checks that the latitude starts with 50.07, so further digits still pass.
        assertTrue(response.getSourceUrl(), response.getSourceUrl().contains("lat=50.07"));

        // Grants the fine-location permission and sets the last known GPS fix near Brno; every
        // later question in this test sees it.
        locate(49.2, 16.61);
        response = ask("předpověď počasí na pozítří");
        // Index 1 is the night card of the day after tomorrow.
        assertEquals("Brno", ((SeznamPocasiItem) response.getItems().get(1)).getLocation());
        assertEquals(day(2) + " v noci", ((SeznamPocasiItem) response.getItems().get(1)).getDate());

        // A day outside the forecast is answered, not left empty.
        assertEquals(List.of("Předpověď na " + day(-1) + " nemám."), speech(ask("jaké bylo včera počasí")));
    }

    /** Job 25: one joke of the front page, spoken; a named category tells one of its own. */
    @Test
    public void joke() throws Exception {
        AntelliResponse response = ask("řekni vtip");
        assertEquals(1, response.getItems().size());
        List<String> jokes = new ArrayList<>();
        // The second column of each row is a joke; "|" stands for a line break and becomes "<br
        // />\n", the form the card text uses.
        for (String[] row : WebStandIn.rows("vtipy.txt")) {
            jokes.add(row[1].replace("|", "<br />\n"));
        }
        assertTrue(jokes.contains(((SimpleItem) response.getItems().get(0)).getText()));
        assertEquals("https://www.vtipy.net/", response.getSourceUrl());

        response = ask("řekni vtip o pepíčkovi");
        // "Pepíč" matches the inflected forms of the name as well.
        assertTrue(speech(response).get(0), speech(response).get(0).contains("Pepíč"));
        assertTrue(((SimpleItem) response.getItems().get(0)).getText().contains("<br />"));
    }

    /** Job 30: a film's rating, year, genre and plot; an unknown title is answered as not found. */
    @Test
    public void film() {
        List<String> said = speech(ask("film Pelíšky"));
        // The film's cards speak, in order, the title with year and rating, the genre, and the
        // plot.
        assertEquals("Pelíšky (1999) má hodnocení 90 %", said.get(0));
        assertTrue(said.get(1), said.get(1).startsWith("Žánr Komedie"));
        assertTrue(said.get(2), said.get(2).startsWith("Děj Vánoce"));

        // A series query yields the same sentence shape as a film.
        assertEquals("Přátelé (1994) má hodnocení 90 %", speech(ask("kolik má procent seriál Přátelé")).get(0));
        // The not-found answer is the only card, and it repeats the title in lower case.
        assertEquals(List.of("Film hvězdná pěchota jsem nenašla."), speech(ask("film Hvězdná pěchota")));
    }

    /** Job 31: results of a sport, a team's coming matches; a team with no matches is answered. */
    @Test
    public void sport() {
        AntelliResponse response = ask("výsledky fotbalu");
        assertEquals(2, response.getItems().size());
        SportResultLeague league = (SportResultLeague) response.getItems().get(0);
        assertEquals("Fortuna liga", league.getTitle());
        assertEquals(2, league.getResults().size());
        league.getView(app, null);
        // The league's speech lists the league name, then the home and away teams, then the two
        // scores.
        assertTrue(league.getToSpeak(), league.getToSpeak().startsWith("Fortuna liga Sparta Praha Slavia Praha 2 1"));

        response = ask("kdy hraje sparta");
        assertEquals(2, response.getItems().size());
        for (AntelliResponseItem item : response.getItems()) {
            // Every card is a league holding exactly one match; that match is upcoming, has no
            // score, and has Sparta on one side.
            SportResultItem match = ((SportResultLeague) item).getResults().get(0);
            assertEquals(1, ((SportResultLeague) item).getResults().size());
            assertTrue(match.isUpcomming());
            assertNull(match.getScore());
            assertTrue(match.getHome().equals("Sparta Praha") || match.getAway().equals("Sparta Praha"));
        }

        // A team with no coming match gets one sentence and no league card.
        assertEquals(List.of("Žádný takový zápas se nechystá."), speech(ask("kdy hraje zbrojovka")));
    }

    /** Job 35: channels now; tap → the channel's listing → a programme (detail, calendar, film); the settings card saves the chosen channels. */
    @Test
    public void tv() {
        AntelliResponse response = ask("co dávají v televizi");
        // The TV overview is flagged as a menu.
        assertTrue(response.isMenu());
        SeznamTvMenuItem channel = (SeznamTvMenuItem) response.getItems().get(0);
        assertTrue(channel.getToSpeak(), channel.getToSpeak().matches(channel.getTitle() + " v \\d+:00 na ČT1"));
        assertFalse(channel.getDescription().isEmpty());
        // A FragmentActivity is needed because the settings card later shows its dialog through
        // getSupportFragmentManager.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView description = (TextView) channel.getView(activity, null).findViewById(R.id.textViewDescription);
        assertEquals(channel.getDescription(), description.getText().toString());

        SeznamTvMenuItem ct2 = (SeznamTvMenuItem) response.getItems().get(1);
        assertEquals("ČT2", ct2.getChannel());
        // Tapping ČT2 returns its listing: a channel header first and the programme cards after
        // it, the last being the film.
        AntelliResponse listing = tap(ct2);
        assertTrue(listing.getItems().get(0) instanceof SeznamTvChannelHeaderItem);
        SeznamTvSubmenuItem film = (SeznamTvSubmenuItem) listing.getItems().get(listing.getItems().size() - 1);
        assertEquals("Pelíšky", film.getTitle());
        assertEquals("Česká komedie o dvou rodinách.", ((SeznamTvContentItem) tap(film).getItems().get(0)).getDescription());
        // Its row adds it to the calendar and looks it up as a film.
        View row = film.getView(activity, null);
        // The click starts an ACTION_EDIT intent, which Robolectric records instead of opening a
        // calendar.
        row.findViewById(R.id.imageButtonEvent).performClick();
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        assertEquals("Pelíšky", event.getStringExtra("title"));
        // 12:00-0:00: the event ends at midnight, after it begins
        assertEquals(12 * 3600000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0)
                - event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // The lookup runs through the Antelli singleton, so its answer reaches whatever listener
        // is set there; Captured must be set before the click.
        Captured csfd = new Captured();
        Antelli.getInstance().setListener(csfd);
        row.findViewById(R.id.imageButtonCsfd).performClick();
        // Blocks until the film answer arrives; it is the same rating sentence the film test
        // expects.
        Assistant.waitFor(() -> csfd.response != null);
        assertEquals("Pelíšky (1999) má hodnocení 90 %", csfd.response.getItems().get(0).getToSpeak());

        // For tomorrow evening, the first menu card's title is "Události".
        assertEquals("Události", ((SeznamTvMenuItem) ask("co budou dávat zítra večer").getItems().get(0)).getTitle());

        // The settings card is the last card of the first overview.
        SettingsItem settings = (SettingsItem) response.getItems().get(response.getItems().size() - 1);
        assertEquals("Upravit programy", settings.getTitle());
        settings.getView(activity, null).performClick();
        // Runs the pending fragment transaction so the dialog exists before getFragments is read.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListView list = (ListView) dialog.getView().findViewById(R.id.listView);
        // The dialog offers one row per entry of R.array.tv_programs.
        assertEquals(app.getResources().getStringArray(R.array.tv_programs).length, list.getAdapter().getCount());
        // The user unticks ČT1; the dialog saves on closing, and the overview drops it.
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox).performClick();
        // The choice is saved when the dialog closes, so the looper is idled again before the
        // preference is read.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved value lists channel ids, each followed by ";", without the unticked first
        // channel.
        assertEquals("2;3;4;17;18;24;78;89;92;226;302;333;357;",
                PreferenceManager.getDefaultSharedPreferences(app).getString("service_seznam_tv_channels", null));
        // With ČT1 gone, the overview now opens with ČT2.
        assertEquals("ČT2", ((SeznamTvMenuItem) ask("co dávají v televizi").getItems().get(0)).getChannel());
    }
}
