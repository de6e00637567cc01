package cz.quavinor.antelli.services.weather.seznam;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliLocation;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;
import cz.quavinor.antelli.util.Tools;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Answers weather queries from the Seznam weather REST forecast: the day named in the query
 * (today when none), at the listed town nearest to the app's location (Praha when unknown).
 */
public class SeznamPocasiRestService implements AntelliService {

    private final static String SOURCE = "https://pocasi.seznam.cz/api/v1/forecast";

    @Override
    public AntelliResponse getResponse(String query) throws Exception {
        AntelliResponse response = new AntelliResponse();

        Calendar day = Tools.getDayFromString(query);
        AntelliLocation place = getLocation();
        String url = SOURCE + "?lat=" + place.getLatitude() + "&lon=" + place.getLongitude()
                + "&date=" + new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());

        // Fields read: "place" (name of the forecast place) and "forecast", an array of entries,
        // each with "part" (part of the day), "temperature" (whole °C), "text" and "icon" (URL).
        JSONObject json = new JSONObject(HttpClientAntelli.getInstance().getSource(url, "utf-8"));
        String location = json.getString("place");
        JSONArray forecast = json.getJSONArray("forecast");
        String date = new SimpleDateFormat("d.M.yyyy").format(day.getTime());

        for (int i = 0; i < forecast.length(); i++) {
            JSONObject entry = forecast.getJSONObject(i);
            String part = entry.getString("part");
            SeznamPocasiItem item = new SeznamPocasiItem(location, entry.getInt("temperature") + " °C",
                    date + " " + part, entry.getString("text"), entry.getString("icon"));
            // The item speaks nothing by itself; the first entry also names the place.
            item.addToSpeak((i == 0 ? location + " " : "") + part + " " + entry.getString("text")
                    + ", " + entry.getInt("temperature") + " stupňů");
            response.addItem(item);
        }

        // An empty forecast (a day outside the forecast range) is answered rather than left empty.
        if (forecast.length() == 0) {
            response.addItem(new SimpleItem("Předpověď na " + date + " nemám."));
        }

        response.setSource("Seznam Počasí", url);
        return response;
    }

    @Override
    public AntelliResponse getItemContent(AntelliResponseItem item) throws Exception {
        return null;
    }

    /**
     * The listed town nearest to the app's location, or Praha when the location is unknown.
     */
    private AntelliLocation getLocation() {
        ArrayList<AntelliLocation> locations = new ArrayList<AntelliLocation>();
        locations.add(new AntelliLocation("Praha", 50.075538, 14.437800));
        locations.add(new AntelliLocation("Brno", 49.195061, 16.606836));
        locations.add(new AntelliLocation("Ostrava", 49.820923, 18.262524));
        locations.add(new AntelliLocation("Plzeň", 49.738431, 13.373637));
        locations.add(new AntelliLocation("Liberec", 50.766280, 15.054339));
        locations.add(new AntelliLocation("Olomouc", 49.593778, 17.250879));
        locations.add(new AntelliLocation("České Budějovice", 48.975658, 14.480255));
        locations.add(new AntelliLocation("Hradec Králové", 50.209719, 15.832754));
        locations.add(new AntelliLocation("Ústí nad Labem", 50.660700, 14.032266));
        locations.add(new AntelliLocation("Pardubice", 50.034309, 15.781199));
        locations.add(new AntelliLocation("Zlín", 49.226446, 17.670685));
        locations.add(new AntelliLocation("Jihlava", 49.394818, 15.591217));
        locations.add(new AntelliLocation("Karlovy Vary", 50.231852, 12.871962));

        AntelliLocation nearest = Tools.getNearestLocation(App.getInstance().getLocation(), locations);
        return nearest != null ? nearest : locations.get(0);
    }
}
