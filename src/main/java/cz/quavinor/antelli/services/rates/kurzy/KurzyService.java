/*
 * Answers a spoken or typed currency question by scraping a Czech exchange-rate page. getResponse
 * first maps words in the query to a currency slug with getCurrency, then takes a number from the
 * query as the amount. It fetches the page for that currency, and it builds one KurzyMenaItem for
 * each block the regex matches. When an amount is given, it converts it to crowns from the bold
 * rate text, and it adds a speech version of each result line.
 */
package cz.quavinor.antelli.services.rates.kurzy;

import android.text.Html;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KurzyService implements AntelliService {
    /**
     * The currency slug from getCurrency, such as "EUR-euro", is appended directly to this base to
     * form the page URL.
     */
    private final static String SOURCE = "https://www.kurzy.cz/kurzy-men/nejlepsi-kurzy/";

    @Override
    public AntelliResponse getResponse(String query) throws Exception {
        AntelliResponse ret = new AntelliResponse();
        String currency = getCurrency(query);
        if(currency==null){
            // Null, not an empty response, signals that the query names no known currency.
            return null;
        }
        // the last word that parses as a number is the amount to convert
        String[] parts = query.split(" ");
        BigDecimal count = null;
        for (int j = 0; j < parts.length; j++) {
            try{
                // Words that are not numbers throw and are ignored, so "kolik je 20 eur" leaves
                // count at 20 and a query with no number leaves it null.
                count = new BigDecimal(parts[j]);
            }catch (Exception e){
            }
        }
        String source = SOURCE+currency;
        // The page is decoded as Cp1250, the Windows Central European code page, so Czech
        // characters come out right.
        String html = HttpClientAntelli.getInstance().getSource(source,"Cp1250");

        // With Pattern.DOTALL, .*? may span lines. The groups are the icon src, the
        // history image src, the large rate text and the bold rate text. A failed fetch (null) is
        // read as an empty page, so nothing matches.
        Matcher m = Pattern.compile("adv_topclient1\">.*?src=\"(.*?)\".*?src=\"(.*?)\".*?" +
                "akt_kurz.*?font-size:26px.*?>(.*?)<br.*?<b.*?>(.*?)</b>",Pattern.DOTALL).matcher(html==null?"":html);
        while(m.find()){
            String buy = Html.fromHtml(m.group(4)).toString().replace(".",",").replaceAll("\\s"," ");
            BigDecimal multBy = new BigDecimal(1);
            // The rate may be quoted per 10, 100 or 1000 units. Testing the longest prefix first
            // matters, because "1000" also starts with "100" and "10"; a text starting "100 JPY"
            // gives multBy 100.
            if(buy.startsWith("1000")){
                multBy = new BigDecimal(1000);
            }else if(buy.startsWith("100")){
                multBy = new BigDecimal(100);
            }else if(buy.startsWith("10")){
                multBy = new BigDecimal(10);
            }
            String multiplied;
            if(count==null){
                // Without an amount the large rate text is shown as-is, minus asterisks and with
                // whitespace made into plain spaces.
                multiplied = Html.fromHtml(m.group(3).replace("*","")
                        .replaceAll("\\s", " ")).toString();
            }else{
                // Takes the text from two characters after "=" through four characters after the
                // first comma. For "1 EUR = 25,1234 Kč" that is "25,1234", parsed as 25.1234;
                // other layouts can throw NumberFormatException or
                // StringIndexOutOfBoundsException.
                BigDecimal currencyOneRate = new BigDecimal(buy.substring(buy.indexOf("=") + 2,
                        buy.indexOf(",") + 5).replace(",","."));

                // divide without a MathContext is exact and safe here because multBy is 1, 10, 100
                // or 1000. For 50 EUR at 25.1234, the result 1256.1700 becomes "1256,17". The
                // rate's four decimals keep a comma in temp, and the cut truncates, not rounds.
                String temp  = ((count.divide(multBy)).multiply(currencyOneRate)).toPlainString().replace(".",",");
                // The part before the first "-" of the slug is the ISO code, for example "EUR".
                multiplied = count.toPlainString()+" "+currency.split("-")[0]+" = "+temp.substring(0,
                        temp.indexOf(",")+3)+" Kč";
            }
            KurzyMenaItem item = new KurzyMenaItem();
            item.setImageLinkCurrencyIcon(m.group(1));
            item.setMultipliedRate(multiplied);
            item.setRate(buy);
            item.setImageLinkCurrencyHistory(m.group(2));
            // The speech text reads "=" as the Czech word "je".
            item.addToSpeak(multiplied.replace("=","je"));
            ret.addItem(item);
        }
        // The source is set even when nothing matched, so the caller still gets the page link.
        ret.setSource(R.drawable.source_kurzy,source);
        return ret;
    }

    @Override
    public AntelliResponse getItemContent(AntelliResponseItem responseItem) throws Exception {
        // Rate items have no further content to load.
        return null;
    }

    /**
     * Checks are case-sensitive substring tests in a fixed order, and the first hit wins. A query
     * containing "eur" always gives the euro, even if it also names another currency. The korun,
     * rupi and pes branches return null unless a qualifying adjective also appears.
     */
    private String getCurrency(String query){
        if(query.contains("eur")){
            return "EUR-euro";
        }else if(query.contains("libr") || query.contains("liber")){
            return "GBP-britska-libra";
        }else if(query.contains("dolar")){
            if(query.contains("australs"))
                return "AUD-australsky-dolar";
            if(query.contains("hongkong"))
                return "HKD-hongkongsky-dolar";
            if(query.contains("kanads"))
                return "CAD-kanadsky-dolar";
            if(query.contains("zéland"))
                return "NZD-novozelandsky-dolar";
            if(query.contains("singapur"))
                return "SGD-singapursky-dolar";
            return "USD-americky-dolar";
        }else if(query.contains("korun")){
            if(query.contains("dánsk"))
                return "DKK-danska-koruna";
            if(query.contains("norsk"))
                return "NOK-norska-koruna";
            if(query.contains("švédsk"))
                return "SEK-svedska-koruna";
        }else if(query.contains("rupi")){
            if(query.contains("indick"))
                return "INR-indicka-rupie";
            if(query.contains("indoné"))
                return "IDR-indoneska-rupie";
        }else if(query.contains("pes")){
            if(query.contains("mexick"))
                return "MXN-mexicke-peso";
            if(query.contains("filipínsk"))
                return "PHP-filipinske-peso";
        }else if(query.contains("čínsk") || query.contains("juan")){
            return "CNY-cinsky-juan";
        }else if(query.contains("japonsk") || query.contains("jen")){
            return "JPY-japonsky-jen";
        }else if(query.contains("chorvatsk") || query.contains("kun")){
            return "HRK-chorvatska-kuna";
        }else if(query.contains("rusk") || query.contains("rubl")){
            return "RUB-rusky-rubl";
        }else if(query.contains("izraelsk") || query.contains("šekel")){
            return "ILS-izraelsky-sekel";
        }else if(query.contains("brazilsk") || query.contains("real")){
            return "BRL-brazilsky-real";
        }else if(query.contains("bulharsk") || query.contains("lev")){
            return "BGN-bulharsky-lev";
        }else if(query.contains("jihoafrick") || query.contains("rand")
                || query.contains("jihoafrick") || query.contains("rand")){
            return "ZAR-jihoafricky-rand";
        }else if(query.contains("jihokorejsk") || query.contains("won")){
            return "KRW-jihokorejsky-won";
        }else if(query.contains("litevsk") || query.contains("litas")){
            return "LTL-litevsky-litas";
        }else if(query.contains("lotyšsk") || query.contains("lat")){
            return "LVL-lotyssky-lat";
        }else if(query.contains("maďarsk") || query.contains("forint")){
            return "HUF-madarsky-forint";
        }else if(query.contains("malajsijsk") || query.contains("ring")){
            return "MYR-malajsijsky-ringgit";
        }else if(query.contains("polsk") || query.contains("zlot")){
            return "PLN-polsky-zloty";
        }else if(query.contains("rumunsk")){
            return "RON-rumunsky-novy-lei";
        }else if(query.contains("švýcarsk") || query.contains("frank")){
            return "CHF-svycarsky-frank";
        }else if(query.contains("thajsk") || query.contains("baht")){
            return "THB-thajsky-baht";
        }else if(query.contains("tureck") || query.contains("lir")){
            return "TRY-turecka-lira";
        }
        return null;
    }
}
