/*
 * Fetches a short weather forecast text from the alojz.cz website for the town closest to the
 * app's current location and wraps it as an Antelli response. getResponse asks getLocation for a
 * town path segment. getLocation compares the app's location against a fixed table of towns
 * through Tools.getNearestLocation and falls back to "praha". getResponse then downloads that
 * page, pulls the first actual-forecast heading out with a regular expression and returns it as a
 * single SimpleItem, with the page URL set as the source. One shared instance is handed out by
 * get(), and the service keeps no other state between calls.
 */
package cz.quavinor.antelli.services.weather.alojz;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliLocation;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;
import cz.quavinor.antelli.util.Tools;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Apart from the lazily created shared instance there is no state, so each getResponse call does a
 * fresh download and a fresh nearest-town lookup.
 */
public class AlojzService implements AntelliService {

    /**
     * Created on the first call of get() and reused afterwards; nothing else in this class assigns
     * it.
     */
    private static AlojzService instance;

    /**
     * Works in three steps: pick the town path, download the page, extract the forecast. Any
     * exception from the download propagates to the caller. A page without a matching heading
     * still yields a response, with no items but with the source set. The query argument is never
     * read, so every query gets the forecast for the current location.
     */
    public AntelliResponse getResponse(String query) throws Exception {
        AntelliResponse antelliResponse = new AntelliResponse();

        String location = getLocation();
        final String url = "https://alojz.cz/" + location;

        // The second argument names the charset used to turn the downloaded page into the content
        // string searched below.
        String content = HttpClientAntelli.getInstance().getSource(url, "utf-8");

        // The lazy (.*?) stops at the first closing h2 after the opening tag, and DOTALL lets the
        // text span line breaks. The opening tag must appear exactly as written, class attribute
        // included, or there is no match. Only the first such heading is used; for <h2
        // class="actual-forecast">\n Sunny \n</h2>, group 1 is "\n Sunny \n".
        Matcher forecastMatcher = Pattern.compile("<h2 class=\"actual-forecast\">(.*?)</h2>", Pattern.DOTALL).matcher(content);

        if (forecastMatcher.find()) {
            String txt = forecastMatcher.group(1);
            // trim strips the surrounding whitespace and line breaks, so the example above becomes
            // "Sunny". Any tags nested inside the heading stay in the text as they are.
            antelliResponse.addItem(new SimpleItem(txt.trim()));

        }

        // Set after extraction, so the source link is attached whether or not a forecast was
        // found.
        antelliResponse.setSource("Alojz", url);
        return antelliResponse;
    }

    /**
     * Always returns null, so a caller asking this service for an item's further content gets no
     * response object back.
     */
    public AntelliResponse getItemContent(AntelliResponseItem antelliResponseItem) throws Exception {
        return null;
    }

