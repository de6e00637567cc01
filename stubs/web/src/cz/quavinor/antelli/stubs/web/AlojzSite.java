// Stand-in for alojz.cz: the forecast sentence of a town's page, by its slug.
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;

final class AlojzSite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        if (req.image()) {
            return;
        }
        String slug = req.path.substring(1);
        for (String[] r : WebStandIn.rows("alojz.tsv")) {
            if (r[0].equals(slug)) {
                req.html("<html><body><h1>Alojz " + slug + "</h1>\n<h2 class=\"actual-forecast\">\n    " + r[1] + "\n</h2></body></html>");
                return;
            }
        }
        // a town the data does not hold: its page has no forecast yet
        req.html("<html><body><h1>Alojz " + slug + "</h1><p>Předpověď se připravuje.</p></body></html>");
    }
}
