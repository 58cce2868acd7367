package vn.telbevik.app.common.util;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

public class NumberFormatter {

	private static final Pattern positiveIntegerPattern = Pattern.compile("^[1-9]\\d*");
	/**
	 * Matches the whole string: "84" followed by 9 or 10 digits, with no '+' or spaces. Pass
	 * numbers through normalizePhone first.
	 */
	private static final Pattern vnPhonePattern = Pattern.compile("84[0-9]{9,10}");
	/**
	 * Get random int within range
	 *
	 * @param min Min value
	 * @param max Max value
	 * @return Int
	 */
	public static int randomInt(int min, int max) {
		Random rand = new Random();
		// max must be >= min, and max - min + 1 must stay positive, or nextInt throws
		// IllegalArgumentException. For example, (1, 6) gives 1..6.
		return rand.nextInt(max - min + 1) + min;
	}

	/**
	 * Format a currency value
	 *
	 * @param value The value
	 * @return Formatted currency
	 */
	public static String formatCurrency(Double value) {
		NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
		currencyFormatter.setCurrency(Currency.getInstance("VND"));
		String formatted = currencyFormatter.format(value);
		if (!TextUtils.isEmpty(formatted)) {
			// Strips the symbol so only the number remains. Grouping and separators still follow
			// the default locale.
			formatted = formatted.replace(Currency.getInstance("VND").getSymbol(), "").trim();
		}
		return formatted;
	}

	/**
	 * Format a currency value
	 *
	 * @param value The value
	 * @return Formatted currency
	 */
	public static String formatCurrency(int value) {
		NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
		currencyFormatter.setCurrency(Currency.getInstance("VND"));
		String formatted = currencyFormatter.format(value);
		if (!TextUtils.isEmpty(formatted)) {
			formatted = formatted.replace(Currency.getInstance("VND").getSymbol(), "").trim();
		}
		return formatted;
	}

	/**
	 * Format a currency value
	 *
	 * @param value The value
	 * @return Formatted currency
	 */
	public static String formatCurrency(Float value) {
		NumberFormat currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
		currencyFormatter.setCurrency(Currency.getInstance("VND"));
		String formatted = currencyFormatter.format(value);
		if (!TextUtils.isEmpty(formatted)) {
			formatted = formatted.replace(Currency.getInstance("VND").getSymbol(), "").trim();
		}
		return formatted;
	}

	/**
	 * Format an arbitrary value
	 *
	 * @param value The value, rounded to the nearest integer
	 * @return Formatted amount
	 */
	public static String formatRoundedAmount(Double value) {
		// Math.round(double) returns a long, and the int cast wraps values beyond the int range. A
		// null value throws on unboxing.
		return groupThousandsWithDots("" + (int) Math.round(value));
	}

	/**
	 * Format an arbitrary value
	 *
	 * @param value The value, rounded to the nearest integer
	 * @return Formatted amount
	 */
	public static String formatRoundedAmount(Float value) {
		return groupThousandsWithDots("" + Math.round(value));
	}

	/**
	 * Format an arbitrary value
	 *
	 * @param amount The value
	 * @return Formatted amount
	 */
	public static String formatAmount(int amount) {
		return groupThousandsWithDots("" + amount);
	}

	/**
	 * Break the digit string into groups of 3
	 *
	 * @param digitString	Digits to break into groups
	 * @return 				The prettified string
	 */
	public static String groupThousandsWithDots(String digitString) {
		// First remove any thousands separators, which we will regenerate.
		String sepRemoved = digitString.replace(".", "");
		// Dots are stripped first, so formatted input is regrouped the same way. "1234567,89" and
		// "1.234.567,89" both give "1.234.567,89".
		String first = sepRemoved, decimalPart = "";
		// decimalPart remembers the decimal piece, we will append after adding the thousands markers.
		int decimal = sepRemoved.indexOf(",");
		// A comma at index 0 is not treated as a decimal mark.
		if (decimal > 0) {
			first = sepRemoved.substring(0, decimal);
			decimalPart = sepRemoved.substring(decimal);
		}
		String output = "";
		// A leading minus sign is not a digit, so it does not start a group of its own.
		while (first.length() > (first.startsWith("-") ? 4 : 3)) {
			output = first.substring(first.length() - 3) + "." + output;
			first = first.substring(0, first.length() - 3);
		}
		// This leaves a trailing dot after the last group, which the next step removes. An input
		// of "" stays "".
		output = first + "." + output;
		// Trim the trailing separator.
		output = output.substring(0, output.length() - 1);
		output += decimalPart;  // Append decimal portion (if any).
		return output;
	}

