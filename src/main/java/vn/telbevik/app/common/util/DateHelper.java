/*
 * Converts between Date objects and display strings using a fixed set of shared SimpleDateFormat
 * patterns. parse* methods return null instead of throwing. to* methods try one or two input
 * patterns in order, reformat on success, and otherwise return the input text unchanged. The *Gmt7
 * and ISO-with-T methods build their own formatters on each call. Most format* methods expect a
 * non-null date; formatHourMinuteDmy, formatDayMonthOrEmpty and the Gmt7 methods map null to an
 * empty string.
 */
package vn.telbevik.app.common.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper {

    /**
     * The shared formatters take the device's default locale and time zone at class load. They
     * parse leniently, so an out-of-range day rolls into the next month instead of failing.
     */
    private static final DateFormat ISO_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final DateFormat DMY_DATE_TIME = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    private static final DateFormat DMY_DATE = new SimpleDateFormat("dd/MM/yyyy");
    private static final DateFormat ISO_DATE = new SimpleDateFormat("yyyy-MM-dd");
    private static final DateFormat TIME_DMY = new SimpleDateFormat("HH:mm:ss dd/MM/yyyy");
    private static final DateFormat DMY_DASH = new SimpleDateFormat("dd-MM-yyyy");
    private static final DateFormat DAY_MONTH = new SimpleDateFormat("dd/MM");
    private static final DateFormat HOUR_MINUTE_DAY_MONTH = new SimpleDateFormat("HH:mm dd/MM");
    private static final DateFormat HOUR_MINUTE_DMY = new SimpleDateFormat("HH:mm dd/MM/yyyy");
    private static final DateFormat DAY_MONTH_TIME = new SimpleDateFormat("dd/MM HH:mm");
    /**
     * Same pattern as DAY_MONTH; only formatDayMonthShort uses it.
     */
    private static final DateFormat DAY_MONTH_SHORT = new SimpleDateFormat("dd/MM");
    private static final DateFormat HOUR_MINUTE = new SimpleDateFormat("HH:mm");
    private static final DateFormat DOT_DMY = new SimpleDateFormat("dd.MM.yyyy");
    private static final DateFormat TIME_ISO_DATE = new SimpleDateFormat("HH:mm yyyy-MM-dd");

    /**
     * Any exception thrown by parse is swallowed and turned into null.
     */
    public static final Date parseTimeIsoDate(String text) {
        try {
            return TIME_ISO_DATE.parse(text);
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String formatIsoDateTime(Date date) {
        return ISO_DATE_TIME.format(date);
    }

    public static String formatTimeDmy(Date date) {
        return TIME_DMY.format(date);
    }

    public static String formatDmyDash(Date date) {
        return DMY_DASH.format(date);
    }

    public static String formatHourMinuteDmy(Date date) {
        // Returns an empty string for null, unlike formatHourMinute and the other plain format
        // methods.
        if (date == null)
            return "";

        return HOUR_MINUTE_DMY.format(date);
    }

    public static Date parseIsoDateTime(String text) {
        try {
            return ISO_DATE_TIME.parse(text);
        } catch (Exception ignored) {
        }
        return null;
    }

    public static Date parseDmyDateTime(String text) {
        try {
            return DMY_DATE_TIME.parse(text);
        } catch (Exception ignored) {
        }
        return null;
    }

    public static Date parseIsoDate(String text) {
        try {
            return ISO_DATE.parse(text);
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String formatDayMonthTime(Date date) {
        return DAY_MONTH_TIME.format(date);
    }

    public static String formatDayMonthShort(Date date) {
        return DAY_MONTH_SHORT.format(date);
    }

    public static String formatHourMinuteDayMonth(Date date) {
        return HOUR_MINUTE_DAY_MONTH.format(date);
    }

    public static String formatHourMinute(Date date) {
        return HOUR_MINUTE.format(date);
    }

    /**
     * Input must be yyyy-MM-dd HH:mm:ss; the result drops the year and seconds.
     */
    public static String toDayMonthTime(String text) {
        final Date parsed = parseIsoDateTime(text);
        if (parsed != null) {
            return DAY_MONTH_TIME.format(parsed);
        }
        return text;
    }

    /**
     * DateFormat.parse(String) ignores trailing text, so the full date-time pattern is tried
     * first. Plain yyyy-MM-dd is the fallback.
     */
    public static String toDmyDash(String text) {
        Date parsed = parseIsoDateTime(text);
        if (parsed == null)
            parsed = parseIsoDate(text);
        if (parsed != null) {
            return DMY_DASH.format(parsed);
        }
        return text;
    }

    /**
     * Falls back to dd/MM/yyyy input. Both paths output only day and month.
     */
    public static String toDayMonth(String text) {
        Date parsed = parseIsoDateTime(text);
        if (parsed == null)
            parsed = parseDmySlash(text);
        if (parsed != null) {
            return DAY_MONTH.format(parsed);
        }
        return text;
    }

    /**
     * The order matters: trying yyyy-MM-dd first would also match date-time text and lose its
     * time, which would show as 00:00.
     */
    public static String toHourMinuteDayMonth(String text) {
        Date parsed = parseIsoDateTime(text);
        if (parsed == null)
            parsed = parseIsoDate(text);
        if (parsed != null) {
            return HOUR_MINUTE_DAY_MONTH.format(parsed);
        }
        return text;
    }

    /**
     * Tries dd-MM-yyyy HH:mm:ss, then dd/MM/yyyy. A match on the second pattern has no time, so it
     * prints 00:00.
     */
    public static String toHourMinuteDmyLenient(String text) {
        Date parsed = parseDmyDateTime(text);
        if (parsed == null)
            parsed = parseDmySlash(text);
        if (parsed != null) {
            return HOUR_MINUTE_DAY_MONTH.format(parsed);
        }
        return text;
    }

    /**
     * Accepts only yyyy-MM-dd HH:mm:ss, with no date-only fallback.
     */
    public static String toHourMinuteDayMonthStrict(String text) {
        final Date parsed = parseIsoDateTime(text);
        if (parsed != null) {
            return HOUR_MINUTE_DAY_MONTH.format(parsed);
        }
        return text;
    }

    public static String toTimeDmy(String text) {
        final Date parsed = parseIsoDateTime(text);
        if (parsed != null) {
            return formatTimeDmy(parsed);
        }
        return text;
    }

    public static Date parseHourMinuteDayMonth(String text) {
        try {
            return HOUR_MINUTE_DAY_MONTH.parse(text);
        } catch (Exception ignored) {
        }
        return null;
    }

    public static Date parseHourMinuteDmy(String text) {
        try {
            return HOUR_MINUTE_DMY.parse(text);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Parses HH:mm dd/MM/yyyy and drops the year from the output.
     */
    public static String toHourMinuteFromDmy(String text) {
        final Date parsed = parseHourMinuteDmy(text);
        if (parsed != null) {
            return HOUR_MINUTE_DAY_MONTH.format(parsed);
        }
        return text;
    }

    /**
     * Output has the same pattern as the input, so this only normalises text that lenient parsing
     * rolled over.
     */
    public static String toHourMinuteDmyText(String text) {
        final Date parsed = parseHourMinuteDmy(text);
        if (parsed != null) {
            return formatHourMinuteDmy(parsed);
        }
        return text;
    }

    /**
     * month is zero-based, as Calendar.set expects: 0 is January and 11 is December. Passing 12
     * rolls into January of the next year. Seconds and milliseconds keep the current time's values
     * but are not printed.
     */
    public static String toDmyDashFromParts(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0);
        final Date date = calendar.getTime();
        return DMY_DASH.format(date);
    }

    public static String formatDayMonthOrEmpty(Date date) {
        if (date == null)
            return "";

        return DAY_MONTH.format(date);
    }

    public static String toDmySlash(String text) {
        Date parsed = parseIsoDateTime(text);
        if (parsed == null)
            parsed = parseIsoDate(text);
        if (parsed != null) {
            return DMY_DATE.format(parsed);
        }
        return text;
    }

    public static Date parseDmySlash(String text) {
        try {
            return DMY_DATE.parse(text);
        } catch (Exception ignored) {
        }
        return null;
    }

    public static Date parseDmyDash(String text) {
        try {
            return DMY_DASH.parse(text);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Blank or unparseable dd-MM-yyyy text yields an empty string, not the input.
     */
    public static String toIsoGmt7FromDmyDash(String text) {
        if (CommonUtils.isNullOrBlank(text)) {
            return "";
        }
        Date date = parseDmyDash(text);
        if (date == null) {
            return "";
        }

        return formatIsoGmt7(date);
    }

    /**
     * The quoted 'Z' is printed as a literal letter; the digits are the GMT+7 wall-clock time. A
     * new formatter is built on each call, so setting its zone does not touch the shared ones.
     */
    public static String formatIsoGmt7(Date date) {
        if (date == null) {
            return "";
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+7:00"));
        return formatter.format(date);
    }

    public static String formatIsoGmt7Us(Date date) {
        if (date == null) {
            return "";
        }

        // Locale.US fixes digits and symbols regardless of the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+7:00"));
        return formatter.format(date);
    }

    /**
     * Parses yyyy-MM-dd'T'HH:mm:ss. Trailing text such as milliseconds is ignored, so a value
     * carrying them also parses. Failures print a stack trace and return an empty string.
     */
    public static String toDmyDashFromIsoT(String text) {
        if (TextUtils.isEmpty(text))
            return "";

        try {
            final Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(text);
            return new SimpleDateFormat("dd-MM-yyyy").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Requires the .SSS milliseconds part; text without it fails and yields an empty string.
     */
    public static String toDmySlashFromIsoMillis(String text) {
        if (TextUtils.isEmpty(text))
            return "";

        try {
            final Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").parse(text);
            return new SimpleDateFormat("dd/MM/yyyy").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * The output separates the date with dashes, unlike HOUR_MINUTE_DMY, which uses slashes.
     */
    public static String toHourMinuteDmyFromIso(String text) {
        if (TextUtils.isEmpty(text))
            return "";

        try {
            final Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(text);
            return new SimpleDateFormat("HH:mm dd-MM-yyyy").format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String formatDmyDot(Date date) {
        return DOT_DMY.format(date);
    }

    public static Date parseDmyDot(String text) {
        try {
            return DOT_DMY.parse(text);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Same zero-based month rule as toDmyDashFromParts.
     */
    public static String toDmyDotFromParts(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0);
        final Date date = calendar.getTime();
        return DOT_DMY.format(date);
    }

    public static String today() {
        final Calendar today = Calendar.getInstance();
        final Date dueDate = today.getTime();
        return formatDmyDot(dueDate);
    }

    /**
     * Splits seconds into h:mm:ss with hours unbounded. For 3725: hours = 1, min = 62 - 60 = 2,
     * sec = 3725 - 3720 = 5, giving "1:02:05". 90000 gives "25:00:00".
     */
    @SuppressLint("DefaultLocale")
    public static String formatDuration(int totalSec) {
        int hours, min, sec;
        hours = totalSec / 3600;
        min = (totalSec / 60) - (hours * 60);
        sec = totalSec - (hours * 3600 + min * 60);

        return String.format("%d:%02d:%02d", hours, min, sec);
    }

    /**
     * Returns the fixed label when dd/MM/yyyy text falls on today in the device time zone.
     * Otherwise it returns dd/MM, or an empty string when the text does not parse.
     */
    public static String formatTodayLabel(String text) {
        if (CommonUtils.isNullOrBlank(text)) {
            return "";
        }
        Date parsed = parseDmySlash(text);
        if (parsed != null && DateUtils.isToday(parsed.getTime())) {
            return "HÔM NAY";
        }

        return formatDayMonthOrEmpty(parsed);
    }

    public static boolean isTodayString(String text) {
        if (CommonUtils.isNullOrBlank(text)) {
            return false;
        }
        Date parsed = parseDmySlash(text);
        return parsed != null && DateUtils.isToday(parsed.getTime());

    }

    /**
     * Compares year, month and day of the given instant and of now, both in the Time object's
     * default (current) time zone.
     */
    public static boolean isTodayDate(Date test) {
        if (test == null) {
            return false;
        }

        Time t = new Time();
        t.set(test.getTime());
        int hour = t.hour;
        int minute = t.minute;
        int second = t.second;
        int year1 = t.year;
        int month1 = t.month;
        int day1 = t.monthDay;

        t.set(System.currentTimeMillis());
        int year2 = t.year;
        int month2 = t.month;
        int day2 = t.monthDay;

        return second >= 0 && minute >= 0 && hour >= 0 && year1 == year2 && month1 == month2 && day1 == day2;
    }
}
