package cz.quavinor.antelli.core;

import static cz.quavinor.antelli.Assistant.ask;
import static cz.quavinor.antelli.core.AntelliJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The calculator and the date and time answers. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    @Test
    public void calculator() {
        assertEquals("8", text(ask("kolik je 5 plus 3")));
        assertEquals("42", text(ask("7 krát 6")));
        assertEquals("82,64", text(ask("100 bez dph")));
        assertEquals("Nekonečno", text(ask("3 děleno 0")));
        assertEquals("Takový příklad neumím spočítat", text(ask("1 plus 2 plus 3")));
    }

    /** VAT was never added for one price, and a query without a price answered nothing. */
    @Test
    public void vat() {
        assertEquals("121,00", text(ask("100 s dph")));
        assertEquals("Špatně zadaná cena.", text(ask("kolik je dph")));
    }

    @Test
    public void dateAndTime() {
        assertTrue(text(ask("kolik je hodin")).matches("Právě je \\d{1,2}:\\d{2}"));
        assertToday("d. MMMM yyyy", "kolikátého je dnes");
        assertToday("EEEE", "co je za den");
    }

    /** The answer names today, or tomorrow when midnight passed while it was asked. */
    private static void assertToday(String pattern, String query) {
        String before = "Dnes je " + new SimpleDateFormat(pattern).format(new Date());
        String said = text(ask(query));
        assertTrue(said, said.equals(before) || said.equals("Dnes je " + new SimpleDateFormat(pattern).format(new Date())));
    }
}
