/*
 * Formats, parses and converts dates and times for the rest of the app, mostly as yyyy-MM-dd HH:mm
 * strings, epoch milliseconds or seconds, and Calendar fields. Most field readers and converters
 * route through one static Calendar: it is set from the current time, a parsed string or a
 * millisecond value and then read, so each call overwrites what the previous call left there. The
 * SimpleDateFormat constants are likewise single shared instances. A ParseException never escapes
 * these methods; they print the stack trace and fall back to the epoch, 0 or an empty string.
 */
package com.app.utils;

import com.Player.Source.Date_Time;
import com.Player.Source.TDateTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期相关的辅助类
 */
public class DateUtils {

    /**
     * 格式化的时间 yyyy-MM-dd HH:mm
     */
    public static final SimpleDateFormat FORMAT_MINUTE = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    /**
     * 日期格式§：yyyy-MM-dd HH:mm:ss
     */
    public static final SimpleDateFormat FORMAT_SECOND = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 日期格式§：HH:mm:ss
     */
    public static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm:ss");
    /**
     * 日期格式§：HH:mm
     */
    public static final SimpleDateFormat FORMAT_HOUR_MINUTE = new SimpleDateFormat("HH:mm");

    /**
     * 日期格式§：yyyy-MM-dd
     */
    public static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returned as-is by getCalendar, parseCalendar and parseCalendarWithFormat, so a caller must
     * read the fields it needs before calling any other method here. It keeps the default time
     * zone and locale in effect when the class loaded.
     */
    private static final Calendar CALENDAR = Calendar.getInstance();

    /**
     * Converts the zero-based Calendar.MONTH to 1–12: March is 2 in Calendar and returned as 3. An
     * unparseable string yields the epoch's month in the default zone.
     */
    public static int getMonth(String date) {
        return parseCalendar(date).get(Calendar.MONTH) + 1;
    }

    public static int getCurrentSecond() {
        return getCalendarNow().get(Calendar.SECOND);
    }

    /**
     * Always 0 for a string that parses, since FORMAT_MINUTE has no seconds field.
     */
    public static int getSecond(String date) {
        return parseCalendar(date).get(Calendar.SECOND);
    }

    /**
     * Takes a long because DateFormat formats a Number argument as epoch milliseconds.
     */
    public static String formatMillis(long millis, SimpleDateFormat f) {
        return f.format(millis);
    }

    public static String formatDateTime(long millis) {
        return FORMAT_SECOND.format(new Date(millis));
    }



