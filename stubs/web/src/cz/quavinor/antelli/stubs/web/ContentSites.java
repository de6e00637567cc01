// Registers the stand-ins of the topic services' sites (news, weather, rates, Wikipedia, cinema, TV, ...).
package cz.quavinor.antelli.stubs.web;

import java.util.Map;

final class ContentSites {
    private ContentSites() {
    }

    static void register(Map<String, Site> sites) {
        Site idnes = new IdnesSite();
        for (String sub : IdnesSite.HOSTS) {
            sites.put(sub + ".idnes.cz", idnes);
        }
        sites.put("alojz.cz", new AlojzSite());
        sites.put("www.e-svatek.cz", new EsvatekSite());
        sites.put("www.kurzy.cz", new KurzySite());
        sites.put("m.heureka.cz", new HeurekaSite());
        sites.put("cinestar.cz", new CinestarSite());
        sites.put("www.recepty.cz", new ReceptySite());
        sites.put("www.emulgatory.cz", new EmulgatorySite());
        sites.put("www.horoskopy.cz", new HoroskopySite());
        sites.put("perlagroup.eu", new PohadkySite());
        sites.put("m.tv.seznam.cz", new SeznamTvSite());
        Site wikipedia = new WikipediaSite();
        sites.put("cs.wikipedia.org", wikipedia);
        sites.put("cs.m.wikipedia.org", wikipedia);
    }
}
