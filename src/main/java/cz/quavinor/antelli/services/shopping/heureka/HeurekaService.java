/*
 * Searches a Czech price-comparison site for the product named in the query and returns one
 * HeurekaItem for each product found. The query, minus the phrase "kolik stojí", is URL-encoded
 * and appended to the search URL. The fetched HTML is scanned with one regex, and each match
 * becomes an item with decoded title, formatted price, link and image URL.
 */
package cz.quavinor.antelli.services.shopping.heureka;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;
import cz.quavinor.antelli.util.Tools;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HeurekaService implements AntelliService {
    private final static String SOURCE = "https://m.heureka.cz/hledat/?h%5Bfraze%5D=";

    @Override
    public AntelliResponse getResponse(String query) throws Exception {
        AntelliResponse ret = new AntelliResponse();
        Pattern pat;
        Matcher mat;

        // "kolik stojí iphone 6" becomes "iphone+6": the text is URL-encoded for the query string,
        // spaces written as "+".
        String in = URLEncoder.encode(query.replace("kolik stojí","").trim(), "UTF-8");
        String source = SOURCE+in;
        String html = HttpClientAntelli.getInstance().getSource(source,"utf-8");

        // A failed fetch gives an empty response that still carries the source link.
        if(html!=null){
            pat = Pattern.compile("<li class=\"product-item\">.*?href=\"(.*?)\".*?<img.*?data-src=\"(.*?)\".*?product-title\">(.*?)</span>.*?<span class=\"from\">.*?</span>(.*?)<span.*?</li>",Pattern.DOTALL);
            mat = pat.matcher(html);
            while(mat.find()){
                // The regex groups are the link, the image src, the title and the price. The image
                // src has no scheme, so "https:" is prefixed. A price such as " 12 990 " becomes
                // "od 12990 Kč".
                HeurekaItem item = new HeurekaItem(Tools.unHtmlEntities(mat.group(3)),"od "+mat.group(4).trim().replace(" ","")+" Kč",mat.group(1),"https:"+mat.group(2));
                ret.addItem(item);
            }
        }
        ret.setSource(R.drawable.source_heureka,source);
        return ret;
    }

    @Override
    public AntelliResponse getItemContent(AntelliResponseItem responseItem) throws Exception {
        // Product items open in another app through getContent, so there is nothing to load here.
        return null;
    }
}