    /**
     * Joins the year, a zero-padded month and a zero-padded day with the separator; 1000L keeps
     * the multiplication in long. With "/" the result has the form yyyy/MM/dd, and the year itself
     * is not padded.
     */
    public static String formatDateFromSeconds(long seconds, String separator) {
        CALENDAR.setTime(new Date(1000L * seconds));
        return CALENDAR.get(Calendar.YEAR) + separator + String.format("%02d",  (CALENDAR.get(Calendar.MONTH) + 1)) + separator + String.format("%02d", CALENDAR.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatSeconds(long seconds, SimpleDateFormat f) {
        return f.format(new Date(seconds * 1000));
    }

    /**
     * Same layout as formatDateFromSeconds, but for the current moment.
     */
    public static String getTodayDate(String separator) {
        CALENDAR.setTime(new Date());
        return CALENDAR.get(Calendar.YEAR) + separator + String.format("%02d",  (CALENDAR.get(Calendar.MONTH) + 1)) + separator + String.format("%02d", CALENDAR.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Month is 1-based here and shifted to Calendar's zero-based month; milliseconds are cleared
     * so equal inputs give equal results. The Calendar is lenient, so out-of-range fields roll
     * over: month 13 becomes January of the next year.
     */
    public static long toMillis(int year, int month, int date, int hour,
                                int minute, int second) {
        CALENDAR.set(Calendar.YEAR, year);
        CALENDAR.set(Calendar.MONTH, month - 1);
        CALENDAR.set(Calendar.DAY_OF_MONTH, date);
        CALENDAR.set(Calendar.HOUR_OF_DAY, hour);
        CALENDAR.set(Calendar.MINUTE, minute);
        CALENDAR.set(Calendar.SECOND, second);
        CALENDAR.set(Calendar.MILLISECOND, 0);
        return CALENDAR.getTime().getTime();
    }

    public static String now() {
        return formatNow(FORMAT_MINUTE);
    }

    public static String formatNow(SimpleDateFormat f) {
        return f.format(new Date());
    }

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Only hour and minute are cleared; the seconds remain, but FORMAT_MINUTE drops them, so the
     * result always ends in 00:00.
     */
    public static String getTodayStart() {
        CALENDAR.setTime(new Date());
        CALENDAR.set(Calendar.HOUR_OF_DAY, 0);
        CALENDAR.set(Calendar.MINUTE, 0);
        return FORMAT_MINUTE.format(CALENDAR.getTime());
    }

    public static long getDayStartMillis() {
        // 86,400,000 is below Integer.MAX_VALUE, so the int product is exact before it is widened.
        long day_msecs = 1000 * 3600 * 24;
        long time = currentMillis();
        // getOffset(time) includes any daylight saving in effect at this instant, unlike the raw
        // offset used by getTimeZoneOffset.
        long tzOffset = TimeZone.getDefault().getOffset(time);
        // Moves to local time, floors to midnight there, then moves back. With +8h
        // (28,800,000 ms) at 00:30 local this gives 00:00 of the same local day.
        return ((time + tzOffset) / day_msecs) * day_msecs - tzOffset;
    }

    public static int getCurrentYear() {
        return getCalendarNow().get(Calendar.YEAR);
    }

    public static int getYear(String date) {
        return parseCalendar(date).get(Calendar.YEAR);
    }

    /**
     * Returns 1 when startTime is earlier, -1 when it is later and 0 when they are equal, which is
     * the opposite sign of compareTo. Both strings go through parseMillis, so an unparseable one
     * counts as the epoch.
     */
    public static int compareTimes(String startTime, String endTime) {
        long l1 = parseMillis(startTime, FORMAT_MINUTE);
        long l2 = parseMillis(endTime, FORMAT_MINUTE);
        return l1 > l2 ? -1 : (l1 < l2 ? 1 : 0);
    }


    /**
     * 1 h 2 min 3 s gives 3,723 s and 3,723,000 ms. The sum and the product are computed as int
     * and widened only at return, so totals above about 596 hours wrap.
     */
    public static long toDurationMillis(int hour, int minute, int second) {
        return 1000 * (hour * 60 * 60 + minute * 60 + second);
    }

    /**
     * Prints whole hours and minutes as HH:mm and drops the leftover seconds. For 3725 s, hour is
     * 1 and minute is 125/60 = 2, giving "01:02". Hours past 99 print in full, for example
     * "100:00".
     */
    public static String formatDuration(int seconds) {
        long hour = seconds / 60 / 60;
        String shour = hour < 10 ? "0" + hour : String.valueOf(hour);
        long minute = seconds % 3600 / 60;
        String sminute = minute < 10 ? "0" + minute
                : String.valueOf((minute));
        return shour + ":" + sminute;
    }

    /**
     * Left-pads the value with zeros to the given length; longer values are appended whole. Value
     * 5 with length 2 gives "05", and value 123 gives "123".
     */
    private static void appendPadded(StringBuilder tsZone, int length, int value) {
        String s = Integer.toString(value);
        for (int i = 0; i < length - s.length(); i++) tsZone.append('0');
        tsZone.append(s);
    }

    /**
     * Narrows year and month to short and day, hour, minute and second to byte; ordinary calendar
     * values fit these ranges.
     */
    public static Date_Time toDateTime(TDateTime dateTime) {
        Date_Time date = new Date_Time();
        date.year = (short)dateTime.iYear;
        date.month = (short)dateTime.iMonth;
        date.day = (byte)dateTime.iDay;
        date.hour = (byte)dateTime.iHour;
        date.minute = (byte)dateTime.iMinute;
        date.second = (byte)dateTime.iSecond;
        return date;
    }

    /**
     * The sign is taken first so that hours and minutes come from the absolute value, and integer
     * division drops sub-minute milliseconds. For -19,800,000 ms: -330 min, sign '-', 330/60 = 5
     * and 330%60 = 30, giving "GMT-05:30" with both flags set, or "-0530" with neither.
     */
    public static String formatTimeZone(boolean prefixGMT,
                                        boolean separator, int timeZoneMillis) {
        int offsetMinutes = timeZoneMillis / 60000;
        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }
        // A capacity of 9 fits the longest result, "GMT+hh:mm".
        StringBuilder tsZone = new StringBuilder(9);
        if (prefixGMT) tsZone.append("GMT");
        tsZone.append(sign);
        appendPadded(tsZone, 2, offsetMinutes / 60);
        if (separator) {
            tsZone.append(':');
        }
        appendPadded(tsZone, 2, offsetMinutes % 60);
        return tsZone.toString();
    }

    /**
     * Backs every getCurrent* method, each of which reads one field straight after this refresh.
     */
    private static Calendar getCalendarNow() {
        CALENDAR.setTime(new Date());
        return CALENDAR;
    }

    /**
     * Returns the shared Calendar, not a copy; the next call into this class moves it.
     */
    public static Calendar getCalendar(long value) {
        CALENDAR.setTime(new Date(value));
        return CALENDAR;
    }

    /**
     * The getYear, getMonth, getDay, getHour, getMinute and getSecond readers all parse through
     * here.
     */
    public static Calendar parseCalendar(String dateString) {
        return parseCalendarWithFormat(dateString, FORMAT_MINUTE);
    }

    /**
     * DateFormat.parse ignores text after the pattern, so seconds appended to a FORMAT_MINUTE
     * string are accepted and discarded.
     */
    public static Calendar parseCalendarWithFormat(String dateString, SimpleDateFormat dateFormat) {
        try {
            // If parsing fails, the Calendar is set to 0, the epoch, as parseMillis gives.
            CALENDAR.setTime(dateFormat.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
            CALENDAR.setTime(new Date(0));
        }
        return CALENDAR;
    }

    public static int getDay(String date) {
        return parseCalendar(date).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Milliseconds since local midnight, dropping the input's own milliseconds: 01:00:05.250 gives
     * 3,605,000.
     */
    public static int getMillisOfDay(long millis) {
        CALENDAR.setTime(new Date(millis));
        int hour = CALENDAR.get(Calendar.HOUR_OF_DAY);
        int minute = CALENDAR.get(Calendar.MINUTE);
        int second = CALENDAR.get(Calendar.SECOND);
        return (hour * 60 * 60 + minute * 60 + second) * 1000;
    }

    /**
     * Takes epoch seconds, not milliseconds, and returns seconds since local midnight: 01:00:05
     * gives 3,605.
     */
    public static int getSecondsOfDay(long seconds) {
        CALENDAR.setTime(new Date(seconds * 1000));
        int hour = CALENDAR.get(Calendar.HOUR_OF_DAY);
        int minute = CALENDAR.get(Calendar.MINUTE);
        int second = CALENDAR.get(Calendar.SECOND);
        return (hour * 60 * 60 + minute * 60 + second);
    }

    public static int getCurrentHour() {
        return getCalendarNow().get(Calendar.HOUR_OF_DAY);
    }

    public static int getHour(String date) {
        return parseCalendar(date).get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return getCalendarNow().get(Calendar.MINUTE);
    }

    public static int getMinute(String date) {
        return parseCalendar(date).get(Calendar.MINUTE);
    }

    public static int getCurrentMonth() {
        return getCalendarNow().get(Calendar.MONTH) + 1;
    }

    /**
     * Order is year, month 1–12, day, hour 0–23, minute, second.
     */
    public static int[] toFieldArray(Date date) {
        CALENDAR.setTime(date);
        return new int[] { CALENDAR.get(Calendar.YEAR),
                CALENDAR.get(Calendar.MONTH) + 1,
                CALENDAR.get(Calendar.DAY_OF_MONTH),
                CALENDAR.get(Calendar.HOUR_OF_DAY),
                CALENDAR.get(Calendar.MINUTE), CALENDAR.get(Calendar.SECOND) };
    }

    /**
     * Uses the raw offset, so daylight saving is left out; a +8 h zone gives "GMT+08:00".
     */
    public static String getTimeZoneOffset() {
        return formatTimeZone(true, true, TimeZone.getDefault()
                .getRawOffset());
    }

    /**
     * Round-trips through FORMAT_MINUTE, so lenient input with single-digit fields comes back
     * zero-padded.
     */
    public static String normalizeDate(String date) {
        return reformat(date, FORMAT_MINUTE);
    }

    /**
     * Returns an empty string, not null, when parsing fails.
     */
    public static String reformat(String date, SimpleDateFormat format) {
        try {
            return format.format(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses with source and formats with target; FORMAT_SECOND to FORMAT_DATE, for example, keeps
     * only the date. An empty string comes back on failure.
     */
    public static String convertFormat(String date, SimpleDateFormat source,
                                       SimpleDateFormat target) {
        try {
            return target.format(source.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatDefault(Date date) {
        return format(date, FORMAT_MINUTE);
    }

    public static String format(Date date, SimpleDateFormat dateFormat) {
        return dateFormat.format(date);
    }

    /**
     * Adds exact 24-hour blocks rather than calendar days, so across a daylight-saving change the
     * wall-clock time moves by the shift. 24L makes the product long, so large day counts do not
     * overflow int.
     */
    public static String addDays(String date, int days, SimpleDateFormat f) {
        Date d = null;
        try {
            d = f.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input gives an empty string, as reformat does.
            return "";
        }
        return f.format(new Date(d.getTime() + days * 24L * 60L * 60L * 1000L));
    }

    /**
     * Same arithmetic as addDays, applied to an existing Date.
     */
    public static String addDaysToDate(Date date, int days, SimpleDateFormat f) {

        return f.format(new Date(date.getTime() + days * 24L * 60L * 60L * 1000L));
    }

    /**
     * Callers cannot tell the 0 returned on failure apart from a string that parses to the epoch.
     */
    public static long parseMillis(String date, SimpleDateFormat f) {
        try {
            return f.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getCurrentDay() {
        return getCalendarNow().get(Calendar.DAY_OF_MONTH);
    }
}
