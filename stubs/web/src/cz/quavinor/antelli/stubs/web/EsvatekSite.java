// Stand-in for www.e-svatek.cz: the dates of a name (index.php?jmeno=) and the name-day calendar (kalendar-svatku.php).
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;
import java.util.List;

final class EsvatekSite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        if (req.image()) {
            return;
        }
        List<String[]> months = WebStandIn.rows("esvatek.txt");
        StringBuilder body = new StringBuilder();
        if (req.path.equals("/kalendar-svatku.php")) {
            body.append("<h1>Kalendář svátků</h1>\n<table>\n");
            for (int m = 0; m < months.size(); m++) {
                String[] days = months.get(m)[0].split(",");
                for (int d = 0; d < days.length; d++) {
                    // a day with no name (a holiday) is marked by its own class and has no name span
                    body.append(days[d].startsWith("*")
                            ? "<tr><td class=\"datum-volno\">" + (d + 1) + "." + (m + 1) + ".</td><td>" + days[d].substring(1) + "</td></tr>\n"
                            : "<tr><td class=\"datum\">" + (d + 1) + "." + (m + 1) + ".</td><td><span class=\"jmeno\">" + days[d] + "</span></td></tr>\n");
                }
            }
            body.append("</table>");
        } else if (req.query.containsKey("jmeno")) {
            String name = req.query.get("jmeno").trim();
            for (int m = 0; m < months.size(); m++) {
                String[] days = months.get(m)[0].split(",");
                for (int d = 0; d < days.length; d++) {
                    for (String one : days[d].split(" a ")) {
                        if (!days[d].startsWith("*") && one.equalsIgnoreCase(name)) {
                            body.append("<h2>").append(one).append("</h2><p>").append(one).append(" má svátek ")
                                    .append(d + 1).append(".").append(m + 1).append(".</p>\n");
                        }
                    }
                }
            }
            if (body.length() == 0) {
                body.append("<h1>Jméno ").append(name).append(" v kalendáři není.</h1>");
            }
        } else {
            body.append("<h1>e-svatek.cz</h1>");
        }
        req.html("<html><body>" + body + "</body></html>");
    }
}
