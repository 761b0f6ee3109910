/*
 * Formats epoch milliseconds as date-time text and parses full date-time text back to
 * milliseconds, all in the default locale and time zone.
 */
package com.alritec.commonlib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String transTimeToStrWithoutSecond(long time) {
        // Each call builds its own SimpleDateFormat, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String transTimeOnlyHourAndMinute(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒，格式不对返回0
     */
    public static long transTime2Long(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            // Null input and text that doesn't match the pattern both give 0, the same value as
            // the epoch itself.
            return 0;
        }
    }
}
