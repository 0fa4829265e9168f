package com.garrilix.wifi.netspeed;

import android.app.usage.NetworkStatsManager;
import android.content.Context;

import com.garrilix.wifi.v.sample.utils.TrafficStatsHelper;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Traffic amounts for display, and this month's mobile traffic for the quota ring.
 */
public class NetSpeedFormatter {
    private static final NetSpeedFormatter instance = new NetSpeedFormatter();
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static NetSpeedFormatter getInstance() {
        return instance;
    }

    /**
     * Bytes as {number, unit} in the largest unit that keeps the number at 1 or more, with two
     * decimals from KB up: 1536 is {"1.50", "KB"}.
     */
    public static String[] formatFlow(long bytes) {
        double size = bytes;
        int unit = 0;
        while (Math.abs(size) >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        String value = unit == 0 ? String.valueOf(bytes) : new DecimalFormat("0.00").format(size);
        return new String[]{value, UNITS[unit]};
    }

    /**
     * Mobile bytes used since the first day of this month.
     */
    public long getMonthMobileFlow(Context context) {
        Calendar monthStart = Calendar.getInstance();
        monthStart.setTimeInMillis(TrafficStatsHelper.getTodayStart());
        monthStart.set(Calendar.DAY_OF_MONTH, 1);
        NetworkStatsManager statsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        return new TrafficStatsHelper(statsManager).getMobileTotal(context, monthStart.getTimeInMillis(), System.currentTimeMillis());
    }
}
