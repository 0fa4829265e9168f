package com.garrilix.wifi.utils;

import java.util.Locale;

/**
 * A duration as a countdown text: mm:ss, or HH:mm:ss from one hour up.
 */
public class TimeUtils {

    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
