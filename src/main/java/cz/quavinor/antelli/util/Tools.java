/*
 * Turns Czech words in text into values: relative days, weekdays and parts of the day into a
 * Calendar, ordinal days, month names, spoken numbers, time units and arithmetic operators, which
 * calculate then combines into a comma-decimal result string. Alongside sit lazily created shared
 * date formats, nearest-location lookup, HTML entity decoding, byte serialization and SHA-1 hex
 * hashing. The parsers scan their input by substring matching, so in each if-else chain the fixed
 * order of the checks, not the position of a word in the text, decides the result.
 */
package cz.quavinor.antelli.util;

import android.content.Context;
import android.location.Location;
import android.text.Html;

import cz.quavinor.antelli.App;
import cz.quavinor.antelli.R;
import cz.quavinor.antelli.model.AntelliLocation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Tools {

	/**
	 * Each format is created on first use by its getter below and then shared by every caller.
	 */
	static SimpleDateFormat dateTimeFormat;
	static SimpleDateFormat dateFormat;
	static SimpleDateFormat timeFormat;
	static SimpleDateFormat databaseDateFormat;

	public static SimpleDateFormat getDbDateFormat() {
		if (databaseDateFormat == null)
			databaseDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return databaseDateFormat;
	}

	public static SimpleDateFormat getDateTimeFormat() {
		if (dateTimeFormat == null)
			dateTimeFormat = new SimpleDateFormat("d.M.yyyy - H:mm");
		return dateTimeFormat;
	}

	public static SimpleDateFormat getDateFormat() {
		if (dateFormat == null)
			dateFormat = new SimpleDateFormat("d.M.yyyy");
		return dateFormat;
	}

	public static SimpleDateFormat getTimeFormat() {
		if (timeFormat == null)
			timeFormat = new SimpleDateFormat("H:mm");
		return timeFormat;
	}

	/**
	 * Starts from now: tomorrow, the day after and yesterday shift by a fixed number of days,
	 * while a weekday name advances day by day to the next date with that weekday, today included.
	 * On a Wednesday, the Friday word moves two days ahead and the Wednesday word stays on today.
	 * Minutes and seconds then become zero, and a part-of-day word sets the hour to 0, 8, 12 or
	 * 20; without one the current hour stays.
	 */
	public static Calendar getDayFromString(String toSearch) {

		Calendar c = Calendar.getInstance();

		int dayFromString;
		
		// The words come from string resources, so the matching follows the app's resource strings
		// rather than fixed Czech text.
		Context context = App.getInstance().getBaseContext(); 

		if (toSearch.contains(context.getString(R.string.tomorrow))) {
			c.add(Calendar.DATE, 1);
			dayFromString = -1;
		} else if (toSearch.contains(context.getString(R.string.day_after_tomorrow))) {
			c.add(Calendar.DATE, 2);
			dayFromString = -1;
		} else if (toSearch.contains(context.getString(R.string.yesterday))) {
			c.add(Calendar.DATE, -1);
			dayFromString = -1;
		} else if (toSearch.contains(context.getString(R.string.sunday))) {
			dayFromString = Calendar.SUNDAY;
		} else if (toSearch.contains(context.getString(R.string.monday))) {
			dayFromString = Calendar.MONDAY;
		} else if (toSearch.contains(context.getString(R.string.tuesday))) {
			dayFromString = Calendar.TUESDAY;
		} else if (toSearch.contains(context.getString(R.string.wednesday))) {
			dayFromString = Calendar.WEDNESDAY;
		} else if (toSearch.contains(context.getString(R.string.thursday))) {
			dayFromString = Calendar.THURSDAY;
		} else if (toSearch.contains(context.getString(R.string.friday))) {
			dayFromString = Calendar.FRIDAY;
		} else if (toSearch.contains(context.getString(R.string.saturday))) {
			dayFromString = Calendar.SATURDAY;
		} else {
			dayFromString = -1;
		}

		if (dayFromString != -1) {
			while (c.get(Calendar.DAY_OF_WEEK) != dayFromString)
				c.add(Calendar.DATE, 1);
		}

		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		if (toSearch.contains(context.getString(R.string.morning))) {
			c.set(Calendar.HOUR_OF_DAY, 0);
		} else if (toSearch.contains(context.getString(R.string.forenoon))) {
			c.set(Calendar.HOUR_OF_DAY, 8);
		} else if (toSearch.contains(context.getString(R.string.afternoon))) {
			c.set(Calendar.HOUR_OF_DAY, 12);
		} else if (toSearch.contains(context.getString(R.string.evening))) {
			c.set(Calendar.HOUR_OF_DAY, 20);
		}

		return c;
	}

	/**
	 * Units 1 to 19 come from the first matching ordinal, then a tens word adds 20 or 30 on top,
	 * which is why those two checks are not else-if. "dvacátého pátého" gives 5 + 20 = 25, and
	 * "třicátého" alone gives 30. With no match the result is 0.
	 */
	public static int getDayOfMonth(String toSearch) {

		int result = 0;

		if (toSearch.contains("prvního"))
			result = 1;
		else if (toSearch.contains("druhého"))
			result = 2;
		else if (toSearch.contains("třetího"))
			result = 3;
		else if (toSearch.contains("čtvrtého"))
			result = 4;
		else if (toSearch.contains("pátého"))
			result = 5;
		else if (toSearch.contains("šestého"))
			result = 6;
		else if (toSearch.contains("sedmého"))
			result = 7;
		else if (toSearch.contains("osmého"))
			result = 8;
		else if (toSearch.contains("devátého"))
			result = 9;
		else if (toSearch.contains("desátého"))
			result = 10;
		else if (toSearch.contains("jedenáctého"))
			result = 11;
		else if (toSearch.contains("dvanáctého"))
			result = 12;
		else if (toSearch.contains("třináctého"))
			result = 13;
		else if (toSearch.contains("čtrnáctého"))
			result = 14;
		else if (toSearch.contains("patnáctého"))
			result = 15;
		else if (toSearch.contains("šestnáctého") || toSearch.contains("16 tého"))
			result = 16;
		else if (toSearch.contains("sedmnáctého"))
			result = 17;
		else if (toSearch.contains("osmnáctého"))
			result = 18;
		else if (toSearch.contains("devatenáctého"))
			result = 19;

		if (toSearch.contains("dvacátého"))
			result = result + 20;

		if (toSearch.contains("třicátého"))
			result = result + 30;

		return result;
	}

	/**
	 * Returns the zero-based Calendar month constant, where January is 0, or -1 when no month word
	 * is found. Stems such as "únor" and "listopad" also match their other forms as substrings,
	 * for example "února".
	 */
	public static int searchMonth(String toSearch) {
		int returnValue;
		if (toSearch.contains("leden") || toSearch.contains("ledna"))
			returnValue = Calendar.JANUARY;

		else if (toSearch.contains("únor"))
			returnValue = Calendar.FEBRUARY;

		else if (toSearch.contains("březen") || toSearch.contains("března"))
			returnValue = Calendar.MARCH;

		else if (toSearch.contains("duben") || toSearch.contains("dubna"))
			returnValue = Calendar.APRIL;

		else if (toSearch.contains("květen") || toSearch.contains("května"))
			returnValue = Calendar.MAY;

		// "červenec" contains "červen", so July has to be checked first
		else if (toSearch.contains("červenec") || toSearch.contains("července"))
			returnValue = Calendar.JULY;

		else if (toSearch.contains("červen") || toSearch.contains("června"))
			returnValue = Calendar.JUNE;

		else if (toSearch.contains("srpen") || toSearch.contains("srpna"))
			returnValue = Calendar.AUGUST;

		else if (toSearch.contains("září"))
			returnValue = Calendar.SEPTEMBER;

		else if (toSearch.contains("říjen") || toSearch.contains("října"))
			returnValue = Calendar.OCTOBER;

		else if (toSearch.contains("listopad"))
			returnValue = Calendar.NOVEMBER;

		else if (toSearch.contains("prosinec") || toSearch.contains("prosince"))
			returnValue = Calendar.DECEMBER;

		else
			returnValue = -1;
		return returnValue;
	}

	/**
	 * Puts one space after each item and trims the end, so an empty list gives "". The trim also
	 * removes any whitespace at the start of the first item.
	 */
	public static String joinStringList(List<String> array) {

		String result = "";
		for (String item: array)
			result += item + " ";

		return result.trim();
	}

	/**
	 * Stores the pair both ways so that either word maps to the other; when base equals response,
	 * only one entry remains.
	 */
	private static void putToTransformPersonDictionary(HashMap<String, String> dict, String base, String response) {

		dict.put(base, response);
		dict.put(response, base);
	}

	/**
	 * Returns the candidate with the smallest distanceTo from l, or null when l is null. On ties
	 * the first one wins, because only a strictly smaller distance replaces it. possibleLocations
	 * must not be empty, since nearestIndex stays -1 otherwise.
	 */
	public static AntelliLocation getNearestLocation(Location l, ArrayList<AntelliLocation> possibleLocations) {

		if (l != null) {

			int nearestIndex = -1;
			double nearest = Double.POSITIVE_INFINITY;

			for (int i=0; i<possibleLocations.size(); i++) {
				double distance = l.distanceTo(possibleLocations.get(i));
				if (distance < nearest) {
					nearest = distance;
					nearestIndex = i;
				}
			}

			return possibleLocations.get(nearestIndex);

		} else 
			return null;

	}

	/*
	 * MATH TOOLS
	 */

	public static final ArrayList<Integer> getNumbersFromString (String what){
		// Gives one integer per space-separated token, with the first number word from nula to
		// deset found in the token deciding its value. "dva plus 12" gives [2, 12].
		ArrayList<Integer> result = new ArrayList<Integer>();

		String[] resultArray = what.split(" ");

		for (String item : resultArray) {

			try {

				if (item.contains("nula"))
					result.add(0);

				else if (item.contains("jednu") || item.contains("jedna"))
					result.add(1);

				else if (item.contains("dvě") || item.contains("dva"))
					result.add(2);

				else if (item.contains("tři"))
					result.add(3);

				else if (item.contains("čtyři"))
					result.add(4);

				else if (item.contains("pět"))
					result.add(5);

				else if (item.contains("šest"))
					result.add(6);

				else if (item.contains("sedm"))
					result.add(7);

				else if (item.contains("osm"))
					result.add(8);

				else if (item.contains("devět"))
					result.add(9);

				else if (item.contains("deset"))
					result.add(10);

				// A word token was already added above, so this parse throws for it and the catch
				// skips a second add. A digit token matches no word and is added here.
				result.add(Integer.parseInt(item));

			} catch (Exception e) {
				// do not put item into result
			}
		}

		return result;
	}

	public static final ArrayList<Double> getDoublesFromString (String what){

		ArrayList<Double> result = new ArrayList<Double>();

		// Joining the integer and fraction words with "." lets "tři celé pět" become "3.5" once
		// the number words below are replaced. The surrounding spaces are consumed, so both halves
		// end up in one token.
		what = what.replace(" celých ", ".");
		what = what.replace(" celé ", ".");
		what = what.replace(" celý ", ".");
		what = what.replace(" celá ", ".");

		what = what.replace("nula", "0");
		what = what.replace("jednu", "1");
		what = what.replace("jedna", "1");
		what = what.replace("dvě", "2");
		what = what.replace("dva", "2");
		what = what.replace("tři", "3");
		what = what.replace("čtyři", "4");
		what = what.replace("pět", "5");
		what = what.replace("šest", "6");
		what = what.replace("sedm", "7");
		what = what.replace("osm", "8");
		what = what.replace("devět", "9");
		what = what.replace("deset", "10");

		// Doubled spaces yield empty tokens, which parseDouble rejects and the catch drops.
		String[] resultArray = what.split(" ");

		for (String item : resultArray) {

			try {
				result.add(Double.parseDouble(item));
			} catch (Exception e) {
				// do not put item into result
			}
		}

		return result;
	}

	public static final ArrayList<Integer> getTimeUnitsFromString (String what){
		// Returns Calendar field constants in text order, one per token containing a stem. The
		// stems cover all endings, such as "minuty" and "minut". HOUR is the 12-hour field.
		ArrayList<Integer> results = new ArrayList<Integer>();

		for (String item : what.split(" ")) {

			if (item.contains("sekund") || item.contains("vteřin"))
				results.add(Calendar.SECOND);

			else if (item.contains("minut"))
				results.add(Calendar.MINUTE);

			else if (item.contains("hodin"))
				results.add(Calendar.HOUR);

		}

		return results;
	}

	/**
	 * Adds a Czech ending to the count: 1 takes "u", 2 to 4 take "y", and any other count keeps
	 * the bare stem. (MINUTE, 3) gives "3 minuty", while (MINUTE, 5) gives "5 minut".
	 */
	public static String timeToString(int unit, int count) {
		String result = null;
		if (unit == Calendar.SECOND) 
			result = "sekund";

		else if (unit == Calendar.MINUTE)
			result = "minut";

		else if (unit == Calendar.HOUR)
			result = "hodin";

		if (count == 1)
			result += "u";

		else if (count > 1 && count < 5)
			result += "y";

		return count + " " + result;
	}

	public static String unHtmlEntities(String what) {
		return Html.fromHtml(what).toString();
	}

	/**
	 * objectToSerialize has to be instance of Serializable
	 */
	public static byte[] serializeObject(Object objectToSerialize) {
	    // A NotSerializableException is an IOException, so a non-Serializable object is logged and
	    // null is returned.
	    ByteArrayOutputStream byteArrayOutput = null;
	    try {
		byteArrayOutput = new ByteArrayOutputStream();
		ObjectOutput out = new ObjectOutputStream(byteArrayOutput);
		out.writeObject(objectToSerialize);
		// close flushes the object stream's buffer into the byte array, so it must run before
		// toByteArray.
		out.close();
		return byteArrayOutput.toByteArray();
	    } catch (IOException e) {
		android.util.Log.e("serialize","error",e);
		return null;
	    }
	}
	
	public static Object deserializeObject(byte[] serializedObject) {
	    ObjectInputStream objectInputStream = null;
	    try {
		// Returns null on a broken stream or an unknown class, so callers must check the result.
		objectInputStream = new ObjectInputStream(new ByteArrayInputStream(serializedObject));
		Object obj = objectInputStream.readObject();
		objectInputStream.close();
		return obj;
	    } catch (ClassNotFoundException e) {
		android.util.Log.e("deserializeObject","class not found error",e);
		return null;
	    } catch (IOException e) {
		android.util.Log.e("deserializeObject","io error",e);
		return null;
	    }
	}
	
	public static String sha1(final String s) throws NoSuchAlgorithmException {
	    final MessageDigest digest = MessageDigest.getInstance("SHA1");
	    final byte[] bytes = digest.digest(s.getBytes());
	    final StringBuffer sb = new StringBuffer();
	    for (int i = 0; i < bytes.length; i++) {
	        int u = bytes[i] & 0xFF;
	        // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
	        // keeps a leading zero: byte 0x0a gives 266, then "10a", then "0a". Twenty digest
	        // bytes give 40 characters.
	        final String h = Integer.toString(u + 0x100, 16).substring(1);
	        sb.append(h);
	    }
	    return sb.toString();
	}

	/*
	 * operators: 1 plus, 2 minus, 3 times, 4 divided, 5 percent, 6 plus VAT, 7 minus VAT
	 */
	public static final ArrayList<Integer> getOperatorsFromString (String what){
		// When "dph" or "DPH" is present, at most one VAT code is added, and plus-like words are
		// checked first. Otherwise every matching code is collected in the fixed order 1 to 5,
		// whatever the order in the text, and calculate uses only the first. "deset krát dva plus"
		// gives [1, 3].
		ArrayList<Integer> result = new ArrayList<Integer>();

		if (what.contains("dph") || what.contains("DPH")) {

			if (what.contains("plus") || what.contains("+") || what.contains("včetně") || what.contains(" s "))
				result.add(6);

			else if (what.contains("bez") || what.contains("mínus") || what.contains("-") || what.contains("minus"))
				result.add(7);
		}

		else {

			if (what.contains("plus") || what.contains("+"))
				result.add(1);

			if (what.contains("minus") || what.contains("mínus") || what.contains("-"))
				result.add(2);

			if (what.contains("krát"))
				result.add(3);

			if (what.contains("děleno"))
				result.add(4);

			if (what.contains("%") || what.contains("procent"))
				result.add(5);

		}

		return result;
	}

	/**
	 * numbers and operators must each hold at least one element. Only the first two numbers and
	 * the first operator are used, and with a single number the second operand is 1.21. The result
	 * is rounded to 10 significant digits, has its trailing zeros stripped and is printed with a
	 * comma as the decimal mark.
	 */
	public static final String calculate (ArrayList<Double> numbers, ArrayList<Integer> operators) {
		// na první platnou operaci (pokud je více číselných operandů, vezmi jenom první dvojici)

		BigDecimal result = null;
		// new BigDecimal(double) keeps the exact binary value, and the final 10-digit rounding
		// absorbs it: 0.1 + 0.2 rounds to 0.3000000000 and prints "0,3".
		BigDecimal first = new BigDecimal(numbers.get(0));
		BigDecimal second;

		if (numbers.size() > 1) {
			second = new BigDecimal(numbers.get(1));

			// This checks whether any division code is present, not only the first one, and it
			// returns before the switch.
			if (numbers.get(1) == 0 && operators.contains(4))
				return "Nekonečno";

		} else {
			second = new BigDecimal("1.21");
		}

		switch (operators.get(0)) {
		case 1:
			result = first.add(second);
			break;

		case 2:
			result = first.subtract(second);
			break;

		case 3:
			result = first.multiply(second);
			break;

		case 4:
			// 10 / 3 keeps 3 decimals, giving 3.333 and "3,333".
			result = first.divide(second, 3, RoundingMode.HALF_UP);
			break;

		// This takes the first number as a percentage of the second: numbers [20, 50] give 50 / 100 * 20 = 10.
		case 5:
			second = second.divide(new BigDecimal(100));
			result = second.multiply(first);
			break;

		// The second number is expected to be the VAT factor: 100 and 1.21 give 121. With one
		// number it is 1.21.
		case 6:
			result = first.multiply(second);
			break;

		case 7:
			// Divides by the factor to 2 decimals: 121 and 1.21 give 100.00, which prints "100".
			result = first.divide(second, 2, RoundingMode.HALF_UP);
			result = result.round(new MathContext(10, RoundingMode.HALF_UP));
			result = result.stripTrailingZeros();
			return result.toPlainString().replace(".", ",");
		}

		result = result.round(new MathContext(10, RoundingMode.HALF_UP));
		result = result.stripTrailingZeros();
		return result.toPlainString().replace(".", ","); 
	}

}
