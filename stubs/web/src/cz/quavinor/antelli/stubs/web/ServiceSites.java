// Registers the stand-ins of the sites that the weather, jokes, films and sport services read.
package cz.quavinor.antelli.stubs.web;

import java.util.Map;

final class ServiceSites {
    private ServiceSites() {
    }

    static void register(Map<String, Site> sites) {
    }
}
