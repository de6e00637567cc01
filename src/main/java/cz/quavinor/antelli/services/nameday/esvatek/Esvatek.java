/*
 * Answers Czech name-day queries by scraping a name-day site. A query containing "kdy" strips the
 * filler words, looks up the remaining name and adds each matched paragraph as an item. A query
 * containing "kdo" turns the query into a date through Tools.getDayFromString, fetches the
 * calendar page and lists the names for that day. If no name is listed for that day, it adds a
 * state-holiday message instead. Any other query makes no request and only sets the source link.
 */
package cz.quavinor.antelli.services.nameday.esvatek;

import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;
import cz.quavinor.antelli.util.Tools;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Esvatek implements AntelliService {

	public Esvatek() {
	}
	
	@Override
	public AntelliResponse getResponse(String query) throws Exception {
		AntelliResponse response = new AntelliResponse();
		String source;
		String url;
		
		// "kdy" is tested before "kdo", so a query containing both takes this branch.
		if( query.contains("kdy") )
		{
			// ----------- URL ---------------
			url = "http://www.e-svatek.cz/index.php?jmeno="+query.replace("kdy ", "").replace("má ", "").replace("svátek", "").trim();
			source = HttpClientAntelli.getInstance().getSource(url, "utf-8");
			
			// ----------- REGEXP ---------------
			Pattern pattern = Pattern.compile("</h2><p>(.*?)</p>", Pattern.DOTALL);
			Matcher matcher = pattern.matcher(source);

			// Each paragraph that directly follows an h2 becomes one item; a page with no match
			// leaves the response empty.
			while ( matcher.find()) {
				response.addItem(new SimpleItem(matcher.group(1)));
			}
		}
		else if( query.contains("kdo") )
		{
			// ----------- URL ---------------
			query.replace("kdo ", "").replace("má ", "").replace("svátek", "").trim();
			Calendar dayFromString = Tools.getDayFromString(query);
			
			url = "http://www.e-svatek.cz/kalendar-svatku.php";
			source = HttpClientAntelli.getInstance().getSource(url, "utf-8");
			
			// ----------- REGEXP ---------------
			Pattern pattern = Pattern.compile("datum\">"+dayFromString.get(Calendar.DAY_OF_MONTH)+"."+(dayFromString.get(Calendar.MONTH)+1)+".<.*?<span class=\"jmeno\">(.*?)</span>", Pattern.DOTALL);
			// The date part comes from Calendar, whose MONTH is zero-based, hence the +1; 28
			// October yields "datum\">28.10.<" ahead of the lazy match for the name span.
			Matcher matcher = pattern.matcher(source);

			boolean found = false;
			while ( matcher.find()) {
				response.addItem(new SimpleItem("Svátek má <strong>"+matcher.group(1)+"</strong>"));
				found = true;
			}
			// A date with no name span on the calendar page is reported as a state holiday, e.g.
			// "28.10. je státní svátek".
			if( !found )
			{
				response.addItem(new SimpleItem(dayFromString.get(Calendar.DAY_OF_MONTH)+"."+(dayFromString.get(Calendar.MONTH)+1)+". je státní svátek"));
			}
		}
		else
		{
			url = "http://www.e-svatek.cz";
		}
		
		// url holds the page that was fetched, or the site root when neither keyword matched.
		response.setSource("e-svatek.cz", url);
		response.setMenu(false);
		return response;
	}

	@Override
	public AntelliResponse getItemContent(AntelliResponseItem item)
			throws Exception {
		// Items from this service have no detail content.
		return null;
	}

}
