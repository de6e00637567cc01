/*
 * Looks up a commodity price on kurzy.cz. getResponse maps keywords in the request to a site
 * commodity id and a currency, downloads one year of history for that commodity, and parses the
 * page title, the graph and the first data row into a single KurzyKomditaItem. An unrecognised
 * commodity gives a null response, and getItemContent always returns null.
 */
package cz.quavinor.antelli.services.comoditiy.kurzy;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KurzyKomodityService implements AntelliService {

    @Override
    public AntelliResponse getResponse(String text) throws Exception {
        // Commodity id used by kurzy.cz, -1 when not recognised
        int komodita = text.contains("zlat") ? 87 : text.contains("stříbr") ? 88 : text.contains("platin") ? 36 : text.contains("měď") ? 28 : text.contains
                ("paládi") ||
                text.contains("palladi") ? 100 : text.contains("palládi") ? 100 : text.contains("elekt") ? 142 : text.contains("ropa") ? 38 : text.contains("topn") ? 40 : text.contains("plyn") ? 43
                : text.contains("kukuřice") ? 11 : text.contains("oves") ? 13 : text.contains("ovsa") ? 13 : text.contains("ovse") ? 13: text.contains("pšenice") ? 20 : text.contains("rýže") ? 15 :
                text.contains("rejže") ? 15 : text.contains("soj") ? 16 : text.contains("sój") ? 16 : text.contains("cukr") ? 124 : text.contains("kaka") ? 1 : text.contains("káva") ? 94 : text
                .contains("kávy") ? 94 : text.contains("kafe") ? 94 : text.contains("mlék") ? 122 : text.contains("bavln") ? 98 : -1;
        // The first currency keyword wins and anything else falls back to CZK; "euro" and "eura"
        // both match "eur".
        String currency = text.contains("dolar") ? "USD" : text.contains("eur") ? "EUR" : text.contains("liber") ? "GBP" : "CZK";

        // Stays null when no commodity keyword matched, and that null is what the caller receives.
        AntelliResponse antelliResponse = null;
        if (komodita != -1) {
            Calendar calendarStart = Calendar.getInstance();
            Calendar calendarEnd = Calendar.getInstance();
            // The window runs from this moment one year ago to now, written as d.M.yyyy without
            // leading zeros into the od and do parameters.
            calendarStart.add(Calendar.YEAR, -1);
            SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");
            String url = "https://www.kurzy.cz/komodity/index.asp?A=5&idk=" + komodita + "&od=" +
                    dateFormat.format(calendarStart.getTime()) + "&do=" +
                    dateFormat.format(calendarEnd.getTime()) + "&curr=" + currency;

            // The page is decoded as Cp1250, the Windows Central European code page; reading it as
            // UTF-8 would garble the Czech characters.
            String html = HttpClientAntelli.getInstance().getSource(url, "Cp1250");

            antelliResponse = new AntelliResponse();
            // Group 1 is the page title up to the first " -" and group 2 the graph image of height
            // 250. Groups 3 to 7 are the first row of cells after the colspan 6 header: date,
            // unit, currency, quantity and rate, in the order the constructor takes them after the
            // graph.
            Pattern patt = Pattern.compile("<title>(.*?) -.*?<img height=\"250\".*?src=\"(.*?)\".*?<tr><td colspan=\"6\".*?" +
                    "<tr>.*?class=\"pl\">(.*?)</td>.*?class=\"pl\">(.*?)</td>.*?class=\"pl\">(.*?)</td>.*?class=\"pl\">" +
                    "(.*?)</td>.*?class=\"pl\">(.*?)</td>", Pattern.DOTALL);
            Matcher matcher = patt.matcher(html);
            // Without a match, the response is still returned with its source set but no items.
            if (matcher.find()) {
                // Char 160 is a non-breaking space, turned into a plain space before trimming. The
                // rate also loses all spaces and swaps the decimal point for a comma, e.g. "1
                // 234.56" becomes "1234,56". "&amp;" is unescaped in the graph URL.
                KurzyKomditaItem kurzyKomditaItem = new KurzyKomditaItem(matcher.group(1), matcher.group(2).replace("&amp;", "&"),
                        matcher.group(3).replace(((char) 160) + "", " ").trim(), matcher.group(4).replace(((char) 160) + "", " ").trim(),
                        matcher.group(5).replace(((char) 160) + "", " ").trim(), matcher.group(6).replace(((char) 160) + "", " ").trim(),
                        matcher.group(7).replace(((char) 160) + "", " ").replace(" ", "").replace(".", ",").trim());
                antelliResponse.addItem(kurzyKomditaItem);
            }
            antelliResponse.setSource(R.drawable.source_kurzy, url);
        }
        return antelliResponse;
    }

    @Override
    public AntelliResponse getItemContent(AntelliResponseItem antelliResponseItem) throws Exception {
        return null;
    }
}
