package cz.quavinor.antelli.services.movies.csfd;

import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.SimpleHeadlinedItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;
import cz.quavinor.antelli.util.Tools;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers film questions from ČSFD: searches the title named in the query and reads the first
 * film found: its rating, year, genre and plot.
 */
public class CsfdService implements AntelliService {

    private final static String SOURCE = "https://www.csfd.cz";

    @Override
    public AntelliResponse getResponse(String query) throws Exception {
        // What is left after the command words (also "filmu", "seriálu", "pořadu") is the title.
        String title = query.replaceAll("kolik má procent|kolik procent má|film\\S*|seriál\\S*|pořad\\S*", "").trim();
        if (title.length() == 0) {
            return null;
        }

        AntelliResponse response = new AntelliResponse();
        String url = SOURCE + "/hledat/?q=" + URLEncoder.encode(title, "utf-8");
        String html = HttpClientAntelli.getInstance().getSource(url, "utf-8");

        // Group 1 is the film's relative link; only the first result is used.
        Matcher matcher = Pattern.compile("<a href=\"(/film/.*?)\" class=\"film-title-name\">", Pattern.DOTALL).matcher(html);
        if (!matcher.find()) {
            response.addItem(new SimpleItem("Film " + title + " jsem nenašla."));
            response.setSource("ČSFD", url);
            return response;
        }

        url = SOURCE + matcher.group(1);
        html = HttpClientAntelli.getInstance().getSource(url, "utf-8");

        // Groups: 1 title, 2 genres, 3 year (the span in the origin line), 4 rating percentage,
        // 5 plot (paragraphs).
        matcher = Pattern.compile("<h1>(.*?)</h1>.*?class=\"genres\">(.*?)</div>.*?class=\"origin\">.*?<span>(.*?)</span>" +
                ".*?film-rating-average\">(.*?)%.*?class=\"plot-full\">(.*?)</div>", Pattern.DOTALL).matcher(html);
        if (matcher.find()) {
            response.addItem(new SimpleItem(Tools.unHtmlEntities(matcher.group(1)).trim() + " (" + matcher.group(3) + ") má hodnocení "
                    + matcher.group(4).trim() + " %"));
            response.addItem(new SimpleHeadlinedItem("Žánr", matcher.group(2).trim()));
            response.addItem(new SimpleHeadlinedItem("Děj", matcher.group(5).trim()));
        }

        response.setSource("ČSFD", url);
        return response;
    }

    @Override
    public AntelliResponse getItemContent(AntelliResponseItem item) throws Exception {
        return null;
    }
}
