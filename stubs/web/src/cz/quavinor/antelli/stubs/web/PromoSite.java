// Stand-in for the licence server (promo-server.example, api-classic/promo.php) of the promo code dialog:
// it refuses every code, so premium is never turned on.
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;

class PromoSite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        if (req.method().equals("POST") && req.path.equals("/api-classic/promo.php")) {
            req.json("{\"result_code\":\"INVALID_PROMO\"}");
        } else {
            req.notFound();
        }
    }
}
