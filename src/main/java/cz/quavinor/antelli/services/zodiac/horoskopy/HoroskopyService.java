/*
 * Answers horoscope requests from horoskopy.cz. If the query names a sign, it scrapes that sign's
 * page at once. If not, it returns a menu of all twelve signs, and a chosen entry comes back
 * through getItemContent. Both paths end in getHoroskop, which downloads the page and pulls its
 * text out with a single regular expression.
 */
package cz.quavinor.antelli.services.zodiac.horoskopy;

import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.SimpleHeadlinedItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HoroskopyService implements AntelliService {

    @Override
    public AntelliResponse getResponse(String question) throws Exception {
        AntelliResponse response = new AntelliResponse();

        String zodiac = null;
        // Sign names are found by substring search in this fixed order, and the first hit wins. A
        // query containing both "beran" and "lev" gives beran. The query has to use the accented
        // spelling, such as "býk", while the URL slug is unaccented.
        if (question.contains("beran")) zodiac = "beran";
        else if (question.contains("býk")) zodiac = "byk";
        else if (question.contains("blíženci")) zodiac = "blizenci";
        else if (question.contains("rak")) zodiac = "rak";
        else if (question.contains("lev")) zodiac = "lev";
        else if (question.contains("panna")) zodiac = "panna";
        else if (question.contains("váhy")) zodiac = "vahy";
        else if (question.contains("štír")) zodiac = "stir";
        else if (question.contains("střelec")) zodiac = "strelec";
        else if (question.contains("kozoroh")) zodiac = "kozoroh";
        else if (question.contains("vodnář")) zodiac = "vodnar";
        else if (question.contains("ryby")) zodiac = "ryby";

        if (zodiac != null) {
            // This returns straight away, so the source set below is skipped. getHoroskop sets its
            // own source pointing at the sign's page.
            return getHoroskop("https://www.horoskopy.cz/" + zodiac);
        } else {

            // Each entry passes this service and the sign URL, so selecting it calls
            // getItemContent with that URL as the content link.
            response.addItem(new HoroskopyMenuItem("Beran", "21.3. - 20.4.", "img/small_beran.gif", "https://www.horoskopy.cz/beran", this));
            response.addItem(new HoroskopyMenuItem("Býk", "21.4. - 21.5.", "img/small_byk.gif", "https://www.horoskopy.cz/byk", this));
            response.addItem(new HoroskopyMenuItem("Blíženci", "22.5. - 21.6.", "img/small_blizenci.gif", "https://www.horoskopy.cz/blizenci", this));
            response.addItem(new HoroskopyMenuItem("Rak", "22.6. - 22.7.", "img/small_rak.gif", "https://www.horoskopy.cz/rak", this));
            response.addItem(new HoroskopyMenuItem("Lev", "23.7. - 22.8.", "img/small_lev.gif", "https://www.horoskopy.cz/lev", this));
            response.addItem(new HoroskopyMenuItem("Panna", "23.8. - 22.9.", "img/small_panna.gif", "https://www.horoskopy.cz/panna", this));
            response.addItem(new HoroskopyMenuItem("Váhy", "23.9. - 23.10.", "img/small_vahy.gif", "https://www.horoskopy.cz/vahy", this));
            response.addItem(new HoroskopyMenuItem("Štír", "24.10. - 22.11.", "img/small_stir.gif", "https://www.horoskopy.cz/stir", this));
            response.addItem(new HoroskopyMenuItem("Střelec", "23.11. - 21.12.", "img/small_strelec.gif", "https://www.horoskopy.cz/strelec", this));
            response.addItem(new HoroskopyMenuItem("Kozoroh", "22.12. - 20.1.", "img/small_kozoroh.gif", "https://www.horoskopy.cz/kozoroh", this));
            response.addItem(new HoroskopyMenuItem("Vodnář", "21.1. - 20.2.", "img/small_vodnar.gif", "https://www.horoskopy.cz/vodnar", this));
            response.addItem(new HoroskopyMenuItem("Ryby", "21.2. - 20.3.", "img/small_ryby.gif", "https://www.horoskopy.cz/ryby", this));

            // Flags the response as a menu of choices rather than a final answer.
            response.setMenu(true);
        }

        response.setSource("horoskopy.cz", "http://www.horoskopy.cz");
        return response;
    }

    @Override
    public AntelliResponse getItemContent(AntelliResponseItem item) throws Exception {
        // The content link is the sign URL that the HoroskopyMenuItem constructor stored.
        return getHoroskop(item.getContentLink());
    }

    private AntelliResponse getHoroskop(String url) throws Exception {
        AntelliResponse response = new AntelliResponse();
        // Fetch errors are not caught here; they reach the caller of getResponse or
        // getItemContent.
        String html = HttpClientAntelli.getInstance().getSource(url, "utf-8");
        // The pattern expects an h2 heading and a paragraph, then five pairs of a "brown" div
        // heading and a paragraph. Reluctant groups with DOTALL make each group stop at its
        // nearest closing tag, even across line breaks.
        Pattern pattern = Pattern.compile("<h2>(.*?)</h2>.*?<p>(.*?)</p>.*?<div class=\"brown\">(.*?)</div>.*?<p>(.*?)</p>.*?<div class=\"brown\">(.*?)</div>.*?<p>(.*?)</p>.*?<div class=\"brown\">(.*?)</div>.*?<p>(.*?)</p>.*?<div class=\"brown\">(.*?)</div>.*?<p>(.*?)</p>.*?<div class=\"brown\">(.*?)</div>.*?<p>(.*?)</p>", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(html);
        // Only the first match is used. If the page layout does not match, the response has no
        // items but still carries its source.
        if (matcher.find()) {
            // Group 2 is the opening paragraph. Groups 3 to 12 form five heading and text pairs,
            // turned into headlined items.
            response.addItem(new SimpleItem(matcher.group(2)));
            response.addItem(new SimpleHeadlinedItem(matcher.group(3), matcher.group(4)));
            response.addItem(new SimpleHeadlinedItem(matcher.group(5), matcher.group(6)));
            response.addItem(new SimpleHeadlinedItem(matcher.group(7), matcher.group(8)));
            response.addItem(new SimpleHeadlinedItem(matcher.group(9), matcher.group(10)));
            response.addItem(new SimpleHeadlinedItem(matcher.group(11), matcher.group(12)));
        }

        response.setSource("horoskopy.cz", url);
        return response;
    }
}
