/*
 * Scrapes iDNES news. getResponse maps keywords in the query to a section URL and makes a one-time
 * mobile-version request. It then fetches the section page and turns each photo headline and each
 * text headline into an IdnesHeadlineItem tied to this service. getItemContent fetches a
 * headline's link and builds an opener item, an optional photo gallery and one SimpleItem per
 * paragraph. get() hands out one lazily created instance, so callers using it share the
 * mobileVersionSet flag.
 */
package cz.quavinor.antelli.services.news.idnes;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.item.GalleryItem;
import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliImage;
import cz.quavinor.antelli.model.AntelliResponse;
import cz.quavinor.antelli.net.HttpClientAntelli;
import cz.quavinor.antelli.services.AntelliService;

import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdnesZpravyService implements AntelliService {
	/**
	 * Becomes true after this instance has made the mobile-version request, so the request is not
	 * repeated.
	 */
	boolean mobileVersionSet;
	
	public IdnesZpravyService() {
		mobileVersionSet = false;
	}

	@Override
	public AntelliResponse getResponse(String query) throws Exception {
		AntelliResponse response = new AntelliResponse();
		
		// ----------- URL ---------------
		String url = "https://zpravy.idnes.cz/zahranicni.aspx";

		// Every path below assigns url except the empty "svět" branch, so the foreign-news default
		// survives only for queries matching "svět".
		if( query != null )
		{	
			// Branches are tried in order with case-sensitive substring tests, and the first match
			// wins; "sport hokej" matches "sport" and goes to sport.idnes.cz, never reaching the
			// hokej branch.
			if( query.contains("domov") || query.contains("u nás") )
			{
				url = "https://zpravy.idnes.cz/domaci.aspx";
			}
			else if( query.contains("svět") )
			{
				
			}
			else if( query.contains("prah") )
			{
				url = "https://praha.idnes.cz/";
			}
			else if( query.contains("buděj") )
			{
				url = "https://budejovice.idnes.cz/";
			}
			else if( query.contains("hrad") )
			{
				url = "https://hradec.idnes.cz/";
			}
			else if( query.contains("jihlav") )
			{
				url = "https://jihlava.idnes.cz/";
			}
			else if( query.contains("varů") )
			{
				url = "https://vary.idnes.cz/";
			}
			else if( query.contains("liber") )
			{
				url = "https://liberec.idnes.cz/";
			}
			else if( query.contains("olomouc") )
			{
				url = "https://olomouc.idnes.cz/";
			}
			else if( query.contains("ostrav") )
			{
				url = "https://ostrava.idnes.cz/";
			}
			else if( query.contains("pardubic") )
			{
				url = "https://pardubice.idnes.cz/";
			}
			else if( query.contains("brno") || query.contains("brna"))
			{
				url = "https://brno.idnes.cz/";
			}
			else if( query.contains("plz") )
			{
				url = "https://plzen.idnes.cz/";
			}
			else if( query.contains("ústí") )
			{
				url = "https://usti.idnes.cz/";
			}
			else if( query.contains("zlín") )
			{
				url = "https://zlin.idnes.cz//";
			}
			else if( query.contains("svět") )
			{
				
			}
			else if( query.contains("ekonomi") )
			{
				url = "https://ekonomika.idnes.cz/";
			}
			else if( query.contains("sport") )
			{
				url = "https://sport.idnes.cz/";
			}
			else if( query.contains("kultur") )
			{
				url = "https://kultura.zpravy.idnes.cz/";
			}
			else if( query.contains("mobil") )
			{
				url = "https://mobil.idnes.cz/";
			}
			else if( query.contains("techni") )
			{
				url = "https://technet.idnes.cz/";
			}
			else if( query.contains("muž") )
			{
				url = "https://xman.idnes.cz/";
			}
			else if( query.contains("cesto") )
			{
				url = "https://cestovani.idnes.cz/";
			}
			else if( query.contains("hry") || query.contains("hrách") )
			{
				url = "https://bonusweb.idnes.cz/";
			}
			else if( query.contains("aut") )
			{
				url = "https://auto.idnes.cz/";
			}
			else if( query.contains("bydlení") )
			{
				url = "https://bydleni.idnes.cz/";
			}
			else if( query.contains("žen") )
			{
				url = "https://ona.idnes.cz/";
			}
			else if( query.contains("fotbal") )
			{
				url = "https://fotbal.idnes.cz/";
			}
			else if( query.contains("hokej") )
			{
				url = "https://hokej.idnes.cz/";
			}
			else if( query.contains("golf") )
			{
				url = "https://sport.idnes.cz/sport-golf.aspx";
			}
			else if( query.contains("cyklisti") )
			{
				url = "https://sport.idnes.cz/cyklistika.aspx";
			}
			else if( query.contains("tenis") )
			{
				url = "https://sport.idnes.cz/tenis.aspx";
			}
			else if( query.contains("moto") )
			{
				url = "https://sport.idnes.cz/motorsport.aspx";
			}
			else if( query.contains("atleti") )
			{
				url = "https://sport.idnes.cz/atletika.aspx";
			}
			else if( query.contains("olympiád") )
			{
				url = "https://oh.idnes.cz/";
			}
			else
			{
				// A query matching no keyword falls back to the general news front page.
				url = "https://zpravy.idnes.cz/";
			}
		}
		else
		{
			url = "https://zpravy.idnes.cz/";
		}
		
		// Made once per instance before the first section fetch; the response body of this request
		// is ignored.
		if( !mobileVersionSet )
		{
			// ----------- SET MOBILE VERSION COOKIE ---------------
			HttpClientAntelli.getInstance().getSource("https://www.idnes.cz/?setver=mauto", "utf-8");
			mobileVersionSet = true;
		}
		
		
		// ----------- URL ---------------
		String source = HttpClientAntelli.getInstance().getSource(url, "utf-8");
		
		// With no page source, no headlines are added and the response carries only the source
		// link.
		if( source != null )
		{
			// ----------- REGEXP ---------------
			source = source.substring(source.indexOf("list-art-img"), source.indexOf("next-art"));
			// The slice runs from the first "list-art-img" to the first "next-art", and substring
			// throws if either marker is absent. Group 1 is the image src, group 2 the link, and
			// group 3 the headline text.
			Pattern pattern = Pattern.compile("<img.*?src=\"(.*?)\".*?<a.*?href=\"(.*?)\">(.*?)</a>", Pattern.DOTALL);
			Matcher matcher = pattern.matcher(source);
	
			while ( matcher.find()) {			
				IdnesHeadlineItem headlineItem = new IdnesHeadlineItem(matcher.group(3).trim(), 
					(matcher.group(2).contains("http") ? matcher.group(2) : new URL(new URL(url), matcher.group(2)).toString()), 
					"http:"+matcher.group(1).replace("midi", "sph"));
				// The spoken text is the untrimmed group, while the displayed text is trimmed.
				headlineItem.addToSpeak(matcher.group(3));
				headlineItem.setService(this);
				response.addItem(headlineItem);
			}
			
			// ----------- REGEXP ---------------
			// The text headlines follow the "art" list; a listing without that list has none.
			source = source.contains("class=\"art\"") ? source.substring(source.indexOf("class=\"art\"")-20) : "";
			// The slice starts 20 characters before the "art" class so that the start of the tag
			// carrying it is inside the scanned text.
			pattern = Pattern.compile("<a.*?href=\"(.*?)\">(.*?)</a>", Pattern.DOTALL);
			matcher = pattern.matcher(source);
	
			// Each anchor in this slice becomes a headline with a null image link, which makes
			// IdnesHeadlineItem hide its photo.
			while ( matcher.find()) {					
				IdnesHeadlineItem headline = new IdnesHeadlineItem(matcher.group(2).trim(), 
					(matcher.group(1).contains("http") ? matcher.group(1) : new URL(new URL(url), matcher.group(1)).toString()), 
					null);
				headline.addToSpeak(matcher.group(2));
				headline.setService(this);
				response.addItem(headline);
			}
		}
		
		response.setSource(R.drawable.source_idnes, url);
		response.setMenu(true);
		return response;
	}

	
	@Override
	public AntelliResponse getItemContent(AntelliResponseItem item)
			throws Exception {
		
		// The link comes from the headline's constructor, already made absolute in getResponse.
		String url = item.getContentLink();
		
		// ----------- URL ---------------
		String source = HttpClientAntelli.getInstance().getSource(url, "utf-8");
		
		// ----------- RESPONSE ---------------
		AntelliResponse response = new AntelliResponse();
		Pattern pattern = null;
		Matcher matcher = null; 
		
		// ----------- TITLE ---------------
		String articleTitle = null;
		// Anchoring on "art-full" skips any h1 that comes before the article container; if none is
		// found, the title stays null.
		pattern = Pattern.compile("art-full.*?<h1.*?>(.*?)</h1>", Pattern.DOTALL);
		matcher = pattern.matcher(source);
		if ( matcher.find()) {
			articleTitle = matcher.group(1).trim();
		}
		
		// ----------- OPENER ---------------
		String articleOpener = null;
		pattern = Pattern.compile("opener\".*?>(.*?)</div>", Pattern.DOTALL);
		matcher = pattern.matcher(source);
		if ( matcher.find()) {
			articleOpener = matcher.group(1).trim();
		}
		
		// ----------- FIRST FOTO ---------------
		String fotoDescription = null;
		String imageSrc = null;
		// Takes the first image after "equ-img" and the first paragraph after it as the caption.
		pattern = Pattern.compile("equ-img.*?src=\"(.*?)\".*?<p>(.*?)</p>", Pattern.DOTALL);
		matcher = pattern.matcher(source);
		if ( matcher.find()) {
			imageSrc = matcher.group(1);
			fotoDescription = matcher.group(2).trim(); 
		}
		
		// Without a lead photo the link stays null; a protocol-relative src loses its leading "//".
		AntelliResponseItem contentItem = new IdnesContentOpenerItem(articleTitle, articleOpener, fotoDescription,
				imageSrc == null ? null : "http://"+imageSrc.replaceFirst("^//", ""));
		// Only the lead text is queued for speech, and it is null when no opener was found.
		contentItem.addToSpeak(articleOpener);
		response.addItem(contentItem);
		
		// ----------- OTHER FOTOS ---------------
		pattern = Pattern.compile("class=\"cell.*?>.*?href=\"(.*?)\".*?alt=\"(.*?)\"", Pattern.DOTALL);
		matcher = pattern.matcher(source);
		ArrayList<AntelliImage> antelliImages = new ArrayList<AntelliImage>();
		while ( matcher.find()) {
			AntelliImage antelliImage = new AntelliImage(matcher.group(2), matcher.group(1));
			antelliImages.add(antelliImage);
		}
		
		// The gallery item is added only when at least one photo matched.
		if( antelliImages.size() != 0 ) response.addItem(new GalleryItem(antelliImages));
		
		// ----------- CONTENT ---------------
		source = source.substring(source.indexOf("</table>"), source.indexOf("<div class=\"related\">"));
				
		
		// The body is sliced from the first "</table>" to the related-articles div, and substring
		// throws if either is missing. Each "</p>" ends one paragraph, with its p, br, img and
		// anchor tags stripped but the anchor text kept; "<p>Hi <a href=x>there</a></p>rest"
		// yields "Hi there" and leaves "rest". Text after the last "</p>" is dropped.
		String paragraph = null;
		while( true )
		{	
			int position = source.indexOf("</p>");
			
			if( position == -1 ) break;
			
			paragraph = source.substring(0, position);
			
			paragraph = paragraph.replace("<p>", "").replace("</p>", "").replace("<br />", "");
			
			paragraph = paragraph.replaceAll("<(img|a|/a).*?>", "");
			
			response.addItem( new SimpleItem(paragraph) );
			
			// Adding 4 skips past the "</p>" just consumed, so the next indexOf finds the
			// following paragraph.
			source = source.substring(position+4);
		}
		
		// The source link points to the article itself, not the section page.
		response.setSource(R.drawable.source_idnes, item.getContentLink());
		return response;
	}
	/**
	 * Created on the first get() call and reused afterwards.
	 */
	private static IdnesZpravyService instance = null;
	public static IdnesZpravyService get() {
		if( instance == null ) {
			instance = new IdnesZpravyService();
		}
		return instance;
	}
	

}
