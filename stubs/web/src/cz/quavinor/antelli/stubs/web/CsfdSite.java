// Stand-in for ČSFD (www.csfd.cz), which CsfdService reads: /hledat/?q=<words> lists the films of data/csfd.tsv
// whose title contains the words (none: a "nothing found" page), /film/<id>-<slug>/prehled/ shows one film with
// its genres, origin and year, rating and plot (an unknown id is not found).
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CsfdSite implements Site {
    private static final Locale CS = new Locale("cs");

    @Override
    public void handle(Request req) throws IOException {
        Matcher film = Pattern.compile("/film/(\\d+)-.*").matcher(req.path);
        if (req.path.equals("/hledat/") && req.query.get("q") != null) {
            String q = req.query.get("q").toLowerCase(CS).trim();
            StringBuilder found = new StringBuilder();
            for (String[] row : WebStandIn.rows("csfd.tsv")) {
                if (row[1].toLowerCase(CS).contains(q)) {
                    found.append("<li><article class=\"article\"><a href=\"/film/").append(row[0]).append("-")
                            .append(ServiceSites.slug(row[1])).append("/prehled/\" class=\"film-title-name\">").append(row[1])
                            .append("</a> <span class=\"info\">(").append(row[2]).append(")</span></article></li>\n");
                }
            }
            req.html(page("Vyhledávání: " + q, found.length() == 0 ? "<p class=\"not-found\">Nic nebylo nalezeno.</p>\n"
                    : "<section class=\"box\"><h2>Filmy</h2><ul>\n" + found + "</ul></section>\n"));
            return;
        }
        if (film.matches()) {
            for (String[] row : WebStandIn.rows("csfd.tsv")) {
                if (row[0].equals(film.group(1))) {
                    String[] origin = row[3].split(", ");
                    req.html(page(row[1], "<div class=\"film-header-name\"><h1>" + row[1] + "</h1></div>\n"
                            + "<div class=\"genres\">" + row[4] + "</div>\n"
                            + "<div class=\"origin\">" + origin[0] + ", <span>" + row[2] + "</span>, " + origin[1] + "</div>\n"
                            + "<div class=\"film-rating-average\">" + row[5] + "%</div>\n"
                            + "<div class=\"plot-full\"><p>" + row[6] + "</p></div>\n"));
                    return;
                }
            }
        }
        req.notFound();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + " | ČSFD.cz</title></head><body>\n"
                + body + "</body></html>\n";
    }
}
