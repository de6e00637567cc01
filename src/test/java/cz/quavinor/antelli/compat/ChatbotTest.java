/*
 * Checks the fallback path of Assistant.ask, the answer given to a query no other branch takes.
 * Four outcomes are covered: a single spoken text card, a payload of cards ending with a tappable
 * hint, an intent that launches at once, and a random line from the dont_know_messages array. Each
 * case is one ask call followed by checks on the response's items and intent.
 */
package cz.quavinor.antelli.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cz.quavinor.antelli.Assistant;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.ClickableItem;
import cz.quavinor.antelli.item.SimpleHeadlinedItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 20: what no other branch answers goes to the bot (its stand-in answers from data/bot.tsv). */
@RunWith(RobolectricTestRunner.class)
public class ChatbotTest {

    @Test
    public void theBotAnswersWithSpeechWithAPayloadOrNotAtAll() {
        // A plain speech answer yields exactly one SimpleItem whose shown text and spoken text are
        // the same string.
        AntelliResponse speech = Assistant.ask("jak se máš");
        assertEquals(1, speech.getItems().size());
        assertEquals("Mám se skvěle, děkuji za optání.", ((SimpleItem) speech.getItems().get(0)).getText());
        assertEquals("Mám se skvěle, děkuji za optání.", speech.getItems().get(0).getToSpeak());

        // Payload: two cards speaking their own speech, then the hint as a silent card to tap.
        AntelliResponse payload = Assistant.ask("co umíš");
        assertEquals(3, payload.getItems().size());
        assertEquals("Počasí", ((SimpleHeadlinedItem) payload.getItems().get(0)).getTitle());
        assertEquals("Umím přečíst zprávy.", payload.getItems().get(1).getToSpeak());
        assertEquals("Řekni vtip", ((ClickableItem) payload.getItems().get(2)).getTitle());
        // The hint card speaks the empty string but still reports content, so it is listed without
        // being read aloud.
        assertEquals("", payload.getItems().get(2).getToSpeak());
        assertTrue(payload.getItems().get(2).hasContent());
        // With a payload the response carries no intent, so nothing is launched until a card is
        // tapped.
        assertNull(payload.getIntent());

        // a tip whose intent carries no data is still a card
        assertEquals("Trasa", ((ClickableItem) Assistant.ask("kudy domů").getItems().get(1)).getTitle());

        AntelliResponse autoRun = Assistant.ask("otevři seznam");
        assertEquals(Intent.ACTION_VIEW, autoRun.getIntent().getAction());
        assertEquals("https://www.seznam.cz/", autoRun.getIntent().getDataString());

        // The reply is picked from a resource array, so the test checks that it belongs to the
        // array rather than comparing it with one fixed string.
        AntelliResponse none = Assistant.ask("proč je tráva zelená");
        assertEquals(1, none.getItems().size());
        String line = ((SimpleItem) none.getItems().get(0)).getText();
        assertTrue(line, Arrays.asList(RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.dont_know_messages)).contains(line));
        assertEquals(line, none.getItems().get(0).getToSpeak());
    }
}
