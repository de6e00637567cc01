package cz.quavinor.antelli.services.sport.sport;

import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers results and fixtures from the sport.cz results page of the sport the query names (all
 * sports when none): "kdy ..." asks for coming matches, anything else for finished ones. The
 * other words of the query filter the matches by team.
 */
public class SportService implements AntelliService {

    private final static String SOURCE = "https://www.sport.cz/vysledky/";

    @Override
    public AntelliResponse getResponse(String query) throws Exception {
        AntelliResponse response = new AntelliResponse();

        String sport = query.contains("fotbal") ? "fotbal/" : query.contains("hokej") ? "hokej/" : query.contains("tenis") ? "tenis/"
                : query.contains("basket") ? "basketbal/" : "";
        String url = SOURCE + sport;
        boolean upcoming = query.contains("kdy ");

        // The words left after the command and sport words name a team. Each is cut by its last
        // letter so that declined forms match ("sparty" finds "Sparta"); short words are skipped.
        String[] words = query.replaceAll("výsled\\S*|jak dopadl\\S*|jak hrál\\S*|kdy se hraje|kdy hraje|fotbal\\S*|hokej\\S*|tenis\\S*|basket\\S*", "")
                .trim().split("\\s+");

        String html = HttpClientAntelli.getInstance().getSource(url, "utf-8");

        // Group 1 is the competition's name, group 2 its match rows.
        Matcher leagues = Pattern.compile("<section class=\"league\">\\s*<h2>(.*?)</h2>(.*?)</section>", Pattern.DOTALL).matcher(html);
        while (leagues.find()) {
            SportResultLeague league = new SportResultLeague(leagues.group(1).trim());
            // Groups: 1 date, 2 home logo, 3 home team, 4 score ("-:-" when not played yet),
            // 5 away logo, 6 away team, 7 event (round).
            Matcher m = Pattern.compile("<div class=\"match\">.*?class=\"date\">(.*?)</span>.*?class=\"home\">.*?src=\"(.*?)\".*?>(.*?)</span>" +
                    ".*?class=\"score\">(.*?)</span>.*?class=\"away\">.*?src=\"(.*?)\".*?>(.*?)</span>.*?class=\"event\">(.*?)</span>",
                    Pattern.DOTALL).matcher(leagues.group(2));
            while (m.find()) {
                boolean played = !m.group(4).equals("-:-");
                if (played == upcoming || !matchesTeam(words, m.group(3) + " " + m.group(6))) continue;
                SportResultItem item = new SportResultItem(m.group(3).trim(), m.group(6).trim(), m.group(2), m.group(5),
                        played ? m.group(4) : null, m.group(1), m.group(7));
                item.setUpcomming(!played);
                league.addResult(item);
            }
            if (league.getResults().size() > 0) {
                response.addItem(league);
            }
        }

        if (response.getItems().size() == 0) {
            response.addItem(new SimpleItem(upcoming ? "Žádný takový zápas se nechystá." : "Žádné takové výsledky jsem nenašla."));
        }

        response.setSource("sport.cz", url);
        return response;
    }

    @Override
    public AntelliResponse getItemContent(AntelliResponseItem item) throws Exception {
        return null;
    }

    /**
     * True when no team is named, or a named word (without its last letter) is in the teams.
     */
    private boolean matchesTeam(String[] words, String teams) {
        boolean named = false;
        for (String word : words) {
            if (word.length() < 4) continue;
            named = true;
            if (teams.toLowerCase().contains(word.substring(0, word.length() - 1))) return true;
        }
        return !named;
    }
}
