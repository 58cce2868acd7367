/*
 * Pins the exact output of the formatting helpers the screens use. Each test feeds concrete
 * values, plus the blank, null and malformed cases, and compares whole strings. Locale-sensitive
 * checks set Locale.US and restore the saved default in finally, so later tests keep their own
 * locale. Checks that depend on the current time align Robolectric's clock with the real one and
 * accept either side of an hour boundary.
 */
package vn.telbevik.app;

import static org.junit.Assert.*;

import android.os.SystemClock;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Locale;

import vn.telbevik.app.common.util.DateHelper;
import vn.telbevik.app.common.util.NumberFormatter;
import vn.telbevik.app.common.util.ValueFormatter;
import vn.telbevik.app.ui.base.EmBaseActivity;
import vn.telbevik.app.ui.screen.RainMapActivity;

public class FormatRulesTest extends AppTestBase {

    // DateHelper converters the screens use: their formats, fallbacks, unparseable and null input.
    @Test
    public void dateHelperConverters() {
        // Strict conversion from "yyyy-MM-dd HH:mm:ss" to "HH:mm dd/MM"; input of another shape,
        // such as a bare date, comes back unchanged, and null stays null.
        assertEquals("14:35 05/03", DateHelper.toHourMinuteDayMonthStrict("2024-03-05 14:35:10"));
        assertEquals("2024-03-05", DateHelper.toHourMinuteDayMonthStrict("2024-03-05"));
        assertNull(DateHelper.toHourMinuteDayMonthStrict(null));
        // toTimeDmy reorders to time then dd/MM/yyyy; text it cannot parse is returned as given.
        assertEquals("14:35:10 05/03/2024", DateHelper.toTimeDmy("2024-03-05 14:35:10"));
        assertEquals("n/a", DateHelper.toTimeDmy("n/a"));
        // Accepts a full timestamp or a bare date, and returns a string in neither shape
        // unchanged.
        assertEquals("05/03/2024", DateHelper.toDmySlash("2024-03-05 14:35:10"));
        assertEquals("05/03/2024", DateHelper.toDmySlash("2024-03-05"));
        assertEquals("05.03.2024", DateHelper.toDmySlash("05.03.2024"));
        assertEquals("05-03-2024", DateHelper.toDmyDash("2024-03-05 23:59:59"));
        assertEquals("05-03-2024", DateHelper.toDmyDash("2024-03-05"));
        // Parsing is lenient: day 32 of January rolls over to 01-02-2024 instead of failing.
        assertEquals("01-02-2024", DateHelper.toDmyDash("2024-01-32"));
        assertEquals("", DateHelper.toDmyDash(""));
        // Round trip: "HH:mm yyyy-MM-dd", the shape NotificationItem's timeline uses, parses and
        // prints as "HH:mm dd/MM/yyyy". The reversed order and null parse to null, and formatting
        // null gives an empty string.
        assertEquals("14:35 05/03/2024", DateHelper.formatHourMinuteDmy(DateHelper.parseTimeIsoDate("14:35 2024-03-05")));
        assertNull(DateHelper.parseTimeIsoDate("2024-03-05 14:35"));
        assertNull(DateHelper.parseTimeIsoDate(null));
        assertEquals("", DateHelper.formatHourMinuteDmy(null));

        // Aligns Robolectric's SystemClock with the wall clock, so "today" is the same day
        // whichever clock a helper reads.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        DateTimeFormatter dmy = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        LocalDate today = LocalDate.now(), tomorrow = today.plusDays(1);
        // Today's dd/MM/yyyy becomes the label HÔM NAY, while any other day keeps only dd/MM.
        assertEquals("HÔM NAY", DateHelper.formatTodayLabel(today.format(dmy)));
        assertTrue(DateHelper.isTodayString(today.format(dmy)));
        assertEquals(tomorrow.format(DateTimeFormatter.ofPattern("dd/MM")), DateHelper.formatTodayLabel(tomorrow.format(dmy)));
        assertFalse(DateHelper.isTodayString(tomorrow.format(dmy)));
        // LocalDate.toString gives yyyy-MM-dd, a shape these helpers reject: the label is empty
        // and the date is not today.
        assertEquals("", DateHelper.formatTodayLabel(today.toString()));
        assertFalse(DateHelper.isTodayString(today.toString()));
        assertEquals("", DateHelper.formatTodayLabel(null));
        assertFalse(DateHelper.isTodayString(" "));
    }

