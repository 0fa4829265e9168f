// Stand-in for speedlib (com.tools.speedlib.utils.SpeedFormatter), which Maven Central does not serve.
package com.tools.speedlib.utils;

import java.util.Locale;

/**
 * Formats a rate in bytes per second.
 */
public class SpeedFormatter {

    private static final String[] UNITS = {"B/s", "KB/s", "MB/s", "GB/s"};

    /** Returns {value with two decimals, unit}, e.g. {"1.50", "MB/s"} for 1572864. */
    public static String[] formatSpeed(long bytesPerSecond) {
        double value = bytesPerSecond;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{String.format(Locale.US, "%.2f", value), UNITS[unit]};
    }
}
