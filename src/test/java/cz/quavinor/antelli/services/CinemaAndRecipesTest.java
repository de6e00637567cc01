/*
 * Asks for a cinema programme and for recipes through Assistant.ask and follows a card to its
 * detail with the TopicSteps helpers cards, tap and locate. The cinema list is a mix of SimpleItem
 * section headers and CinestarMenuItem films. Without a named town, the first ask returns a
 * location permission request, and once locate sets a position the nearest cinema's page is used.
 * The recipe test covers search results, opening a recipe as a view intent, and queries with one
 * result, an ampersand or no result.
 */
package cz.quavinor.antelli.services;

import static cz.quavinor.antelli.Assistant.ask;
import static cz.quavinor.antelli.services.TopicSteps.cards;
import static cz.quavinor.antelli.services.TopicSteps.locate;
import static cz.quavinor.antelli.services.TopicSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;

import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliIntentResponse;
import cz.quavinor.antelli.model.AntelliPermissionResponse;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.services.cinema.cinestar.CinestarContentItem;
import cz.quavinor.antelli.services.cinema.cinestar.CinestarMenuItem;
import cz.quavinor.antelli.services.cooking.recepty.ReceptyMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Cinema programme and recipes, asked as the main screen asks. */
@RunWith(RobolectricTestRunner.class)
public class CinemaAndRecipesTest {

    /** The cards as a user reads them: the headers' texts and the films' titles. */
    private static List<String> programme(AntelliResponse response) {
        List<String> lines = new ArrayList<>();
        for (AntelliResponseItem item : response.getItems()) {
            // Every item must be a SimpleItem header or a CinestarMenuItem; any other card type
            // throws ClassCastException here and fails the test.
            lines.add(item instanceof SimpleItem ? ((SimpleItem) item).getText() : ((CinestarMenuItem) item).getTitle());
        }
        return lines;
    }

    @Test
    public void cinemaListsNowShowingAndComingSoonAndATapOpensTheFilm() {
        AntelliResponse pilsen = ask("kino v plzni");
        assertEquals(Arrays.asList("Právě promítáme", "Bourák", "Duna: Část druhá", "Vlny", "Brzy uvedeme", "Válka s mloky"),
                programme(pilsen));
        // The source URL records which town's page the programme came from.
        assertEquals("https://cinestar.cz/cz/plzen/filmy", pilsen.getSourceUrl());

        // Index 2 counts film cards only, with headers left out, so it is the third film now
        // showing.
        CinestarMenuItem waves = cards(pilsen, CinestarMenuItem.class).get(2);
        // Tapping a film returns a response whose first item holds the film's details.
        CinestarContentItem film = (CinestarContentItem) tap(waves).getItems().get(0);
        assertEquals("Vlny", film.getTitle());
        assertEquals("Rozhlasoví reportéři v srpnu 1968 vysílají, dokud to jde.", film.getDescription());
        assertEquals("Drama", film.getGenre());
        assertEquals("Premiéra: 19.9.2024", film.getPremiere());
        assertEquals("Přístupnost: 12+", film.getAccess());
        assertEquals("Režie: Jiří Mádl", film.getDirector());
        assertEquals("Hrají: Vojtěch Vodochodský Stanislav Majer", film.getActors());
        assertEquals("https://cinestar.cz/trailer/vlny.mp4", film.getVideoLink());
    }

    @Test
    public void cinemaWithNoPlaceNamedAsksForTheLocationAndThenPicksTheNearest() {
        AntelliResponse asked = ask("kino");
        assertTrue("the location permission is asked for", asked instanceof AntelliPermissionResponse);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, ((AntelliPermissionResponse) asked).getPermission());

        // A position in Ostrava selects that town's cinema, whose programme has one film fewer
        // than Pilsen's.
        locate(49.83, 18.28);
        AntelliResponse ostrava = ask("kino");
        assertEquals("https://cinestar.cz/cz/ostrava/filmy", ostrava.getSourceUrl());
        assertEquals(Arrays.asList("Právě promítáme", "Bourák", "Vlny", "Brzy uvedeme", "Válka s mloky"), programme(ostrava));
    }

    @Test
    public void recipesAreSearchedAndATapOpensTheRecipePage() {
        List<ReceptyMenuItem> goulash = cards(ask("recept na guláš"), ReceptyMenuItem.class);
        List<String> titles = new ArrayList<>();
        for (ReceptyMenuItem recipe : goulash) {
            titles.add(recipe.getTitle());
        }
        assertEquals(Arrays.asList("Hovězí guláš", "Segedínský guláš", "Houbový guláš"), titles);

        // Tapping a recipe card gives an AntelliIntentResponse that views the recipe page.
        AntelliResponse page = tap(goulash.get(0));
        assertTrue(page instanceof AntelliIntentResponse);
        assertEquals(Intent.ACTION_VIEW, page.getIntent().getAction());
        assertEquals("http://www.recepty.cz/recept/hovezi-gulas-1021", page.getIntent().getDataString());

        // a single result comes without the paginator
        assertEquals("Bramboráky", cards(ask("jak se peče bramboráky"), ReceptyMenuItem.class).get(0).getTitle());
        // "&" is searched as text, so the search is not cut short to "mac"
        List<ReceptyMenuItem> mac = cards(ask("recept na mac & cheese"), ReceptyMenuItem.class);
        // Exactly one result comes back for the ampersand query.
        assertEquals(1, mac.size());
        assertEquals("Mac & cheese", mac.get(0).getTitle());
        // An unknown dish gives no recipe cards, though other cards may still answer.
        assertTrue(cards(ask("recept na ponožky"), ReceptyMenuItem.class).isEmpty());
    }
}
