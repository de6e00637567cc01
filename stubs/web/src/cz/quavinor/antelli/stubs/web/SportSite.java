// Stand-in for the sport.cz results pages (www.sport.cz/vysledky/ for all sports, /vysledky/<sport>/ for one;
// an unknown sport is not found) that SportService reads: one <section class="league"> per competition of
// data/sport.tsv with its matches, dated from today; a match not played yet shows the score "-:-".
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Groups the rows of the asked sport, or of every sport for /vysledky/, by competition in file
 * order. Row 4 offsets the date from today, and it is printed as day.month., so 5 March shows as
 * 5.3.
 */
class SportSite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        if (!req.path.startsWith("/vysledky/")) {
            req.notFound();
            return;
        }
        String sport = req.path.substring("/vysledky/".length()).replace("/", "");
        Map<String, StringBuilder> leagues = new LinkedHashMap<>();
        for (String[] row : WebStandIn.rows("sport.tsv")) {
            if (sport.isEmpty() || row[0].equals(sport)) {
                LocalDate day = LocalDate.now().plusDays(Long.parseLong(row[4]));
                leagues.computeIfAbsent(row[1], k -> new StringBuilder())
                        .append("<div class=\"match\"><span class=\"date\">").append(day.getDayOfMonth()).append(".")
                        .append(day.getMonthValue()).append(". ").append(row[5]).append("</span>")
                        .append(team("home", row[2])).append("<span class=\"score\">").append(row[6].isEmpty() ? "-:-" : row[6])
                        .append("</span>").append(team("away", row[3])).append("<span class=\"event\">").append(row[7])
                        .append("</span></div>\n");
            }
        }
        if (leagues.isEmpty()) {
            req.notFound();
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Výsledky | Sport.cz</title></head><body>\n");
        for (Map.Entry<String, StringBuilder> league : leagues.entrySet()) {
            html.append("<section class=\"league\">\n<h2>").append(league.getKey()).append("</h2>\n").append(league.getValue()).append("</section>\n");
        }
        req.html(html.append("</body></html>\n").toString());
    }

    private static String team(String side, String name) {
        return "<span class=\"" + side + "\"><img src=\"https://img.sport.cz/loga/" + ServiceSites.slug(name) + ".png\" />" + name + "</span>";
    }
}
