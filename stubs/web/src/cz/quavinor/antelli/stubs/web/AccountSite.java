// Stand-in for the account server (assistant.example, api/ads_register.php and api/ads_login.php) of the
// login and registration dialogs: keeps registered users in memory, e-mail to SHA-1 of the password.
package cz.quavinor.antelli.stubs.web;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AccountSite implements Site {
    private final Map<String, String> users = new ConcurrentHashMap<>();

    @Override
    public void handle(Request req) throws IOException {
        if (!req.method().equals("POST")) {
            req.notFound();
            return;
        }
        JsonObject body = JsonParser.parseString(req.body()).getAsJsonObject();
        String email = body.get("email").getAsString();
        String password = body.get("password").getAsString();
        String code;
        if (req.path.equals("/api/ads_register.php")) {
            code = users.putIfAbsent(email, password) == null ? "OK" : "EXISTS";
        } else if (req.path.equals("/api/ads_login.php")) {
            code = password.equals(users.get(email)) ? "OK" : "FAILED";
        } else {
            req.notFound();
            return;
        }
        req.json("{\"result_code\":\"" + code + "\"}");
    }
}
