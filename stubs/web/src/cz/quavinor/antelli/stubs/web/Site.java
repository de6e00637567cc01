// Stand-in for one outside web site: answers the requests the app sends to its host.
package cz.quavinor.antelli.stubs.web;

import java.io.IOException;

public interface Site {
    /** Answers one request; {@code path} starts with "/" and has no host, {@code req} gives the query and body. */
    void handle(Request req) throws IOException;
}
