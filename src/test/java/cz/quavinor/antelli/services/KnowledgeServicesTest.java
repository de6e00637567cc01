/*
 * Sends Czech questions through Assistant.ask and checks the cards of the Wikipedia,
 * state-geography and food-additive services. TopicSteps.cards picks out the cards of one class in
 * order. TopicSteps.tap opens a section card and waits until its listener receives the content.
 * Each test ends with a question for which a list of that class comes back empty.
 */
package cz.quavinor.antelli.services;

import static cz.quavinor.antelli.Assistant.ask;
import static cz.quavinor.antelli.services.TopicSteps.cards;
import static cz.quavinor.antelli.services.TopicSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.quavinor.antelli.item.ClickableItem;
import cz.quavinor.antelli.item.SimpleHeadlinedItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.services.emulsifiers.emulgatory.EmulgatoryHeaderItem;
import cz.quavinor.antelli.services.wikipedia.WikipediaCountryItem;
import cz.quavinor.antelli.services.wikipedia.WikipediaParagraphItem;
import cz.quavinor.antelli.services.wikipedia.WikipediaPopulationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Wikipedia, the states' capitals and population, and additives, asked as the main screen asks. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeServicesTest {

    /**
     * Keeps the rows' order, so comparing with Arrays.asList checks both which sections appear and
     * their sequence.
     */
    private static List<String> titles(List<ClickableItem> rows) {
        List<String> titles = new ArrayList<>();
        for (ClickableItem row : rows) {
            titles.add(row.getTitle());
        }
        return titles;
    }

    @Test
    public void wikipediaGivesTheLeadAndSectionsAndATapOpensASection() {
        // "karel čapek" is not a title; the service asks again with capitals
        AntelliResponse capek = ask("kdo je karel čapek");
        // The lead is exactly two paragraph cards: the first carries the definition and photo
        // caption, the second the next paragraph.
        List<WikipediaParagraphItem> lead = cards(capek, WikipediaParagraphItem.class);
        assertEquals(2, lead.size());
        assertTrue(lead.get(0).getText().contains("byl český spisovatel, novinář a dramatik."));
        // the photo link of the lead paragraph is read as its caption
        assertTrue(lead.get(0).getText().endsWith("Na obrázku: Karel Čapek roku 1920"));
        assertTrue(lead.get(1).getText().startsWith("Proslavil se hrou R.U.R."));
        // cards matches with isInstance, so every ClickableItem subclass in the response counts;
        // the exact three-title list also proves no other clickable card is present.
        List<ClickableItem> sections = cards(capek, ClickableItem.class);
        assertEquals(Arrays.asList("Život", "Dílo", "Odkazy"), titles(sections));
        // The article title keeps its space and diacritics in the source URL.
        assertEquals("http://cs.wikipedia.org/wiki/Karel Čapek", capek.getSourceUrl());

        // tap blocks in Assistant.waitFor until onResponse has stored the section's content, so
        // life is never null here.
        AntelliResponse life = tap(sections.get(0));
        assertEquals("Narodil se v rodině lékaře, jeho bratrem byl malíř Josef Čapek.",
                cards(life, WikipediaParagraphItem.class).get(0).getText().trim());
        assertEquals(Arrays.asList("Studium", "Novinář"), titles(cards(life, ClickableItem.class)));

        // "Čapek" is a redirect to the same article
        AntelliResponse redirected = ask("kdo je čapek");
        // Same three section titles as the full-name query, in the same order.
        assertEquals(Arrays.asList("Život", "Dílo", "Odkazy"), titles(cards(redirected, ClickableItem.class)));
        // no such article: Wikipedia gives way to the rest of the routing
        assertTrue(cards(ask("kdo je pan nikdo"), WikipediaParagraphItem.class).isEmpty());
    }

    @Test
    public void geographyGivesTheCapitalAndThePopulationOfAState() {
        // get(0) throws when no country card came back, so a failed lookup stops the test here.
        WikipediaCountryItem france = cards(ask("hlavní město francie"), WikipediaCountryItem.class).get(0);
        assertEquals("Francie má hlavní město Paříž", france.getToSpeak());
        assertEquals("Evropa", france.getContinent());
        // The capital's population stays a formatted string, with spaces between thousands.
        assertEquals("2 102 650", france.getCapitalPopulation());
        // The flag address has no scheme: it starts with two slashes.
        assertEquals("//upload.wikimedia.org/flags/fr.png", france.getFlag());
        // "stát" is cut only as a whole word, not out of the state's name
        assertEquals("Spojené státy americké má hlavní město Washington",
                cards(ask("hlavní město spojené státy americké"), WikipediaCountryItem.class).get(0).getToSpeak());

        WikipediaPopulationItem people = cards(ask("kolik obyvatel má francie"), WikipediaPopulationItem.class).get(0);
        assertEquals("Francie má 68 373 433 obyvatel.", people.getToSpeak());
        assertEquals("23", people.getOrder());
        assertEquals("0,84 %", people.getPopulationPercent());
        assertEquals("1. 1. 2024", people.getDate());

        assertTrue(cards(ask("hlavní město atlantidy"), WikipediaCountryItem.class).isEmpty());
    }

    @Test
    public void additiveIsDescribedByItsNumberAndAnUnknownOneFindsNothing() {
        AntelliResponse citric = ask("éčko 330");
        EmulgatoryHeaderItem header = cards(citric, EmulgatoryHeaderItem.class).get(0);
        assertEquals("E330 - Kyselina citronová", header.getTitle());
        // The danger level is read as a string, not a number.
        assertEquals("1", header.getDanger());
        // Name and attribute lines are joined with single spaces into one spoken sentence.
        assertEquals("Kyselina citronová Látka vyskytující se v přírodě, získaná synteticky Vhodné pro vegetariány Bez lepku",
                header.getToSpeak());
        List<SimpleHeadlinedItem> sections = cards(citric, SimpleHeadlinedItem.class);
        // Index 1 is the second headlined card; the first is not checked here.
        assertEquals("Použití", sections.get(1).getTitle());
        assertEquals("Okyseluje nápoje, džemy a cukrovinky.", sections.get(1).getText());

        // "e 621", with a space and no "éčko", is also read as an additive number.
        assertEquals("Přísada, která je v podezření jako příčina alergií, hyperaktivity, stresu,...",
                cards(ask("e 621"), EmulgatoryHeaderItem.class).get(0).getDangerDescription());
        // E999 is not on the list: the page does not match and the service gives way
        assertTrue(cards(ask("éčko 999"), EmulgatoryHeaderItem.class).isEmpty());
    }
}
