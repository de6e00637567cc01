// Stand-in for cinestar.cz: a cinema's films (now showing and coming soon) and a film's detail page with its trailer.
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;
import java.util.Arrays;

final class CinestarSite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        if (req.image()) {
            return;
        }
        String[] parts = req.path.split("/");
        // /cz/<cinema>/filmy and /cz/<cinema>/film/<film>
        if (parts.length == 4 && parts[3].equals("filmy")) {
            StringBuilder films = new StringBuilder();
            for (String[] r : WebStandIn.rows("cinestar.tsv")) {
                if (r[0].equals("*") || Arrays.asList(r[0].split(",")).contains(parts[2])) {
                    films.append("<div class=\"movie cine-sortable\" data-title=\"").append(r[2]).append("\">\n<img src=\"https://cinestar.cz/img/")
                            .append(r[2]).append(".jpg\" alt=\"\">\n<div class=\"csoon hidden\">").append(r[1]).append("</div>\n<a href=\"/cz/")
                            .append(parts[2]).append("/film/").append(r[2]).append("\"><h3><span class=\"plaintitle\">").append(r[3])
                            .append("</span></h3></a>\n<div class=\"description\">").append(r[4]).append("</div>\n</div>\n");
                }
            }
            req.html("<html><body><h1>Cinestar " + parts[2] + "</h1>\n" + films + "</body></html>");
            return;
        }
        for (String[] r : WebStandIn.rows("cinestar.tsv")) {
            if (parts.length == 5 && parts[3].equals("film") && parts[4].equals(r[2])) {
                req.html("<html><body><video id=\"trailer\" poster=\"https://cinestar.cz/img/" + r[2] + "-trailer.jpg\" controls>"
                        + "<source src=\"https://cinestar.cz/trailer/" + r[2] + ".mp4\" type=\"video/mp4\"></video>\n<h2>" + r[3] + "</h2>\n"
                        + "<div class=\"description\"><p>" + r[4] + "</p></div>\n<table id=\"movie-info\"><tr class=\"gapRow\"><td colspan=\"5\"></td></tr>"
                        + "<tr><td>" + r[3] + "</td><td>" + r[5] + "</td><td>" + r[6] + " min</td><td>" + r[7] + "</td><td>" + r[8] + "</td></tr>\n"
                        + "<tr><td class=\"caption\">Režie</td><td>" + r[9] + "</td></tr>\n<tr><td class=\"caption\">Hrají</td><td>"
                        + r[10].replace(", ", "<br>") + "</td></tr></table></body></html>");
                return;
            }
        }
        req.notFound();
    }
}
