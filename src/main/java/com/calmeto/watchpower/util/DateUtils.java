/*
 * Provides date helpers over yyyy-MM-dd strings and a GMT offset label for the device's default
 * time zone. The day-shift and today checks format through DateFormat with the same pattern, so
 * their strings compare consistently.
 */
package com.calmeto.watchpower.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期与时区
 */
public class DateUtils {

    private static final String DAY_FORMAT = "yyyy-MM-dd";

    /**
     * A new SimpleDateFormat is built on each call, so callers on different threads never share a
     * formatter.
     */
    public static String DateFormat(String format, Date date) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    /**
     * 当前时区，形如"GMT +8:00"、"GMT -3:30"
     */
    public static String getCurrentTimeZone() {
        // getOffset at the current instant includes any daylight-saving shift. Dividing by 60000
        // gives whole minutes.
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        String sign = offsetMinutes < 0 ? "-" : "+";
        // The sign is taken before abs so that hours and minutes both print positive. For example,
        // -210 minutes gives "GMT -3:30", not "-3:-30".
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "GMT %s%d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /**
     * 前一天或后一天
     *
     * @param date yyyy-MM-dd
     * @param type 0：前一天，1：后一天
     */
    public static String getFormatDate(String date, int type) {
        Calendar calendar = Calendar.getInstance();
        try {
            // If the string cannot be parsed, the calendar keeps the current time, so the result
            // is the day before or after today.
            calendar.setTime(new SimpleDateFormat(DAY_FORMAT, Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Any type other than 0 moves forward one day. For example, "2020-03-01" with type 0 gives
        // "2020-02-29".
        calendar.add(Calendar.DAY_OF_MONTH, type == 0 ? -1 : 1);
        return DateFormat(DAY_FORMAT, calendar.getTime());
    }

    /**
     * 是否是今天（或今天以后）
     *
     * @param date yyyy-MM-dd
     */
    public static boolean isToday(String date) {
        String today = DateFormat(DAY_FORMAT, new Date());
        // Zero-padded yyyy-MM-dd strings sort in date order, so a plain string comparison is
        // enough. Dates after today also return true.
        return date != null && date.compareTo(today) >= 0;
    }
}