	public static boolean isPositiveInteger(String text){
		if (CommonUtils.isNullOrBlank(text))
			return false;
		// Leading zeros and signs fail, so "0", "012" and "+5" are rejected.
		return positiveIntegerPattern.matcher(text).matches();
	}

	/**
	 * Break the digit string into groups of 3
	 *
	 * @param digitString	Digits to break into groups
	 * @param separator		The separator
	 * @return	The prettified string
	 */
	public static String groupThousandsWithSeparator(String digitString, String separator) {
		int count = 0;
		String output = "";
		int length = digitString.length();
		if (length <= 3){
			return digitString;
		}
		for (int i = length -1; i >= 0; i--) {
			char digit = digitString.charAt(i);
			output = digit + output;
			count++;
			// The i != 0 check keeps a separator from leading when the length is a multiple of 3.
			// "123456" gives "123,456".
			if (count == 3 && i != 0) {
				output = separator + output;
				count = 0;
			}
		}
		return output;
	}

	public static boolean isVietnamesePhone(String phone) {
		if (phone == null) return false;
		return vnPhonePattern.matcher(phone).matches();
	}

	public static String normalizePhone(String input) {
		if (input == null) return null;
		// remove spaces
		String raw = input.replaceAll("\\s", "");
		// remove leading '+' or '00'
		if (raw.startsWith("+")) raw = raw.substring(1);
		// A '00' prefix returns at once and skips the 0-to-84 step, so "0084912345678" gives
		// "84912345678". "+84 912 345 678" also gives "84912345678".
		if (raw.startsWith("00")) return raw.substring(2);
		// convert 0-leading Vietnamese local numbers to 84-format
		if (raw.startsWith("0")) {
			// "0912345678" becomes "84912345678".
			raw = "84" + raw.substring(1);
		}
		return raw;
	}

	/**
	 * Get random int within range
	 *
	 * @param min Min value
	 * @param max Max value
	 * @return Int, or -1 if the range is invalid
	 */
	public static int randomIntSafe(int min, int max) {
		try {
			Random rand = new Random();
			return rand.nextInt(max - min + 1) + min;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static String groupThousandsKeepSign(String digitString, String separator) {
		// Input that already contains the separator is returned unchanged, so formatting twice
		// does not add separators.
		if(CommonUtils.isNullOrBlank(digitString) || CommonUtils.isNullOrBlank(separator) || digitString.contains(separator)){
			return digitString;
		}
		// Everything from the first '.' is dropped here: ("-1234567.89", ",") gives "-1,234,567".
		if (digitString.contains("."))
			digitString = digitString.substring(0, digitString.indexOf("."));
		String	decimalPart = "";
		String output = "";
		String signPrefix = "";
		if(digitString.startsWith("-")){
			signPrefix = digitString.substring(0, digitString.indexOf("-")+1);
			digitString = digitString.substring(digitString.indexOf("-")+1, digitString.length());
		}else if(digitString.startsWith("+")){
			signPrefix = digitString.substring(0, digitString.indexOf("+")+1);
			digitString = digitString.substring(digitString.indexOf("+")+1, digitString.length());
		}
		// decimalPart remembers the decimal piece, we will append after adding the thousands markers.
		if(digitString.contains(".")){
			decimalPart = digitString.substring(digitString.indexOf("."), digitString.length());
			digitString = digitString.substring(0, digitString.indexOf("."));
		}
		int count = 0;
		int length = digitString.length();
		if (length <= 3){
			return signPrefix + digitString + decimalPart;
		}
		for (int i = length -1; i >= 0; i--) {
			char digit = digitString.charAt(i);
			output = digit + output;
			count++;
			if (count == 3 && i != 0) {
				output = separator + output;
				count = 0;
			}
		}
		return signPrefix + output +decimalPart;
	}

	public static String formatNumberTrimmed(double d) {
		// 3.0 gives "3". Values outside the int range fail this check and print through
		// String.valueOf, so 1e10 gives "1.0E10".
		if(d == (int) d)
			return Integer.toString((int)d);
		else
			return String.valueOf(d);
	}

	public static String formatNumberTrimmed(float d) {
		if(d == (int) d)
			return Integer.toString((int)d);
		else
			return String.valueOf(d);
	}

	public static String intToString(int i) {
		return String.valueOf(i);
	}

	public static String doubleToString(Double d) {
		if(d == null)
			return null;
		// -1.0 is treated like null.
		if(d == -1.0)
			return null;
		return d+"";
	}

	public static int alwaysZero(int x, int y) {
		return 0;
	}
}
