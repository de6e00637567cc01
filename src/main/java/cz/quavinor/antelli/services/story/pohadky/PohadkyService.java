/*
 * Builds the story menu by downloading a page, cutting out the part between two marker divs and
 * turning each paragraph link into a PohadkyMenuItem tied to this service. getItemContent then
 * wraps a chosen item's title and link in an AudioPlayerItem.
 */
package cz.quavinor.antelli.services.story.pohadky;

import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.AudioPlayerItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PohadkyService implements AntelliService {

    @Override
    public AntelliResponse getResponse(String query) throws Exception {
        AntelliResponse response = new AntelliResponse();
        String html = HttpClientAntelli.getInstance().getSource("https://perlagroup.eu/?3852", "utf-8");

        int startIndex = html.indexOf("<div class=\"misto3 clear\">");
        int endIndex = html.indexOf("<div id=\"dole\">");

        // If either marker is missing, indexOf gives -1 and substring throws, and the exception
        // leaves getResponse.
        html = html.substring(startIndex, endIndex);

        Pattern p = Pattern.compile("<p>.*?<a href=\"(.*?)\" .*?>(.*?)</a>", Pattern.DOTALL);
        Matcher m = p.matcher(html);

        String link;
        String title;

        while (m.find()) {
            link = m.group(1).trim();
            title = m.group(2).trim();
            // Drops everything up to the first dot, so "3. Title" keeps " Title"; with no dot,
            // indexOf gives -1 and the whole title is kept.
            title = title.substring(title.indexOf(".")+1);

            PohadkyMenuItem item = new PohadkyMenuItem(title, link);
            item.setService(this);

            response.addItem(item);
        }

        response.setMenu(true);

        response.setSource("perlagroup.eu", "https://perlagroup.eu/?3852");

        return response;
    }

    @Override
    public AntelliResponse getItemContent(AntelliResponseItem item) throws Exception {
        AntelliResponse response = new AntelliResponse();
        // Expects an item built by getResponse, since it casts to PohadkyMenuItem.
        response.addItem(new AudioPlayerItem(((PohadkyMenuItem)item).getTitle(), item.getContentLink()));
        return response;
    }

}
