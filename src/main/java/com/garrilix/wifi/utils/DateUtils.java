/*
 * Builds date texts for the traffic screens: weekday names through Calendar, and any pattern
 * through SimpleDateFormat in the China locale.
 */
package com.garrilix.wifi.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day texts for the traffic screens.
 */
public class DateUtils {
    public static final String DATE_FORMAT = "MM月dd日";
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String getWeekText(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives indexes 0
        // to 6.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String formatDate(Date date, String pattern) {
        // SimpleDateFormat is not thread-safe, so a new one is built for each call.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
