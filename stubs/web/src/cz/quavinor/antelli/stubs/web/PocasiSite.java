// Stand-in for the Seznam weather REST API (pocasi.seznam.cz/api/v1/forecast?lat=..&lon=..&date=yyyy-MM-dd) that
// SeznamPocasiRestService reads: JSON with the data/pocasi.tsv place nearest to lat/lon and its forecast for the
// asked date (by day and by night); a date outside the week of data gives an empty forecast.
package cz.quavinor.antelli.stubs.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

/**
 * Picks the place with the smallest squared difference of latitude and longitude among the misto
 * rows, then adds both parts of each den row for that place whose day offset from today equals the
 * asked date; a date with no such row gives an empty forecast array.
 */
class PocasiSite implements Site {
    @Override
    public void handle(Request req) throws IOException {
        if (!req.path.equals("/api/v1/forecast") || req.query.get("lat") == null || req.query.get("lon") == null
                || req.query.get("date") == null) {
            req.notFound();
            return;
        }
        double lat = Double.parseDouble(req.query.get("lat"));
        double lon = Double.parseDouble(req.query.get("lon"));
        String date = req.query.get("date");
        String offset = String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(date)));

        List<String[]> rows = WebStandIn.rows("pocasi.tsv");
        String place = null;
        double nearest = Double.MAX_VALUE;
        for (String[] row : rows) {
            if (row[0].equals("misto")) {
                double d = Math.pow(lat - Double.parseDouble(row[2]), 2) + Math.pow(lon - Double.parseDouble(row[3]), 2);
                if (d < nearest) {
                    nearest = d;
                    place = row[1];
                }
            }
        }

        JsonArray forecast = new JsonArray();
        for (String[] row : rows) {
            if (row[0].equals("den") && row[1].equals(place) && row[2].equals(offset)) {
                forecast.add(entry("přes den", row[3], row[4]));
                forecast.add(entry("v noci", row[5], row[6]));
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("place", place);
        json.addProperty("date", date);
        json.add("forecast", forecast);
        req.json(json.toString());
    }

    private static JsonObject entry(String part, String temperature, String text) {
        JsonObject entry = new JsonObject();
        entry.addProperty("part", part);
        entry.addProperty("temperature", Integer.parseInt(temperature));
        entry.addProperty("text", text);
        entry.addProperty("icon", "https://img.pocasi.seznam.cz/ikony/" + ServiceSites.slug(text) + ".png");
        return entry;
    }
}
