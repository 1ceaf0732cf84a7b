/*
 * Stands in for the platform's environment helper: the current date and date-time, and the short
 * (yyyy-MM-dd) and long (yyyy-MM-dd HH:mm:ss) date formats.
 */
package com.zk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EnvironmentUtil {

    public static String getCurrentDate() {
        return fmtShortDate(new Date());
    }

    public static String getCurrentDateTime() {
        return fmtLongDate(new Date());
    }

    public static String fmtShortDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String fmtLongDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
