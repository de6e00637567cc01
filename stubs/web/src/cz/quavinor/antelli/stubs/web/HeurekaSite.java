// Stand-in for m.heureka.cz: the product search (hledat/?h[fraze]=), listing the products whose title holds every word.
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;

final class HeurekaSite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        if (req.image()) {
            return;
        }
        if (!req.path.startsWith("/hledat")) {
            req.notFound();
            return;
        }
        String phrase = req.query.getOrDefault("h[fraze]", "").toLowerCase().trim();
        StringBuilder items = new StringBuilder();
        for (String[] r : WebStandIn.rows("heureka.tsv")) {
            if (Words.all(r[0], phrase)) {
                items.append("<li class=\"product-item\"><a href=\"").append(r[2]).append("\"><img src=\"data:,\" data-src=\"//im9.cz/iR/")
                        .append(r[2].hashCode() & 0xffff).append(".jpg\"></a>\n<p><span class=\"product-title\">").append(r[0])
                        .append("</span></p><p class=\"price\"><span class=\"from\">od</span>").append(r[1])
                        .append("<span class=\"cur\">Kč</span></p></li>\n");
            }
        }
        req.html("<html><body><h1>Hledání: " + phrase + "</h1>\n<ul class=\"products\">\n" + items + "</ul></body></html>");
    }
}
