// Registers the stand-ins of the chatbot, the account server, the terms page and the promo (licence) server.
package cz.quavinor.antelli.stubs.web;

import java.util.Map;

final class AccountSites {
    private AccountSites() {
    }

    static void register(Map<String, Site> sites) {
    }
}
