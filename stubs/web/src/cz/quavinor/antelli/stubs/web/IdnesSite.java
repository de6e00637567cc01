// Stand-in for iDNES news (www.idnes.cz and its section and region sub-domains): listings, articles, the mobile-version cookie.
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;

final class IdnesSite implements Site {
    static final String[] HOSTS = {"www", "zpravy", "praha", "budejovice", "hradec", "jihlava", "vary", "liberec",
            "olomouc", "ostrava", "pardubice", "brno", "plzen", "usti", "zlin", "ekonomika", "sport", "mobil", "technet",
            "xman", "cestovani", "bonusweb", "auto", "bydleni", "ona", "fotbal", "hokej", "oh", "kultura.zpravy"};

    @Override
    public void handle(Request req) throws IOException {
        if (req.image()) {
            return;
        }
        if (req.host.equals("www.idnes.cz")) {
            // ?setver=mauto: the mobile version is remembered in a cookie
            req.exchange.getResponseHeaders().add("Set-Cookie", "setver=" + req.query.get("setver") + "; Path=/");
            req.html("<html><body>iDNES.cz</body></html>");
        } else if (req.path.startsWith("/clanek/")) {
            article(req, req.path.substring(8));
        } else {
            // the section is the page name (zahranicni.aspx, tenis.aspx) or else the sub-domain (praha, sport)
            String section = req.path.endsWith(".aspx") ? req.path.substring(req.path.lastIndexOf('/') + 1, req.path.length() - 5)
                    : req.host.substring(0, req.host.indexOf('.'));
            StringBuilder photos = new StringBuilder();
            StringBuilder texts = new StringBuilder();
            int n = 0;
            for (String[] r : WebStandIn.rows("idnes.tsv")) {
                if (r[0].equals(section) || section.equals("zpravy")) {
                    String link = "/clanek/" + r[1]; // a site path, as the listing gives it
                    if (n++ < 2) {
                        photos.append("<div class=\"art-img\"><img src=\"//i.idnes.cz/foto/").append(r[1])
                                .append("_midi.jpg\" alt=\"\"><h3><a href=\"").append(link).append("\">").append(r[2]).append("</a></h3></div>\n");
                    } else {
                        texts.append("<h3><a href=\"").append(link).append("\">").append(r[2]).append("</a></h3>\n");
                    }
                }
            }
            // the list of text headlines only when there are any
            req.html("<html><body><div class=\"list-art-img\">\n" + photos + "</div>\n"
                    + (texts.length() > 0 ? "<div class=\"list-art\"><div class=\"art\">\n" + texts + "</div></div>\n" : "")
                    + "<div class=\"next-art\"><a href=\"?strana=2\">Další články</a></div></body></html>");
        }
    }

    private static void article(Request req, String id) throws IOException {
        for (String[] r : WebStandIn.rows("idnes.tsv")) {
            if (r[1].equals(id)) {
                StringBuilder cells = new StringBuilder();
                int i = 0;
                for (String caption : r[5].isEmpty() ? new String[0] : r[5].split("\\|")) {
                    cells.append("<td class=\"cell\"><a href=\"http://i.idnes.cz/foto/").append(id).append('_').append(++i)
                            .append(".jpg\"><img src=\"//i.idnes.cz/foto/").append(id).append('_').append(i).append("_sph.jpg\" alt=\"")
                            .append(caption).append("\"></a></td>");
                }
                req.html("<html><body><div class=\"art-full\"><h1 itemprop=\"name\">" + r[2] + "</h1>\n<div class=\"opener\">" + r[3]
                        + "</div>\n" + (r[4].isEmpty() ? "" : "<div class=\"equ-img\"><img src=\"i.idnes.cz/foto/" + id + "_velka.jpg\"><p>" + r[4] + "</p></div>\n")
                        + "<table class=\"gallery\"><tr>" + cells + "</tr></table>\n<p>" + r[6].replace("|", "</p>\n<p>") + "</p>\n"
                        + "<div class=\"related\"><a href=\"/\">Související</a></div></div></body></html>");
                return;
            }
        }
        req.notFound();
    }
}
