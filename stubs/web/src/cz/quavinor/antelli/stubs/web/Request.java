// One request to the web stand-in: the host it was meant for, its path, query and body, and the reply.
package cz.quavinor.antelli.stubs.web;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses the raw query once. Each &-separated pair is URL-decoded, a pair without = gets an empty
 * value, and a repeated key keeps its last value.
 */
public class Request {
    public final HttpExchange exchange;
    public final String host;
    public final String path;
    public final Map<String, String> query = new HashMap<>();
    public final String rawQuery;

    Request(HttpExchange exchange, String host, String path) {
        this.exchange = exchange;
        this.host = host;
        this.path = path;
        this.rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(decode(key), decode(value));
            }
        }
    }

    /** URL-decodes as UTF-8; text that is not validly encoded is kept as it is. */
    public static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public String method() {
        return exchange.getRequestMethod();
    }

    public String body() throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public void send(int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // HttpExchange takes -1 as a reply with no body, so an empty array sends the headers only.
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public void html(String text) throws IOException {
        html(text, StandardCharsets.UTF_8);
    }

    public void html(String text, Charset charset) throws IOException {
        send(200, "text/html; charset=" + charset.name(), text.getBytes(charset));
    }

    public void json(String text) throws IOException {
        send(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers an image path (.png, .jpg, .jpeg, .gif, .svg) with the placeholder image; false for any other path. */
    public boolean image() throws IOException {
        if (!path.toLowerCase().matches(".*\\.(png|jpe?g|gif|svg)")) {
            return false;
        }
        send(200, "image/png", WebStandIn.placeholder());
        return true;
    }

    public void notFound() throws IOException {
        send(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }
}
