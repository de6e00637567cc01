// Stand-in for www.horoskopy.cz: today's horoscope of a sign, by its slug, and the signs' icons.
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;
import java.time.LocalDate;

final class HoroskopySite implements Site {
    private static final String[] HEADINGS = {"Láska", "Práce", "Peníze", "Zdraví", "Rada na dnešní den"};

    @Override
    public void handle(Request req) throws IOException {
        if (req.image()) {
            return;
        }
        for (String[] r : WebStandIn.rows("horoskopy.tsv")) {
            if (req.path.equals("/" + r[0])) {
                LocalDate today = LocalDate.now();
                StringBuilder page = new StringBuilder("<html><body><h2>" + r[1] + " - horoskop na " + today.getDayOfMonth() + "."
                        + today.getMonthValue() + "." + today.getYear() + "</h2>\n<p>" + r[2] + "</p>\n");
                for (int i = 0; i < HEADINGS.length; i++) {
                    page.append("<div class=\"brown\">").append(HEADINGS[i]).append("</div>\n<p>").append(r[3 + i]).append("</p>\n");
                }
                req.html(page + "</body></html>");
                return;
            }
        }
        req.notFound();
    }
}
