/*
 * Answers capital-city and population questions by downloading one list page from mobile Czech
 * Wikipedia and scanning its first sortable table with regular expressions. A query that contains
 * "obyvatel" takes the population list. Any other query takes the capital list. The first row
 * whose lower-cased name equals the reduced query becomes the only item. When nothing matches, the
 * response has no items but still links to the page.
 */
package cz.quavinor.antelli.services.wikipedia;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WikipediaGeographicService implements AntelliService {
    @Override
    public AntelliResponse getResponse(String cmd) throws Exception {
        AntelliResponse response = new AntelliResponse();
        // "jaké je hlavní město francie" reduces to "francie": the filler words go only as whole
        // words, so "spojené státy americké" stays whole. Rows are compared with lower-cased cell
        // text, so only a lower-case result can match.
        String theCountry = cmd.replaceAll("(?<!\\S)(jaké|jaký|je|hlavní|město|státu|stát)(?!\\S)", "").trim();

        String wikipediaUrl;

        // The test runs on the full command, so "obyvatel" anywhere in the query selects this
        // branch.
        if (cmd.contains("obyvatel")) {

            wikipediaUrl = "https://cs.m.wikipedia.org/wiki/Seznam_států_světa_podle_počtu_obyvatel";
            String source = HttpClientAntelli.getInstance().getSource(
                    wikipediaUrl, "UTF-8");
            // Example: "kolik obyvatel má francie" is left unchanged by the whole-word filter
            // above. These replacements then reduce it to "   francie", which trims to "francie".
            String theState = theCountry.replace("kolik", "").replace("obyvatel", "").replace("má ", "").trim();

            Pattern pattern = Pattern.compile("<table class=\"wikitable sortable(.*?)</table>", Pattern.DOTALL);

            Matcher matcher = pattern
                    .matcher(source);

            if (matcher.find()) {
                String block = matcher.group(1);
                // Captured groups are, in order: the first cell, an image src, the link title, the
                // link text (the name compared below), the next cell, the text after a span, and
                // the last cell. The constructor below receives them in the order 1, 2, 4, 3, 5,
                // 7, 6.
                pattern = Pattern.compile("<tr>.*?<td>(.*?)</td>.*?src=\"(.*?)\".*?<a.*?title=\"(.*?)\">(.*?)</a>.*?<td>(.*?)</td>.*?</span>(.*?)</td>.*?<td>(.*?)</td>.*?</tr>", Pattern.DOTALL);
                matcher = pattern.matcher(block);

                while (matcher.find()) {
                    // Only the first matching row is used. Because the cell is lower-cased and the
                    // query is not, a query with capitals never matches.
                    if (matcher.group(4).toLowerCase().equals(theState)) {
                        response.addItem(new WikipediaPopulationItem(matcher.group(1), matcher.group(2), matcher.group(4), matcher.group(3), matcher.group(5), matcher.group(7), matcher.group(6)));
                        break;
                    }
                }
            }
        } else { // capital city

            wikipediaUrl =
                    "https://cs.m.wikipedia.org/wiki/Seznam_hlavn%C3%ADch_m%C4%9Bst_st%C3%A1t%C5%AF_sv%C4%9Bta";
            String source = HttpClientAntelli.getInstance().getSource(
                    wikipediaUrl, "UTF-8");
            // This pattern needs the class attribute to be exactly "wikitable sortable", while the
            // population pattern accepts anything after it.
            Pattern pattern = Pattern.compile("<table class=\"wikitable sortable\">(.*?)</table>", Pattern.DOTALL);

            Matcher matcher = pattern
                    .matcher(source);

            if (matcher.find()) {
                String block = matcher.group(1);
                // Groups: 1 and 2 are the country's link title and text, 3 and 4 are the
                // capital's, 5 is the flag src, and 6 and 7 are the next two cells.
                // WikipediaCountryItem receives 6 as the continent and 7 as the capital
                // population.
                pattern = Pattern.compile("<tr>.*?<td>.*?title=\"(.*?)\">(.*?)</a>.*?title=\"(.*?)\">(.*?)</a>.*?src=\"(.*?)\".*?<td>(.*?)</td>.*?<td.*?>(.*?)</td>", Pattern.DOTALL);
                matcher = pattern.matcher(block);
                while (matcher.find()) {
                    if (matcher.group(2).toLowerCase().equals(theCountry)) {
                        response.addItem(new WikipediaCountryItem(matcher.group(2), matcher.group(1), matcher.group(4), matcher.group(3), matcher.group(5), matcher.group(6), matcher.group(7)));
                        break;
                    }
                }
            }
        }


        // The source is set even when no row matched.
        response.setSource(R.drawable.source_wikipedia, wikipediaUrl);
        return response;
    }

    @Override
    public AntelliResponse getItemContent(AntelliResponseItem item) throws Exception {

        // Returns null for every item, so this service offers no follow-up content.
        return null;
    }
}
