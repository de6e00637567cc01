// Stand-in for the outside web: one HTTP server on 127.0.0.1 that answers for every host the app
// contacts, and the redirect that sends http(s)://HOST/PATH there as http://127.0.0.1:PORT/HOST/PATH.
// The app keeps its real URLs; each host is served by a Site rendered from the files of stubs/web/data.
package cz.quavinor.antelli.stubs.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class WebStandIn {
    private static final String PORT_PROPERTY = "antelli.web.port";
    private static final Map<String, Site> SITES = new HashMap<>();

    private WebStandIn() {
    }

    /** Starts the server and installs the redirect once per JVM; returns the port. */
    public static synchronized int start() {
        String known = System.getProperty(PORT_PROPERTY);
        if (known != null) {
            return Integer.parseInt(known);
        }
        try {
            ContentSites.register(SITES);
            ServiceSites.register(SITES);
            AccountSites.register(SITES);
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", WebStandIn::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "web-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            int port = server.getAddress().getPort();
            installRedirect(port);
            System.setProperty(PORT_PROPERTY, String.valueOf(port));
            return port;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void installRedirect(int port) throws IOException {
        // Made before the factory is set, so it keeps the JVM's own handler; a URL made in its
        // context with the same protocol keeps that handler, so the redirect does not loop.
        final URL loopback = new URL("http://127.0.0.1/");
        URL.setURLStreamHandlerFactory(protocol -> {
            if (!protocol.equals("http") && !protocol.equals("https")) {
                return null;
            }
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    String host = u.getHost();
                    if (host.equals("127.0.0.1") || host.equals("localhost")) {
                        return new URL(loopback, "http://" + host + ":" + u.getPort() + u.getFile()).openConnection();
                    }
                    return new URL(loopback, "http://127.0.0.1:" + port + "/" + host + ascii(u.getFile())).openConnection();
                }

                @Override
                protected int getDefaultPort() {
                    return protocol.equals("https") ? 443 : 80;
                }
            };
        });
    }

    /** Percent-encodes what a phone's HTTP stack does not send raw: spaces, controls and non-ASCII (as UTF-8). */
    static String ascii(String file) {
        StringBuilder out = new StringBuilder();
        for (byte b : file.getBytes(StandardCharsets.UTF_8)) {
            out.append(b <= 32 || b == 127 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
        }
        return out.toString();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String full = exchange.getRequestURI().getRawPath();
            int slash = full.indexOf('/', 1);
            String host = slash < 0 ? full.substring(1) : full.substring(1, slash);
            String path = slash < 0 ? "/" : Request.decode(full.substring(slash));
            Request req = new Request(exchange, host, path);
            Site site = SITES.get(host);
            if (site != null) {
                site.handle(req);
            } else if (!req.image()) {
                req.notFound();
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, msg.length);
            exchange.getResponseBody().write(msg);
        } finally {
            exchange.close();
        }
    }

    /** The placeholder image, for a Site that serves images among its pages. */
    public static byte[] placeholder() throws IOException {
        return bytes("placeholder.png");
    }

    /** A data file of stubs/web/data, as UTF-8 text. */
    public static String data(String name) throws IOException {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }

    /** The rows of a tab-separated data file of stubs/web/data, without blank lines and "#" comments. */
    public static List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : data(name).split("\n")) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    static byte[] bytes(String name) throws IOException {
        try (InputStream in = WebStandIn.class.getResourceAsStream("/webdata/" + name)) {
            if (in == null) {
                throw new IOException("no data file " + name);
            }
            return in.readAllBytes();
        }
    }
}