    // EmBaseActivity.getRainUpdateText: before 20:00, at 20:xx, from 21:00, and now when no time is parsed.
    @Test
    public void rainUpdateText() {
        // Only created, not started, since only the method is exercised.
        EmBaseActivity a = Robolectric.buildActivity(RainMapActivity.class).create().get();
        // Before 20:00 the span runs from 20:00 of the day before to the hour floored, so 14:35 on
        // 05/03 gives 20:00 04/03 to 14:00 05/03.
        assertEquals("Lượng mưa từ 20:00 04/03 đến 14:00 05/03", a.getRainUpdateText("14:35 05/03"));
        assertEquals("Lượng mưa từ 20:00 04/03 đến 19:00 05/03", a.getRainUpdateText("19:59 05/03"));
        // The day before 01/01 is 31/12, so the start crosses the year correctly.
        assertEquals("Lượng mưa từ 20:00 31/12 đến 00:00 01/01", a.getRainUpdateText("00:10 01/01"));
        // In the 20:xx hour no span has built up, so the text names 20:00 of that day alone.
        assertEquals("Lượng mưa lúc 20:00 05/03", a.getRainUpdateText("20:00 05/03"));
        assertEquals("Lượng mưa lúc 20:00 05/03", a.getRainUpdateText("20:59 05/03"));
        // From 21:00 the span starts at 20:00 the same day, and 23:45 ends at 23:00.
        assertEquals("Lượng mưa từ 20:00 05/03 đến 21:00 05/03", a.getRainUpdateText("21:00 05/03"));
        assertEquals("Lượng mưa từ 20:00 05/03 đến 23:00 05/03", a.getRainUpdateText("23:45 05/03"));
        // The hour is read before and after the calls; if it rolls over in between, either one is
        // accepted.
        String before = hourNow();
        // Empty text, or any shape other than "HH:mm dd/MM", falls back to the current hour.
        String blank = a.getRainUpdateText(""), unparsed = a.getRainUpdateText("2024-03-05 14:35:10");
        String after = hourNow();
        for (String text : new String[]{blank, unparsed}) {
            assertTrue(text, text.endsWith(before) || text.endsWith(after));
        }
    }

    private static String hourNow() {
        // The current time with minutes zeroed; seconds don't matter because the format stops at
        // minutes.
        Calendar now = Calendar.getInstance();
        now.set(Calendar.MINUTE, 0);
        return DateHelper.formatHourMinuteDayMonth(now.getTime());
    }

    // ValueFormatter: the "- -" placeholder and unit, ceiling and half-up rounding, null and decimal-count fallbacks.
    @Test
    public void valueFormatterRules() {
        Locale saved = Locale.getDefault();
        // Locale.US fixes the decimal point and comma grouping the expected strings use.
        Locale.setDefault(Locale.US);
        try {
            // Null, blank and "-1" all print the placeholder; any other value, negative decimals
            // too, gets a space and the unit.
            assertEquals("- -", ValueFormatter.appendUnit(null, "mm"));
            assertEquals("- -", ValueFormatter.appendUnit("  ", "mm"));
            assertEquals("- -", ValueFormatter.appendUnit("-1", "℃"));
            assertEquals("25 ℃", ValueFormatter.appendUnit("25", "℃"));
            assertEquals("-1.5 ℃", ValueFormatter.appendUnit("-1.5", "℃"));
            // Ceiling rounds toward positive infinity, so 1.21 rises to 1.3 but -1.29 rises to
            // -1.2.
            assertEquals("1.3", ValueFormatter.formatCeilingDecimals(1.21, 1));
            assertEquals("-1.2", ValueFormatter.formatCeilingDecimals(-1.29, 1));
            // A count of 7 falls back to one place, giving 1.3 rather than 1.21.
            assertEquals("1.3", ValueFormatter.formatCeilingDecimals(1.21, 7));
            // Zero places rounds 1234567.1 up to 1234568 and groups it with commas.
            assertEquals("1,234,568", ValueFormatter.formatCeilingDecimals(1234567.1, 0));
            // Trailing zeros are dropped: 2.0 with 3 places prints 2, and null prints 0.
            assertEquals("2", ValueFormatter.formatCeilingDecimals(2.0, 3));
            assertEquals("0", ValueFormatter.formatCeilingDecimals(null, 2));
            // Half-up gives 1.25 to 1.3 and 1.24 to 1.2. 1.235 at 2 places gives 1.24, so rounding
            // works on 1.235 as written, not on the slightly lower binary double.
            assertEquals("1.3", ValueFormatter.formatHalfUpDecimals(1.25, 1));
            assertEquals("1.2", ValueFormatter.formatHalfUpDecimals(1.24, 1));
            assertEquals("1.24", ValueFormatter.formatHalfUpDecimals(1.235, 2));
            assertEquals("0", ValueFormatter.formatHalfUpDecimals(null, 1));
        } finally {
            Locale.setDefault(saved);
        }
    }

