/*
 * Strips tags from HTML and collects every regex match, with all its groups trimmed, into a
 * ParsedResult.
 */
package cz.quavinor.antelli.util;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTools {

	public static String removeTags(String html) {
		// Removes each run from "<" to the next ">", so "a<b>c</b>" becomes "ac".
		return html.replaceAll("<[^>]+>", "");
	}
	
	public static ParsedResult parse(String htmlData, String regexPattern) {

		ArrayList<ArrayList<String>> results = new ArrayList<ArrayList<String>>();
		
		// DOTALL lets "." cross line breaks, so one pattern can span multi-line markup.
		Pattern p = Pattern.compile(regexPattern, Pattern.DOTALL);
		Matcher m = p.matcher(htmlData);
		while (m.find()) {
			ArrayList<String> match = new ArrayList<String>();
			for (int i=0; i<m.groupCount()+1; i++)
				match.add(m.group(i).trim());
			results.add(match);
		}

		return new ParsedResult(results);
	}

}
