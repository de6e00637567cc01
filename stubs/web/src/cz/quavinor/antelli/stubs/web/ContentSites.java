// Registers the stand-ins of the topic services' sites (news, weather, rates, Wikipedia, cinema, TV, ...).
package cz.quavinor.antelli.stubs.web;

import java.util.Map;

final class ContentSites {
    private ContentSites() {
    }

    static void register(Map<String, Site> sites) {
    }
}
