package cz.quavinor.antelli.services.jokes.vtipynet;

import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells one joke picked at random from a vtipy.net listing: the category the query names, or the
 * newest jokes on the front page when it names none.
 */
public class VtipyNetService implements AntelliService {

    private final static String SOURCE = "https://www.vtipy.net/";

    private Random random = new Random();

    @Override
    public AntelliResponse getResponse(String query) throws Exception {
        AntelliResponse response = new AntelliResponse();

        // Substring tests on the lowercased query; the values are the site's category slugs.
        String category = null;
        if (query.contains("blond")) category = "blondynky";
        else if (query.contains("pepíč")) category = "pepicek";
        else if (query.contains("policaj") || query.contains("policist")) category = "policajti";
        else if (query.contains("zvíř")) category = "zvirata";
        else if (query.contains("doktor") || query.contains("lékař")) category = "doktori";

        String url = category != null ? SOURCE + "kategorie/" + category + "/" : SOURCE;
        String html = HttpClientAntelli.getInstance().getSource(url, "utf-8");

        // Group 1 is the joke's text; it may hold <br /> between the lines of a dialogue, which
        // SimpleItem shows and speaks without the tags.
        Matcher matcher = Pattern.compile("<div class=\"vtip-text\">(.*?)</div>", Pattern.DOTALL).matcher(html);
        ArrayList<String> jokes = new ArrayList<>();
        while (matcher.find()) {
            jokes.add(matcher.group(1).trim());
        }

        if (jokes.size() > 0) {
            response.addItem(new SimpleItem(jokes.get(random.nextInt(jokes.size()))));
        } else {
            response.addItem(new SimpleItem("Žádný vtip jsem nenašla."));
        }

        response.setSource("vtipy.net", url);
        return response;
    }

    @Override
    public AntelliResponse getItemContent(AntelliResponseItem item) throws Exception {
        return null;
    }
}
