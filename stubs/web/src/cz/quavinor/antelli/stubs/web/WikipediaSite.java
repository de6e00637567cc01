// Stand-in for Czech Wikipedia: raw wikitext (cs.wikipedia.org) and the mobile pages (cs.m.wikipedia.org) of files and of the lists of states.
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class WikipediaSite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        if (req.host.equals("cs.wikipedia.org") && req.path.equals("/w/index.php") && "raw".equals(req.query.get("action"))) {
            // MediaWiki capitalises the first letter of a title and reads "_" as a space
            String title = req.query.getOrDefault("title", "").replace('_', ' ');
            // Only the first letter is raised and "_" turned to a space, whereas MediaWiki also
            // trims the title and merges repeated spaces, so a title with extra spaces finds no
            // page here but would on Wikipedia.
            title = title.isEmpty() ? title : title.substring(0, 1).toUpperCase() + title.substring(1);
            for (String page : ("\n" + WebStandIn.data("wikipedia.txt")).split("\n@@@ ")) {
                if (!title.isEmpty() && page.startsWith(title + "\n")) {
                    req.send(200, "text/x-wiki; charset=UTF-8", page.substring(title.length() + 1).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            req.notFound();
        } else if (req.host.equals("cs.m.wikipedia.org") && (req.path.startsWith("/wiki/Soubor:") || req.path.startsWith("/wiki/Image:"))) {
            String file = req.path.substring(req.path.indexOf(':') + 1).replace(' ', '_');
            // Both links put the file name straight under commons/, without the two hash
            // directories (such as a/ab/) that real upload.wikimedia.org paths carry.
            req.html("<html><body><h1>Soubor:" + file + "</h1>\n<div class=\"fullImageLink\" id=\"file\"><a href=\"//upload.wikimedia.org/wikipedia/commons/"
                    + file + "\"><img alt=\"" + file + "\" src=\"//upload.wikimedia.org/wikipedia/commons/thumb/" + file + "/400px-" + file
                    + "\" width=\"400\"></a></div></body></html>");
        } else if (req.host.equals("cs.m.wikipedia.org") && req.path.equals("/wiki/Seznam_států_světa_podle_počtu_obyvatel")) {
            StringBuilder rows = new StringBuilder();
            for (String[] r : WebStandIn.rows("geografie.tsv")) {
                rows.append("<tr>\n<td>").append(r[4]).append("</td>\n<td><span class=\"flagicon\"><img src=\"//upload.wikimedia.org/flags/").append(r[8])
                        .append(".png\" width=\"23\"></span> <a href=\"/wiki/").append(r[0]).append("\" title=\"").append(r[0]).append("\">").append(r[0])
                        .append("</a></td>\n<td>").append(r[5]).append("</td>\n<td><span data-sort-value=\"").append(r[6].replace(" ", ""))
                        .append("\"></span>").append(r[6]).append("</td>\n<td>").append(r[7]).append("</td>\n</tr>\n");
            }
            req.html("<html><body><h1>Seznam států světa podle počtu obyvatel</h1>\n<table class=\"wikitable sortable\">\n"
                    + "<tr><th>Pořadí</th><th>Stát</th><th>Počet obyvatel</th><th>Datum</th><th>Podíl</th></tr>\n" + rows + "</table></body></html>");
        } else if (req.host.equals("cs.m.wikipedia.org") && req.path.equals("/wiki/Seznam_hlavních_měst_států_světa")) {
            StringBuilder rows = new StringBuilder();
            for (String[] r : WebStandIn.rows("geografie.tsv")) {
                rows.append("<tr>\n<td><a href=\"/wiki/").append(r[0]).append("\" title=\"").append(r[0]).append("\">").append(r[0])
                        .append("</a></td>\n<td><a href=\"/wiki/").append(r[1]).append("\" title=\"").append(r[1]).append("\">").append(r[1])
                        .append("</a></td>\n<td><img src=\"//upload.wikimedia.org/flags/").append(r[8]).append(".png\" width=\"23\"></td>\n<td>")
                        .append(r[2]).append("</td>\n<td align=\"right\">").append(r[3]).append("</td>\n</tr>\n");
            }
            req.html("<html><body><h1>Seznam hlavních měst států světa</h1>\n<table class=\"wikitable sortable\">\n"
                    + "<tr><th>Stát</th><th>Hlavní město</th><th>Vlajka</th><th>Kontinent</th><th>Obyvatel</th></tr>\n" + rows + "</table></body></html>");
        } else if (!req.image()) {
            req.notFound();
        }
    }
}