    /**
     * Returns the path segment for the town nearest to the app's current location. The table is
     * rebuilt on every call. Each entry holds a name and two coordinates, and getNearestLocation
     * compares those coordinates with the current position.
     */
    private String getLocation() {
        ArrayList<AntelliLocation> locationArrayList = new ArrayList<AntelliLocation>();
        // A new town is added here with a first argument equal to the path the site uses for it,
        // because the chosen entry's name goes straight into the URL.
        locationArrayList.add(new AntelliLocation("as", 50.223983, 12.195113));
        locationArrayList.add(new AntelliLocation("benesov", 49.784035, 14.687492));
        locationArrayList.add(new AntelliLocation("beroun", 49.968889, 14.086136));
        locationArrayList.add(new AntelliLocation("bilina", 50.548647, 13.775459));
        locationArrayList.add(new AntelliLocation("blansko", 49.366278, 16.648353));
        locationArrayList.add(new AntelliLocation("bohumin", 49.904426, 18.357074));
        locationArrayList.add(new AntelliLocation("boskovice", 49.487612, 16.660076));
        locationArrayList.add(new AntelliLocation("brandys-nad-labem-stara-boleslav", 50.186426, 14.659344));
        locationArrayList.add(new AntelliLocation("brno", 49.198307, 16.603668));
        locationArrayList.add(new AntelliLocation("bruntal", 49.989642, 17.464775));
        locationArrayList.add(new AntelliLocation("breclav", 48.754378, 16.880783));
        locationArrayList.add(new AntelliLocation("cheb", 50.081379, 12.373931));
        locationArrayList.add(new AntelliLocation("chomutov", 50.464279, 13.413223));
        locationArrayList.add(new AntelliLocation("chrudim", 49.950557, 15.796226));
        locationArrayList.add(new AntelliLocation("caslav", 49.910995, 15.390894));
        locationArrayList.add(new AntelliLocation("celakovice", 50.162803, 14.751089));
        locationArrayList.add(new AntelliLocation("ceska-lipa", 50.680797, 14.537551));
        locationArrayList.add(new AntelliLocation("ceska-trebova", 49.903701, 16.445793));
        locationArrayList.add(new AntelliLocation("ceske-budejovice", 48.978414, 14.481933));
        locationArrayList.add(new AntelliLocation("cesky-krumlov", 48.812742, 14.317047));
        locationArrayList.add(new AntelliLocation("cesky-tesin", 49.747144, 18.623896));
        locationArrayList.add(new AntelliLocation("caslav", 49.910995, 15.390894));
        locationArrayList.add(new AntelliLocation("decin", 50.776419, 14.216888));
        locationArrayList.add(new AntelliLocation("domazlice", 49.441343, 12.932914));
        locationArrayList.add(new AntelliLocation("dvur-kralove-nad-labem", 50.431820, 15.814127));
        locationArrayList.add(new AntelliLocation("frenstat-pod-radhostem", 49.548445, 18.210890));
        locationArrayList.add(new AntelliLocation("frydek-mistek", 49.685845, 18.371780));
        locationArrayList.add(new AntelliLocation("havirov", 49.780492, 18.430725));
        locationArrayList.add(new AntelliLocation("havlickuv-brod", 49.605593, 15.580963));
        locationArrayList.add(new AntelliLocation("hlinsko", 49.762222, 15.908056));
        locationArrayList.add(new AntelliLocation("hlucin", 49.896627, 18.190649));
        locationArrayList.add(new AntelliLocation("hodonin", 48.854776, 17.127975));
        locationArrayList.add(new AntelliLocation("holesov", 49.333410, 17.578430));
        locationArrayList.add(new AntelliLocation("hradec-kralove", 50.214261, 15.830505));
        locationArrayList.add(new AntelliLocation("humpolec", 49.541624, 15.359423));
        locationArrayList.add(new AntelliLocation("jablonec-nad-nisou", 50.723416, 15.171722));
        locationArrayList.add(new AntelliLocation("jaromer", 50.356904, 15.924238));
        locationArrayList.add(new AntelliLocation("jesenik", 50.225684, 17.200073));
        locationArrayList.add(new AntelliLocation("jicin", 50.436297, 15.362610));
        locationArrayList.add(new AntelliLocation("jihlava", 49.399133, 15.585426));
        locationArrayList.add(new AntelliLocation("jindrichuv-hradec", 49.146233, 15.008590));
        locationArrayList.add(new AntelliLocation("jirkov", 50.500627, 13.448885));
        locationArrayList.add(new AntelliLocation("kadan", 50.376092, 13.271422));
        locationArrayList.add(new AntelliLocation("karlovy-vary", 50.232054, 12.871460));
        locationArrayList.add(new AntelliLocation("karvina", 49.857685, 18.544525));
        locationArrayList.add(new AntelliLocation("kladno", 50.142806, 14.108452));
        locationArrayList.add(new AntelliLocation("klatovy", 49.397569, 13.299530));
        locationArrayList.add(new AntelliLocation("klasterec-nad-ohri", 50.384561, 13.171393));
        locationArrayList.add(new AntelliLocation("kolin", 50.028255, 15.204681));
        locationArrayList.add(new AntelliLocation("koprivnice", 49.599570, 18.144910));
        locationArrayList.add(new AntelliLocation("kralupy-nad-vltavou", 50.241745, 14.310745));
        locationArrayList.add(new AntelliLocation("krnov", 50.090683, 17.703168));
        locationArrayList.add(new AntelliLocation("kromeriz", 49.293561, 17.401260));
        locationArrayList.add(new AntelliLocation("krupka", 50.684596, 13.858264));
        locationArrayList.add(new AntelliLocation("kurim", 49.298618, 16.531546));
        locationArrayList.add(new AntelliLocation("kutna-hora", 49.952987, 15.270599));
        locationArrayList.add(new AntelliLocation("lanskroun", 49.912141, 16.612597));
        locationArrayList.add(new AntelliLocation("liberec", 50.768168, 15.054595));
        locationArrayList.add(new AntelliLocation("litomerice", 50.539181, 14.131454));
        locationArrayList.add(new AntelliLocation("litomysl", 49.870623, 16.311162));
        locationArrayList.add(new AntelliLocation("litvinov", 50.598526, 13.610342));
        locationArrayList.add(new AntelliLocation("louny", 50.355538, 13.805298));
        locationArrayList.add(new AntelliLocation("marianske-lazne", 49.964699, 12.701298));
        locationArrayList.add(new AntelliLocation("melnik", 50.355100, 14.483360));
        locationArrayList.add(new AntelliLocation("mlada-boleslav", 50.424050, 14.921783));
        locationArrayList.add(new AntelliLocation("moravska-trebova", 49.757697, 16.663631));
        locationArrayList.add(new AntelliLocation("most", 50.503383, 13.636672));
        locationArrayList.add(new AntelliLocation("nachod", 50.415519, 16.165642));
        locationArrayList.add(new AntelliLocation("neratovice", 50.259361, 14.517703));
        locationArrayList.add(new AntelliLocation("nove-mesto-na-morave", 49.561543, 16.074288));
        locationArrayList.add(new AntelliLocation("novy-bor", 50.757714, 14.555664));
        locationArrayList.add(new AntelliLocation("novy-jicin", 49.587123, 18.031944));
        locationArrayList.add(new AntelliLocation("nymburk", 50.186242, 15.044376));
        locationArrayList.add(new AntelliLocation("olomouc", 49.596470, 17.255294));
        locationArrayList.add(new AntelliLocation("opava", 49.942383, 17.897995));
        locationArrayList.add(new AntelliLocation("orlova", 49.870238, 18.425108));
        locationArrayList.add(new AntelliLocation("ostrava", 49.822923, 18.266037));
        locationArrayList.add(new AntelliLocation("otrokovice", 49.210016, 17.530876));
        locationArrayList.add(new AntelliLocation("pardubice", 50.035974, 15.783813));
        locationArrayList.add(new AntelliLocation("pelhrimov", 49.432859, 15.226257));
        locationArrayList.add(new AntelliLocation("pisek", 49.304307, 14.159950));
        locationArrayList.add(new AntelliLocation("plzen", 49.740457, 13.377120));
        locationArrayList.add(new AntelliLocation("podebrady", 50.142525, 15.118988));
        locationArrayList.add(new AntelliLocation("prachatice", 49.011978, 14.002365));
        locationArrayList.add(new AntelliLocation("praha", 50.081820, 14.444060));
        locationArrayList.add(new AntelliLocation("prostejov", 49.473255, 17.108406));
        locationArrayList.add(new AntelliLocation("prerov", 49.457860, 17.452072));
        locationArrayList.add(new AntelliLocation("pribram", 49.686734, 14.000305));
        locationArrayList.add(new AntelliLocation("rakovnik", 50.106488, 13.741096));
        locationArrayList.add(new AntelliLocation("rokycany", 49.738460, 13.594497));
        locationArrayList.add(new AntelliLocation("roudnice-nad-labem", 50.425305, 14.260565));
        locationArrayList.add(new AntelliLocation("rumburk", 50.953525, 14.555255));
        locationArrayList.add(new AntelliLocation("rychnov-nad-kneznou", 50.166563, 16.279625));
        locationArrayList.add(new AntelliLocation("semily", 50.605685, 15.329162));
        locationArrayList.add(new AntelliLocation("slany", 50.230562, 14.087044));
        locationArrayList.add(new AntelliLocation("sokolov", 50.175359, 12.662033));
        locationArrayList.add(new AntelliLocation("strakonice", 49.268386, 13.951671));
        locationArrayList.add(new AntelliLocation("studenka", 49.723516, 18.078634));
        locationArrayList.add(new AntelliLocation("susice", 49.232620, 13.522056));
        locationArrayList.add(new AntelliLocation("svitavy", 49.755431, 16.469852));
        locationArrayList.add(new AntelliLocation("sumperk", 49.978605, 16.973823));
        locationArrayList.add(new AntelliLocation("tachov", 49.800104, 12.639030));
        locationArrayList.add(new AntelliLocation("tabor", 49.414324, 14.679397));
        locationArrayList.add(new AntelliLocation("teplice", 50.645324, 13.836883));
        locationArrayList.add(new AntelliLocation("trutnov", 50.567102, 15.912216));
        locationArrayList.add(new AntelliLocation("trebic", 49.215803, 15.882400));
        locationArrayList.add(new AntelliLocation("trinec", 49.677731, 18.670890));
        locationArrayList.add(new AntelliLocation("turnov", 50.587385, 15.156909));
        locationArrayList.add(new AntelliLocation("uherske-hradiste", 49.061045, 17.496704));
        locationArrayList.add(new AntelliLocation("uhersky-brod", 49.030373, 17.649938));
        locationArrayList.add(new AntelliLocation("unicov", 49.771013, 17.121542));
        locationArrayList.add(new AntelliLocation("usti-nad-labem", 50.663390, 14.056213));
        locationArrayList.add(new AntelliLocation("usti-nad-orlici", 49.971539, 16.400421));
        locationArrayList.add(new AntelliLocation("valasske-mezirici", 49.471904, 17.971237));
        locationArrayList.add(new AntelliLocation("varnsdorf", 50.911648, 14.618348));
        locationArrayList.add(new AntelliLocation("velke-mezirici", 49.356189, 16.013158));
        locationArrayList.add(new AntelliLocation("veseli-nad-moravou", 48.952477, 17.381015));
        locationArrayList.add(new AntelliLocation("vlasim", 49.706428, 14.898910));
        locationArrayList.add(new AntelliLocation("vrchlabi", 50.617189, 15.605106));
        locationArrayList.add(new AntelliLocation("vsetin", 49.341231, 17.996871));
        locationArrayList.add(new AntelliLocation("vysoke-myto", 49.954364, 16.164268));
        locationArrayList.add(new AntelliLocation("vyskov", 49.279453, 16.999862));
        locationArrayList.add(new AntelliLocation("zabreh", 49.882700, 16.872332));
        locationArrayList.add(new AntelliLocation("zlin", 49.226118, 17.675521));
        locationArrayList.add(new AntelliLocation("znojmo", 48.857487, 16.059158));
        locationArrayList.add(new AntelliLocation("zdar-nad-sazavou", 49.564638, 15.940078));


        // Receives the app's current location and the whole table; a null result is handled below
        // by falling back to "praha".
        AntelliLocation nearestLocation = Tools.getNearestLocation(App.getInstance().getLocation(), locationArrayList);
        if (nearestLocation != null)
            return nearestLocation.getName();

        // Fallback used when no nearest entry comes back, so the URL always ends with a town path.
        return "praha";
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static AlojzService get() {
        return instance == null ? instance = new AlojzService() : instance;
    }
}
