// Stand-in for the Dialogflow v1 bot (api.api.ai, POST /v1/query) that the ai.api client of the chatbot
// fallback calls. Answers from the phrase table data/bot.tsv (phrase, "speech" or "payload", answer): the
// first phrase contained in the query wins; anything else gets a result with no fulfillment.
package cz.quavinor.antelli.stubs.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Locale;

class BotSite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        // No Authorization header check here, unlike Dialogflow, which refuses a query without a
        // client access token.
        if (!req.method().equals("POST") || !req.path.equals("/v1/query")) {
            req.notFound();
            return;
        }
        JsonArray queries = JsonParser.parseString(req.body()).getAsJsonObject().getAsJsonArray("query");
        String query = queries == null || queries.isEmpty() ? "" : queries.get(0).getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("resolvedQuery", query);
        result.addProperty("action", "input.unknown");
        for (String line : WebStandIn.data("bot.tsv").split("\n")) {
            String[] row = line.split("\t", 3);
            if (row.length == 3 && !line.startsWith("#")
                    && query.toLowerCase(Locale.ROOT).contains(row[0].toLowerCase(Locale.ROOT))) {
                result.addProperty("action", "smalltalk");
                result.add("fulfillment", fulfillment(row[1], row[2]));
                break;
            }
        }
        JsonObject status = new JsonObject();
        status.addProperty("code", 200);
        status.addProperty("errorType", "success");
        JsonObject response = new JsonObject();
        // Read from the URL query only, not from the POST body that Dialogflow v1 takes it from.
        response.addProperty("sessionId", req.query.get("sessionId"));
        response.add("result", result);
        response.add("status", status);
        req.json(response.toString());
    }

    private static JsonObject fulfillment(String kind, String answer) {
        JsonObject message = new JsonObject();
        JsonObject fulfillment = new JsonObject();
        if (kind.equals("payload")) {
            message.addProperty("type", 4);
            message.add("payload", JsonParser.parseString(answer));
            fulfillment.addProperty("speech", "");
        } else {
            message.addProperty("type", 0);
            message.addProperty("speech", answer);
            fulfillment.addProperty("speech", answer);
        }
        JsonArray messages = new JsonArray();
        messages.add(message);
        fulfillment.add("messages", messages);
        return fulfillment;
    }
}
