// Registers the stand-ins of the chatbot, the account server, the terms page and the promo (licence) server.
package cz.quavinor.antelli.stubs.web;

import java.util.Map;

final class AccountSites {
    private AccountSites() {
    }

    static void register(Map<String, Site> sites) {
        sites.put("api.api.ai", new BotSite());
        sites.put("assistant.example", new AccountSite());
        sites.put("www.terms-site.example", new TermsSite());
        sites.put("promo-server.example", new PromoSite());
    }
}
