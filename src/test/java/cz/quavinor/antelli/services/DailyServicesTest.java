/*
 * Exercises news, clothing advice, name days, horoscope and fairy tales through Assistant.ask and
 * the TopicSteps helpers, reading the cards as the screen shows them. Several checks build an
 * item's view with getView(app, null) and read its text views, because some titles appear only
 * there. Answers that depend on location use locate, and the name-day test reads tomorrow's
 * expected entry from WebStandIn.rows, so it passes whatever the current date is.
 */
package cz.quavinor.antelli.services;

import static cz.quavinor.antelli.Assistant.ask;
import static cz.quavinor.antelli.services.TopicSteps.cards;
import static cz.quavinor.antelli.services.TopicSteps.locate;
import static cz.quavinor.antelli.services.TopicSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AudioPlayerItem;
import cz.quavinor.antelli.item.GalleryItem;
import cz.quavinor.antelli.item.SimpleHeadlinedItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.services.news.idnes.IdnesContentOpenerItem;
import cz.quavinor.antelli.services.news.idnes.IdnesHeadlineItem;
import cz.quavinor.antelli.services.story.pohadky.PohadkyMenuItem;
import cz.quavinor.antelli.services.zodiac.horoskopy.HoroskopyMenuItem;
import cz.quavinor.antelli.stubs.web.WebStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** News, what to wear, name days, horoscope and fairy tales, asked as the main screen asks. */
@RunWith(RobolectricTestRunner.class)
public class DailyServicesTest {

    private static List<String> texts(List<? extends SimpleItem> items) {
        List<String> texts = new ArrayList<>();
        for (SimpleItem item : items) {
            // Each text is trimmed, so leading or trailing whitespace in a card does not affect
            // the comparison.
            texts.add(item.getText().trim());
        }
        return texts;
    }

    @Test
    public void newsListsTheHeadlinesOfTheRegionAndATapOpensTheArticle() {
        List<IdnesHeadlineItem> prague = cards(ask("zprávy z prahy"), IdnesHeadlineItem.class);
        List<String> titles = new ArrayList<>();
        for (IdnesHeadlineItem headline : prague) {
            titles.add(headline.getText());
        }
        // idnes.tsv lists three Prague articles: the first two with a photo, the third as a text headline
        assertEquals(Arrays.asList("Tramvaje se vrátí na Václavské náměstí", "Zoo Praha má nové mládě slona",
                "Na Smíchově otevřeli novou knihovnu"), titles);
        // Headlines with a photo carry an image link, and the text-only third one has null.
        assertEquals("http://i.idnes.cz/foto/pr1_sph.jpg", prague.get(0).getImageLink());
        assertNull(prague.get(2).getImageLink());

        // Tapping a headline opens the article: the first item is the opener, which speaks the
        // lead paragraph and shows the title only in its view.
        AntelliResponse article = tap(prague.get(0));
        Application app = RuntimeEnvironment.getApplication();
        IdnesContentOpenerItem opener = (IdnesContentOpenerItem) article.getItems().get(0);
        assertEquals("Po šedesáti letech vyjedou tramvaje znovu horní částí náměstí.", opener.getToSpeak());
        assertEquals("Tramvaje se vrátí na Václavské náměstí",
                ((TextView) opener.getView(app, null).findViewById(R.id.textViewTitle)).getText().toString());
        View gallery = cards(article, GalleryItem.class).get(0).getView(app, null);
        // The gallery view's container holds one child per photo, two here.
        assertEquals(2, ((ViewGroup) gallery.findViewById(R.id.layoutContainer)).getChildCount());
        List<String> paragraphs = texts(cards(article, SimpleItem.class));
        // Body paragraphs come as SimpleItems; the first is checked only by its ending because its
        // opening is longer.
        assertEquals(2, paragraphs.size());
        assertTrue(paragraphs.get(0).endsWith("Stavba potrvá do jara."));
        assertEquals("Dopravní podnik zkusí nejdřív provoz bez cestujících.", paragraphs.get(1));
        // the third article has no lead photo
        IdnesContentOpenerItem library = (IdnesContentOpenerItem) tap(prague.get(2)).getItems().get(0);
        assertEquals("Na Smíchově otevřeli novou knihovnu",
                ((TextView) library.getView(app, null).findViewById(R.id.textViewTitle)).getText().toString());

        // two articles, both with a photo: the listing has no list of text headlines
        IdnesHeadlineItem vienna = cards(ask("zprávy ze světa"), IdnesHeadlineItem.class).get(0);
        // The world listing still yields headline cards even though it has no separate
        // text-headline list.
        assertEquals("Ve Vídni se sešli ministři zahraničí", vienna.getText());
        // its link is read from the listing's address, a page name
        assertEquals("Jednání se týkalo obchodu a energií.", tap(vienna).getItems().get(0).getToSpeak());
        // no Olomouc news today: the empty listing falls through to the rest of the routing
        assertTrue(cards(ask("zprávy z olomouce"), IdnesHeadlineItem.class).isEmpty());
    }

