package cz.quavinor.antelli.core;

import static cz.quavinor.antelli.Assistant.ask;
import static cz.quavinor.antelli.core.AntelliJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.quavinor.antelli.util.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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

    /**
     * VAT was cut off to whole units, added VAT was never computed for one price, a query without
     * a price answered nothing, and one operand with a VAT operator threw.
     */
    @Test
    public void vat() {
        assertEquals("826,45", text(ask("1000 bez dph")));
        assertEquals("121,00", text(ask("100 s dph")));
        assertEquals("242,00", text(ask("200 včetně dph")));
        assertEquals("Špatně zadaná cena.", text(ask("kolik je dph")));
        assertEquals("4,235", Tools.calculate(new ArrayList<>(Arrays.asList(3.5)), new ArrayList<>(Arrays.asList(6))));
        assertEquals("2,89", Tools.calculate(new ArrayList<>(Arrays.asList(3.5)), new ArrayList<>(Arrays.asList(7))));
    }

    @Test
    public void dateAndTime() {
        assertTrue(text(ask("kolik je hodin")).matches("Právě je \\d{1,2}:\\d{2}"));
        assertEquals("Dnes je " + new SimpleDateFormat("d. MMMM yyyy").format(new Date()), text(ask("kolikátého je dnes")));
        assertEquals("Dnes je " + new SimpleDateFormat("EEEE").format(new Date()), text(ask("co je za den")));
    }
}
