/*
 * Date helpers of the patrol module: parsing and formatting by pattern, and the parts of the
 * current date.
 */
package com.zk.patrol.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static final String YYYY_MM_DD = "yyyy-MM-dd";

    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    public static Date now() {
        return new Date();
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public static Timestamp parseTimestamp(String str) {
        // Timestamp.valueOf throws IllegalArgumentException on any other format. Fractional
        // seconds are accepted.
        return Timestamp.valueOf(str);
    }

    /** "HH:mm:ss" */
    public static Date parseTime(String str) {
        // The result has only time-of-day fields set; its date part is the epoch day.
        return parse(str, "HH:mm:ss");
    }

    /** Reads the leading "yyyy-MM-dd"; a time after it is ignored. */
    public static Date parseDate(String str) {
        return parse(str, YYYY_MM_DD);
    }

    /**
     * Built on parse, so a bad string throws IllegalArgumentException rather than ParseException.
     */
    public static Calendar calendar(String str, String pattern) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(parse(str, pattern));
        return cal;
    }

    /**
     * Adds years, then months, then days, and the order matters at month ends. From 31 January,
     * one month gives the last day of February, then one day gives 1 March. Negative values move
     * back.
     */
    public static Calendar beforeOrAfterCalendar(Date date, int years, int months, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.YEAR, years);
        cal.add(Calendar.MONTH, months);
        cal.add(Calendar.DATE, days);
        return cal;
    }

    public static String formatDatetime(Date date, String pattern) {
        // A new SimpleDateFormat on each call means no formatter instance is shared between
        // threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    /** "HH:mm:ss" now */
    public static String currentTime() {
        return formatDatetime(now(), "HH:mm:ss");
    }

    /** Calendar.DAY_OF_WEEK today: 1 is Sunday. */
    public static int dayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static int dayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static Date firstDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        // Only the day field changes, so the current time of day is kept.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return cal.getTime();
    }

    private static Date parse(String str, String pattern) {
        try {
            // SimpleDateFormat.parse reads from the start and ignores trailing text, which is why
            // parseDate accepts a datetime. It is lenient by default, so a month of 13 rolls into
            // the next year instead of failing.
            return new SimpleDateFormat(pattern).parse(str);
        } catch (ParseException e) {
            // Turns the checked ParseException into an unchecked exception and keeps it as the
            // cause.
            throw new IllegalArgumentException(e);
        }
    }
}
