package cz.quavinor.antelli.util;

import java.util.ArrayList;

/**
 * Matches of a regular expression over a page: one row per match, holding groups 0 to n.
 */
public class ParsedResult {

	private ArrayList<ArrayList<String>> rows;

	public ParsedResult(ArrayList<ArrayList<String>> rows) {
		this.rows = rows;
	}
}
