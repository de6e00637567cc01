// Registers the stand-ins of the sites that the weather, jokes, films and sport services read.
package cz.quavinor.antelli.stubs.web;

import java.text.Normalizer;
import java.util.Locale;
import java.util.Map;

final class ServiceSites {
    private ServiceSites() {
    }

    static void register(Map<String, Site> sites) {
        sites.put("pocasi.seznam.cz", new PocasiSite());
        sites.put("www.vtipy.net", new VtipySite());
        sites.put("www.csfd.cz", new CsfdSite());
        sites.put("www.sport.cz", new SportSite());
    }

    /** Lower case without diacritics and with hyphens for spaces, as the sites write their slugs. */
    static String slug(String text) {
        return Normalizer.normalize(text.toLowerCase(Locale.ROOT), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "").replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }
}
