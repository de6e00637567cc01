// Stand-in for www.kurzy.cz: the best rate of a currency and a commodity's prices, both pages in Cp1250.
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;

final class KurzySite implements Site {
    private static final Charset CP1250 = Charset.forName("Cp1250");

    @Override
    public void handle(Request req) throws IOException {
        if (req.image()) {
            return;
        }
        if (req.path.startsWith("/kurzy-men/nejlepsi-kurzy/")) {
            String[] r = rate(req.path.substring(26));
            if (r == null) {
                req.notFound();
                return;
            }
            String code = r[0].substring(0, 3);
            String rate = new BigDecimal(r[2]).setScale(4, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
            req.html("<html><head><title>" + code + " nejlepší kurzy</title></head><body>\n<div class=\"adv_topclient1\">"
                    + "<img src=\"https://www.kurzy.cz/img/vlajky/" + code + ".png\"> <img src=\"https://www.kurzy.cz/grafy/" + code
                    + "-rok.png\">\n<div class=\"akt_kurz\"><span style=\"font-size:26px\">" + rate + " Kč *<br><span>nákup</span> <b>"
                    + r[1] + " " + code + " = " + rate + " Kč</b></span></div></div></body></html>", CP1250);
        } else if (req.path.equals("/komodity/index.asp")) {
            String[] c = null;
            for (String[] r : WebStandIn.rows("komodity.tsv")) {
                if (r[0].equals(req.query.get("idk"))) {
                    c = r;
                }
            }
            String curr = req.query.getOrDefault("curr", "CZK");
            if (c == null) {
                req.html("<html><head><title>Komodity - kurzy.cz</title></head><body>Komodita nenalezena.</body></html>", CP1250);
                return;
            }
            req.html("<html><head><title>" + c[1] + " - cena " + curr + "</title></head><body>\n<img height=\"250\" width=\"500\" src=\""
                    + "https://www.kurzy.cz/grafy/komodita.png?idk=" + c[0] + "&amp;curr=" + curr + "\">\n<table><tr><td colspan=\"6\">"
                    + c[1] + " od " + req.query.get("od") + " do " + req.query.get("do") + "</td></tr>\n"
                    + row(req.query.get("do"), c[2], curr, price(c[3], curr)) + row(req.query.get("od"), c[2], curr, price(c[4], curr))
                    + "</table></body></html>", CP1250);
        } else {
            req.notFound();
        }
    }

    private static String[] rate(String slug) throws IOException {
        for (String[] r : WebStandIn.rows("kurzy.tsv")) {
            if (r[0].equals(slug)) {
                return r;
            }
        }
        return null;
    }

    /** The CZK price in the asked currency (by the rates page), "1 234.56" with a no-break space. */
    private static String price(String czk, String curr) throws IOException {
        BigDecimal p = new BigDecimal(czk);
        for (String[] r : WebStandIn.rows("kurzy.tsv")) {
            if (!curr.equals("CZK") && r[0].startsWith(curr)) {
                p = p.multiply(new BigDecimal(r[1])).divide(new BigDecimal(r[2]), 2, RoundingMode.HALF_UP);
            }
        }
        return String.format(java.util.Locale.US, "%,.2f", p).replace(',', '\u00a0');
    }

    private static String row(String date, String unit, String curr, String price) {
        return "<tr><td class=\"pl\">" + date + "</td><td class=\"pl\">" + unit + "</td><td class=\"pl\">" + curr
                + "</td><td class=\"pl\">1</td><td class=\"pl\">" + price + "</td></tr>\n";
    }
}
