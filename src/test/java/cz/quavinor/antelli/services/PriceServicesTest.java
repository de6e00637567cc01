package cz.quavinor.antelli.services;

import static cz.quavinor.antelli.Assistant.ask;
import static cz.quavinor.antelli.services.TopicSteps.cards;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.activity.MainActivity;
import cz.quavinor.antelli.item.ExceptionItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.services.comoditiy.kurzy.KurzyKomditaItem;
import cz.quavinor.antelli.services.rates.kurzy.KurzyMenaItem;
import cz.quavinor.antelli.services.shopping.heureka.HeurekaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Exchange rates, commodity prices and shopping, asked as the main screen asks. */
@RunWith(RobolectricTestRunner.class)
public class PriceServicesTest {

    @Test
    public void ratesShowTheRateAndConvertAnAmount() {
        // kurzy.tsv: 1 EUR = 25,1450 Kč, 1 USD = 23,0520 Kč, 100 JPY = 15,3360 Kč
        KurzyMenaItem euro = cards(ask("kurz eura"), KurzyMenaItem.class).get(0);
        assertEquals("25,1450 Kč", euro.getMultipliedRate().trim());
        assertEquals("1 EUR = 25,1450 Kč", euro.getRate());

        KurzyMenaItem dollars = cards(ask("kolik je 100 dolarů"), KurzyMenaItem.class).get(0);
        assertEquals("100 USD = 2305,20 Kč", dollars.getMultipliedRate());
        assertEquals("100 USD je 2305,20 Kč", dollars.getToSpeak());
        assertEquals("1000 JPY = 153,36 Kč", cards(ask("kolik je 1000 jenů"), KurzyMenaItem.class).get(0).getMultipliedRate());
        assertEquals("1 LVL = 35,7780 Kč", cards(ask("kurz lotyšského latu"), KurzyMenaItem.class).get(0).getRate());

        // "korun" with no country names no currency: the rates service gives way
        assertTrue(cards(ask("kurz korun"), KurzyMenaItem.class).isEmpty());
        // the kuna has no page any more: the failed fetch gives way too, it is not shown as an error
        assertTrue(cards(ask("kurz chorvatské kuny"), ExceptionItem.class).isEmpty());
    }

    @Test
    public void commodityPriceIsGivenInTheAskedCurrency() {
        String today = new SimpleDateFormat("d.M.yyyy").format(new Date());
        KurzyKomditaItem gold = cards(ask("kolik stojí zlato v dolarech"), KurzyKomditaItem.class).get(0);
        assertEquals("Zlato", gold.getTitle());
        assertEquals(today, gold.getDate());
        assertEquals("trojská unce", gold.getUnit());
        assertEquals("USD", gold.getCurrency());
        // 61 234,50 Kč at 23,0520 Kč a dollar
        assertEquals("2656,36", gold.getRate());

        KurzyKomditaItem silver = cards(ask("kolik stojí stříbro"), KurzyKomditaItem.class).get(0);
        assertEquals("CZK", silver.getCurrency());
        assertEquals("712,40", silver.getRate());

        // sugar has no page on the stand-in: no card, the query goes on down the routing
        assertTrue(cards(ask("kolik stojí cukr"), KurzyKomditaItem.class).isEmpty());
    }

    @Test
    public void shoppingListsTheMatchingProductsAndATapOpensTheProductPage() {
        AntelliResponse iphones = ask("kolik stojí iphone");
        List<HeurekaItem> phones = cards(iphones, HeurekaItem.class);
        assertEquals(2, phones.size());
        assertEquals("Apple iPhone 15 128GB", phones.get(0).getTitle());
        assertEquals("od 19990 Kč", phones.get(0).getPrice());
        assertEquals("od 13490 Kč", phones.get(1).getPrice());

        assertTrue(cards(ask("kolik stojí ponorka"), HeurekaItem.class).isEmpty());
        // "&" is searched as text, so the search is not cut short to "dolce"
        List<HeurekaItem> perfume = cards(ask("kolik stojí dolce & gabbana"), HeurekaItem.class);
        assertEquals(1, perfume.size());
        assertEquals("Dolce & Gabbana Light Blue 100 ml", perfume.get(0).getTitle());

        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        screen.onResponse(iphones);
        ((ViewGroup) screen.findViewById(R.id.layoutCards)).getChildAt(0).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://mobilni-telefony.heureka.cz/apple-iphone-15-128gb/", page.getDataString());
    }
}
