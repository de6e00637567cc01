package cz.quavinor.antelli.services.cooking.recepty;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.model.AntelliIntentResponse;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReceptyService implements AntelliService {
    @Override
    public AntelliResponse getResponse(String query) throws Exception {
        AntelliResponse antelliResponse = new AntelliResponse();

        // Each phrase is cut wherever it occurs, not only as a whole word, and in this order.
        // The rest is URL-encoded, spaces becoming '+', so "recept na guláš" gives text=gul%C3%A1%C5%A1.
        // Results are requested sorted by rating.
        String url = "https://www.recepty.cz/vyhledavani?order=recipe.rating&text=" + URLEncoder.encode(query
                .replace("uvařit ", "")
                .replace("upeču ", "")
                .replace("recept na", "")
                .replace("recept", "")
                .replace("se peče ", "")
                .replace("uvařim ", "")
                .replace("uvařím ", "")
                .replace("jak ", "")
                .replace("se ", "")
                .replace("na ", "")
                .replace("uvaří ", "")
                .replace("vaří ", "")
                .trim(), "UTF-8");
        String htmlStringResult = HttpClientAntelli.getInstance().getSource( url, "utf-8");
        // Results are read only between the results wrapper and the paginator, or the end of the page
        // when a short result has no paginator. Without the wrapper the response carries no items,
        // only the source.
        int indexOfDivBegin = htmlStringResult.indexOf("<div class=\"search-results__wrapper\">");
        if (indexOfDivBegin!=-1) {
            int indexOfDivEnd = htmlStringResult.indexOf("<div class=\"paginator\">", indexOfDivBegin);
            if (indexOfDivEnd == -1) indexOfDivEnd = htmlStringResult.length();
            // DOTALL lets the lazy gaps span line breaks. For each result the regex takes an href,
            // then the next src and the next title.
            String regex = "href=\"(.*?)\".*?" + "src=\"(.*?)\".*?" + "title=\"(.*?)\"";
            Pattern p = Pattern.compile(regex, Pattern.DOTALL);
            htmlStringResult = htmlStringResult.substring(indexOfDivBegin, indexOfDivEnd);
            Matcher m = p.matcher(htmlStringResult);
            int i = 0;
            while (m.find()) {
                ReceptyMenuItem receptyMenuItem = new ReceptyMenuItem();
                receptyMenuItem.setImageLink(m.group(2));
                // Result links are site paths, so the host is prepended.
                receptyMenuItem.setContentLink("http://www.recepty.cz" + m.group(1));
                // fromHtml decodes entities in the title, so shown and spoken text match.
                receptyMenuItem.setTitle(Html.fromHtml(m.group(3)).toString());
                receptyMenuItem.setService(this);
                receptyMenuItem.addToSpeak(receptyMenuItem.getTitle());
                antelliResponse.addItem(receptyMenuItem);
                i++;
                // At most 10 results are kept.
                if (i == 10) break;

            }
        }
        antelliResponse.setSource(R.drawable.source_recepty, "http://www.recepty.cz");
        return antelliResponse;
    }

    @Override
    public AntelliResponse getItemContent(AntelliResponseItem receptyMenuItem) throws Exception {
        AntelliIntentResponse antelliIntentResponse = new AntelliIntentResponse();
        // Opens the item's content link in whatever app handles that URL.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(receptyMenuItem.getContentLink()));
        antelliIntentResponse.setIntent(browserIntent);
        return antelliIntentResponse;
    }
}
