/*
 * Formats times in milliseconds or Date values with a pattern, in the default locale and the time
 * zone read at class load.
 */
package com.melvoza.camera.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Read once when the class loads, so later changes to the default time zone are not seen.
     */
    public static final TimeZone TIME_ZONE = TimeZone.getDefault();

    /**
     * The current time in milliseconds.
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static String format(String pattern, Date date) {
        // A new formatter per call, since SimpleDateFormat keeps mutable state and is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TIME_ZONE);
        return format.format(date);
    }

    public static String formatDate(String pattern, long millis) {
        return format(pattern, new Date(millis));
    }
}