    // NumberFormatter: grouping, amounts, positive integers, phone numbers, trimmed numbers and random ranges.
    @Test
    public void numberFormatterRules() {
        // Dots group thousands and the comma stays the decimal mark, so 1234567,89 becomes
        // 1.234.567,89; input that is already grouped is not grouped twice.
        assertEquals("1.234.567,89", NumberFormatter.groupThousandsWithDots("1234567,89"));
        assertEquals("1.234.567,89", NumberFormatter.groupThousandsWithDots("1.234.567,89"));
        assertEquals("123", NumberFormatter.groupThousandsWithDots("123"));
        assertEquals("", NumberFormatter.groupThousandsWithDots(""));
        // Rounds half up before grouping with dots: 1234567.5 becomes 1.234.568 and 2.5f becomes
        // 3.
        assertEquals("1.234.568", NumberFormatter.formatRoundedAmount(1234567.5));
        assertEquals("3", NumberFormatter.formatRoundedAmount(2.5f));
        assertEquals("1.000", NumberFormatter.formatAmount(1000));
        // The separator is a parameter: a comma or a space both work, and three digits or fewer
        // stay as they are.
        assertEquals("123,456", NumberFormatter.groupThousandsWithSeparator("123456", ","));
        assertEquals("1 234 567", NumberFormatter.groupThousandsWithSeparator("1234567", " "));
        assertEquals("999", NumberFormatter.groupThousandsWithSeparator("999", ","));
        // Keeps a leading + or -, drops the decimal part (-1234567.89 gives -1,234,567) and leaves
        // already grouped input alone.
        assertEquals("-1,234,567", NumberFormatter.groupThousandsKeepSign("-1234567.89", ","));
        assertEquals("+1,234", NumberFormatter.groupThousandsKeepSign("+1234", ","));
        assertEquals("1,234", NumberFormatter.groupThousandsKeepSign("1,234", ","));
        assertEquals("-12", NumberFormatter.groupThousandsKeepSign("-12", ","));

        // Only digits, with no sign and no leading zero; 0 itself, blank and null are rejected.
        assertTrue(NumberFormatter.isPositiveInteger("5"));
        assertTrue(NumberFormatter.isPositiveInteger("120"));
        for (String no : new String[]{"0", "012", "+5", "-5", "1.5", " ", null}) {
            assertFalse(no, NumberFormatter.isPositiveInteger(no));
        }
        // A leading 0, "+84" with spaces, or "0084" all normalize to 84912345678; null stays null.
        assertEquals("84912345678", NumberFormatter.normalizePhone("0912345678"));
        assertEquals("84912345678", NumberFormatter.normalizePhone("+84 912 345 678"));
        assertEquals("84912345678", NumberFormatter.normalizePhone("0084912345678"));
        assertNull(NumberFormatter.normalizePhone(null));
        // Wants the normalized form: the 11- and 12-digit numbers pass, while the 10- and 13-digit
        // ones fail, as do the 0 and + forms.
        assertTrue(NumberFormatter.isVietnamesePhone("84912345678"));
        assertTrue(NumberFormatter.isVietnamesePhone("842412345678"));
        for (String no : new String[]{"0912345678", "+84912345678", "8491234567", "8491234567890", null}) {
            assertFalse(no, NumberFormatter.isVietnamesePhone(no));
        }

        // Whole values drop ".0" (3.0 gives 3, -4.0f gives -4), but 1e10 keeps Double.toString's
        // exponent form 1.0E10.
        assertEquals("3", NumberFormatter.formatNumberTrimmed(3.0));
        assertEquals("2.5", NumberFormatter.formatNumberTrimmed(2.5));
        assertEquals("1.0E10", NumberFormatter.formatNumberTrimmed(1e10));
        assertEquals("-4", NumberFormatter.formatNumberTrimmed(-4.0f));
        // doubleToString treats null and -1.0 as no value and returns null.
        assertNull(NumberFormatter.doubleToString(null));
        assertNull(NumberFormatter.doubleToString(-1.0));
        assertEquals("2.5", NumberFormatter.doubleToString(2.5));
        // 200 draws check only that results stay inside 1 to 6, both ends included.
        for (int i = 0; i < 200; i++) {
            int r = NumberFormatter.randomInt(1, 6);
            assertTrue(r >= 1 && r <= 6);
        }
        // Equal bounds return that bound; min above max returns -1 instead of a number.
        assertEquals(4, NumberFormatter.randomIntSafe(4, 4));
        assertEquals(-1, NumberFormatter.randomIntSafe(5, 1));

        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // Always two decimals with comma grouping under Locale.US: 1234567 gives 1,234,567.00
            // and 2.5f gives 2.50.
            assertEquals("1,234,567.00", NumberFormatter.formatCurrency(1234567));
            assertEquals("1,234.50", NumberFormatter.formatCurrency(1234.5));
            assertEquals("2.50", NumberFormatter.formatCurrency(2.5f));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
