// Stand-in for vtipy.net, which VtipyNetService reads: the front page lists every joke of data/vtipy.txt,
// /kategorie/<slug>/ the jokes of that category (an unknown category is not found); each joke in a
// <div class="vtip-text">, its dialogue lines joined by <br />.
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;

class VtipySite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        String category = null;
        if (req.path.startsWith("/kategorie/")) {
            category = req.path.substring("/kategorie/".length()).replace("/", "");
        } else if (!req.path.equals("/")) {
            req.notFound();
            return;
        }
        StringBuilder jokes = new StringBuilder();
        for (String[] row : WebStandIn.rows("vtipy.txt")) {
            if (category == null || row[0].equals(category)) {
                jokes.append("<div class=\"vtip\">\n<div class=\"vtip-text\">").append(row[1].replace("|", "<br />\n"))
                        .append("</div>\n<div class=\"vtip-kategorie\"><a href=\"/kategorie/").append(row[0]).append("/\">")
                        .append(row[0]).append("</a></div>\n</div>\n");
            }
        }
        if (jokes.length() == 0) {
            req.notFound();
            return;
        }
        req.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Vtipy</title></head><body>\n"
                + "<h1>" + (category == null ? "Nejnovější vtipy" : "Vtipy: " + category) + "</h1>\n" + jokes + "</body></html>\n");
    }
}
