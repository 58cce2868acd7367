/*
 * Formats measurement values for display. appendUnit joins a value string to one of the unit
 * strings in Units and shows "- -" for a missing value. The two decimal formatters render a Double
 * with grouping and up to three fractional digits, and they differ only in rounding mode.
 */
package vn.telbevik.app.common.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ValueFormatter {
	
	/*
     * Unit
     */
	public interface Units {
		String unitMm = "mm";
		String unitM = "m";
		String unitCelsius = "℃";
		String unitPercent = "%";
		String unitKmPerHour = "km/h";
		String unitEmpty = "";
		String unitPercentSign = "%";
		String unitWattPerSquareMeter = "W/m2";
	}

	public static String appendUnit(String value, String unit) {
		// For example ("25", Units.unitCelsius) gives "25 ℃", while "-1" gives "- -".
		if (CommonUtils.isNullOrBlank(value) || value.equals("-1")) {
			return "- -";
		}
		return value + " " + unit;
	}
	
	public static String formatCeilingDecimals(Double value, int decimals) {
		if (value == null) {
			return "0";
		}
		String format;
		switch (decimals) {
			case 0:
				// '#' digits drop trailing zeros, so 2.50 with 2 decimals prints "2.5". Any
				// decimals outside 0–3 falls back to one place.
				format = "#,###,###";
				break;
			case 1:
				format = "#,###,###.#";
				break;
			case 2:
				format = "#,###,###.##";
				break;
			case 3:
				format = "#,###,###.###";
				break;
			default:
				format = "#,###,###.#";
				break;
		}
		DecimalFormat formatter = new DecimalFormat(format);
		// CEILING rounds toward positive infinity: 1.21 at one place gives "1.3" and -1.29 gives
		// "-1.2".
		formatter.setRoundingMode(RoundingMode.CEILING);
		return formatter.format(value);
	}

	public static String formatHalfUpDecimals(Double value, int decimals) {
		if (value == null) {
			return "0";
		}
		String format;
		switch (decimals) {
			case 0:
				format = "#,###,###";
				break;
			case 1:
				format = "#,###,###.#";
				break;
			case 2:
				format = "#,###,###.##";
				break;
			case 3:
				format = "#,###,###.###";
				break;
			default:
				format = "#,###,###.#";
				break;
		}
		DecimalFormat formatter = new DecimalFormat(format);
		// HALF_UP rounds ties away from zero: 1.25 at one place gives "1.3".
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		return formatter.format(value);
	}
}
