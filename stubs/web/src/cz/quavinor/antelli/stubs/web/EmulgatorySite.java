// Stand-in for www.emulgatory.cz: the page of one additive (seznam-ecek?prisada=E<number>); an unknown number finds nothing.
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;

final class EmulgatorySite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        if (req.image()) {
            return;
        }
        String code = req.query.getOrDefault("prisada", "");
        for (String[] r : WebStandIn.rows("emulgatory.tsv")) {
            if (code.equalsIgnoreCase("E" + r[0])) {
                StringBuilder icons = new StringBuilder();
                for (String icon : r[3].split("\\|")) {
                    String[] t = icon.split(":");
                    icons.append("<img title=\"").append(t[0]).append("\" src=\"/img/").append(t[1]).append("\"> ");
                }
                StringBuilder text = new StringBuilder();
                for (String section : r[4].split("\\|")) {
                    String[] t = section.split(":", 2);
                    text.append("<h3>").append(t[0]).append("</h3>\n<p>").append(t[1]).append("</p>\n");
                }
                req.html("<html><body><h1>E" + r[0] + " - " + r[1] + "</h1>\n<table class=\"ecko\">\n<tr><td>Nebezpečnost</td><td class=\"score score-"
                        + r[2] + "\">" + r[2] + "</td></tr>\n<tr><td>Kód</td><td>E" + r[0] + "</td></tr>\n<tr><td colspan=\"2\">" + icons
                        + "</td></tr>\n</table>\n<div class=\"popis\">\n" + text + "</div>\n<div id=\"footer_wrap\"></div></body></html>");
                return;
            }
        }
        req.html("<html><body><p>Přísada " + code + " nebyla nalezena.</p><div id=\"footer_wrap\"></div></body></html>");
    }
}
