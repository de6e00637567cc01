// Stand-in for the terms page (www.terms-site.example/ads_terms.html) that the terms dialog shows.
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;

class TermsSite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        if (req.path.equals("/ads_terms.html")) {
            req.html(WebStandIn.data("ads_terms.html"));
        } else {
            req.notFound();
        }
    }
}
