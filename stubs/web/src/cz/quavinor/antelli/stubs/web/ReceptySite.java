// Stand-in for www.recepty.cz: the recipe search (vyhledavani?text=), listing the recipes whose title holds every word;
// a single result comes without the paginator.
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;

/**
 * Each word is matched as a case-blind substring of the title, so an empty text lists every
 * recipe; the paginator div appears only for two or more results.
 */
final class ReceptySite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        if (req.image()) {
            return;
        }
        if (!req.path.equals("/vyhledavani")) {
            req.notFound();
            return;
        }
        String text = req.query.getOrDefault("text", "");
        StringBuilder results = new StringBuilder();
        int found = 0;
        for (String[] r : WebStandIn.rows("recepty.tsv")) {
            if (Words.all(r[0], text)) {
                found++;
                results.append("<article class=\"recipe\"><a href=\"/recept/").append(r[1]).append("\"><img src=\"https://www.recepty.cz/img/")
                        .append(r[1]).append(".jpg\" alt=\"\"><h3 title=\"").append(r[0]).append("\">").append(r[0]).append("</h3></a></article>\n");
            }
        }
        req.html("<html><body><h1>Vyhledávání: " + text + "</h1>\n<div class=\"search-results__wrapper\">\n" + results
                + "</div>\n" + (found > 1 ? "<div class=\"paginator\"></div>" : "") + "</body></html>");
    }
}
