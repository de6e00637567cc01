/*
 * Answers a query about a food additive by taking the number in it, fetching that additive's page
 * on emulgatory.cz and scraping the page with regular expressions. The first match yields a header
 * item with the title, the danger level, a fixed Czech description of that level and the icons
 * from one table row, all queued for speech. Each h3 heading with the paragraph after it then
 * becomes a further item. getItemContent returns null.
 */
package cz.quavinor.antelli.services.emulsifiers.emulgatory;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.SimpleHeadlinedItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmulgatoryService implements AntelliService {
    @Override
    public AntelliResponse getResponse(String query) throws Exception {
        AntelliResponse antelliResponse = new AntelliResponse();
        // Every space-separated token is tried and the last one that parses wins, so "E 330 nebo
        // 471" gives 471; a token like "E330" fails to parse and is skipped.
        String[] queries = query.split(" ");
        int emulgatoryCode=0;
        for(int i = 0; i < queries.length; i++){
            try {
                emulgatoryCode = Integer.parseInt(queries[i]);
            } catch(Exception e){
            }
        }
        // When no number is found, or only "0", no request is made and an empty response without a
        // source is returned.
        if(emulgatoryCode!=0) {
            String url = "http://www.emulgatory.cz/seznam-ecek?prisada=E" + emulgatoryCode;
            String htmlStringResult = HttpClientAntelli.getInstance().getSource(url, "utf-8");

            // Group 1 is the h1 title and group 2 is the text of the first cell whose class starts
            // with "score". Group 3 is the content after the second closing row tag past that
            // cell, up to the next one. Group 4 runs from the table's end to footer_wrap. DOTALL
            // lets each group span lines.
            String regex = "<h1>(.*?)</h1>.*?" +
                    "class=\"score.*?\">(.*?)</td>.*?" +
                    "</tr>.*?" +
                    "</tr>(.*?)</tr>.*?" +
                    "</table>(.*?)footer_wrap"
                    ;
            Pattern p = Pattern.compile(regex, Pattern.DOTALL);

            Matcher m = p.matcher(htmlStringResult);
            if(m.find()) {
                EmulgatoryHeaderItem emulgatoryHeaderItem = new EmulgatoryHeaderItem();
                emulgatoryHeaderItem.setTitle(m.group(1));
                emulgatoryHeaderItem.setDanger(m.group(2));
                // The spoken name is the title after its first hyphen, so "E330 - Kyselina
                // citronová" speaks "Kyselina citronová"; without a hyphen, indexOf gives -1 and
                // the whole title is used.
                emulgatoryHeaderItem.addToSpeak(m.group(1).substring(m.group(1).indexOf("-")+1).trim());
                if(emulgatoryHeaderItem.getDanger().equals("0")) emulgatoryHeaderItem.setDangerDescription("Přírodní látka, získaná přírodní cestou");
                else if(emulgatoryHeaderItem.getDanger().equals("1")) emulgatoryHeaderItem.setDangerDescription("Látka vyskytující se v přírodě, získaná synteticky");
                else if(emulgatoryHeaderItem.getDanger().equals("2")) emulgatoryHeaderItem.setDangerDescription("Syntetická přísada, bez známých vedlejších účinků");
                else if(emulgatoryHeaderItem.getDanger().equals("3")) emulgatoryHeaderItem.setDangerDescription("Přísada nevhodná pro děti, alergiky, osoby citlivé na chemii v potravě");
                else if(emulgatoryHeaderItem.getDanger().equals("4")) emulgatoryHeaderItem.setDangerDescription("Přísada, která je v podezření jako příčina alergií, hyperaktivity, stresu,...");
                else if(emulgatoryHeaderItem.getDanger().equals("5")) emulgatoryHeaderItem.setDangerDescription("Přísada, která pravděpodobně způsobuje alergie, hyperaktivitu, stres,...");
                else if(emulgatoryHeaderItem.getDanger().equals("6")) emulgatoryHeaderItem.setDangerDescription("Přísada, která má pravděpodobně karcinogenní účinky");
                else if(emulgatoryHeaderItem.getDanger().equals("7")) emulgatoryHeaderItem.setDangerDescription("Látka ohrožující zdraví");
                emulgatoryHeaderItem.addToSpeak(emulgatoryHeaderItem.getDangerDescription());

                // An icon is found only when its title attribute comes before src within the img
                // tag; the site-relative src is then made absolute.
                Matcher m1 = Pattern.compile("<img.*?title=\"(.*?)\".*?src=\"(.*?)\"", Pattern.DOTALL).matcher(m.group(3));
                while (m1.find()) {
                    emulgatoryHeaderItem.addIcon(m1.group(1), "http://www.emulgatory.cz" + m1.group(2));
                    emulgatoryHeaderItem.addToSpeak(m1.group(1));
                }

                antelliResponse.addItem(emulgatoryHeaderItem);
                String descriptionHeads = m.group(4);
                // Turning paragraphs into divs and dropping line breaks lets one pattern pair each
                // h3 with the first div after it.
                descriptionHeads = descriptionHeads.replace("<p>", "<div>").replace("</p>","</div>").replace("<br>", "");

                Matcher m2 = Pattern.compile("<h3>(.*?)</h3>.*?" +"<div>(.*?)</div>", Pattern.DOTALL).matcher(descriptionHeads);
                while (m2.find()) {
                    antelliResponse.addItem(new SimpleHeadlinedItem(m2.group(1).trim(), m2.group(2).trim()));
                }
                antelliResponse.setSource(R.drawable.source_emulgatory, url);
            } else {
                // A page that does not fit the pattern yields null, unlike a query without a
                // number, which yields an empty response.
                return null;
            }
        }
        return antelliResponse;
    }

    @Override
    public AntelliResponse getItemContent(AntelliResponseItem item) throws Exception {
        return null;
    }
}