    @Test
    public void whatToWearFollowsTheNearestTownAndPragueWhenTheLocationIsUnknown() {
        // no location permission: Prague
        assertEquals(Arrays.asList("Dnes bude polojasno, odpoledne až 18 stupňů, vezměte si lehkou bundu."),
                texts(cards(ask("co si mám vzít na sebe"), SimpleItem.class)));
        // A position in Brno switches the advice to that town.
        locate(49.19, 16.61);
        assertEquals(Arrays.asList("V Brně bude slunečno a teplo, stačí tričko a sluneční brýle."),
                texts(cards(ask("co si mám vzít na sebe"), SimpleItem.class)));
        // near Přerov, in central Moravia
        locate(49.49, 17.58);
        assertEquals(Arrays.asList("V Přerově bude zataženo, vezměte si deštník."),
                texts(cards(ask("co si mám vzít na sebe"), SimpleItem.class)));
    }

    @Test
    public void nameDaysGiveTheDatesOfANameAndTheNameOfADay() throws Exception {
        // A name with two days in the calendar gets one card per date.
        assertEquals(Arrays.asList("Petr má svátek 22.2.", "Petr má svátek 29.6."),
                texts(cards(ask("kdy má svátek petr"), SimpleItem.class)));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Month is made 1-based, so row month - 1 is that month and entry day - 1 is the day; for
        // example, 3 March reads row 2, entry 2, of the comma-separated first column.
        int day = tomorrow.get(Calendar.DAY_OF_MONTH);
        int month = tomorrow.get(Calendar.MONTH) + 1;
        String entry = WebStandIn.rows("esvatek.txt").get(month - 1)[0].split(",")[day - 1];
        // a day with no name in the calendar is a state holiday
        assertEquals(Arrays.asList(entry.startsWith("*") ? day + "." + month + ". je státní svátek" : "Svátek má <strong>" + entry + "</strong>"),
                texts(cards(ask("kdo má zítra svátek"), SimpleItem.class)));

        // a name the calendar does not hold finds nothing and falls through
        for (SimpleItem item : cards(ask("kdy má svátek kevin"), SimpleItem.class)) {
            // The loop passes with no cards at all; it only forbids a card that claims a date for
            // the name.
            assertTrue(!item.getText().contains("má svátek"));
        }
    }

    @Test
    public void horoscopeOffersTheSignsATapShowsOneAndASignCanBeNamed() {
        AntelliResponse menu = ask("horoskop");
        List<HoroskopyMenuItem> signs = cards(menu, HoroskopyMenuItem.class);
        // All 12 signs are listed, the response is flagged as a menu, and index 4, the fifth sign,
        // is Lev.
        assertEquals(12, signs.size());
        assertTrue(menu.isMenu());
        assertEquals("Lev", signs.get(4).getTitle());

        AntelliResponse lion = tap(signs.get(4));
        // A sign's page has one SimpleItem summary and five headlined parts, the first titled
        // Láska.
        assertEquals(Arrays.asList("Budete středem pozornosti."), texts(cards(lion, SimpleItem.class)));
        List<SimpleHeadlinedItem> parts = cards(lion, SimpleHeadlinedItem.class);
        assertEquals(5, parts.size());
        assertEquals("Láska", parts.get(0).getTitle());
        assertEquals("Romantický večer.", parts.get(0).getText());
        assertEquals("Nebuďte pyšní.", parts.get(4).getText());

        // Naming a sign skips the menu: the first item is its summary, and the source URL is that
        // sign's page.
        AntelliResponse ram = ask("horoskop beran");
        assertEquals("Den plný energie, pusťte se do nových věcí.", ((SimpleItem) ram.getItems().get(0)).getText());
        assertEquals("https://www.horoskopy.cz/beran", ram.getSourceUrl());
    }

    @Test
    public void fairyTalesAreListedAndATapGivesTheirPlayer() {
        List<PohadkyMenuItem> tales = cards(ask("pohádka"), PohadkyMenuItem.class);
        assertEquals(4, tales.size());
        // Titles are trimmed because the tale cards may carry surrounding whitespace.
        assertEquals("O Budulínkovi", tales.get(0).getTitle().trim());
        assertEquals("Dlouhý, Široký a Bystrozraký", tales.get(3).getTitle().trim());

        // Tapping a tale gives an AudioPlayerItem with its title and audio link.
        AudioPlayerItem player = (AudioPlayerItem) tap(tales.get(2)).getItems().get(0);
        assertEquals("O veliké řepě", player.getTitle().trim());
        assertEquals("https://perlagroup.eu/audio/repa.wav", player.getLink());
    }
}
