package com.garrilix.wifi.utils;

import java.text.DecimalFormat;

/**
 * Gold amounts with at most two decimals and no trailing zeros: 12.50 shows as 12.5.
 */
public class GoldFormatter {

    public static String formatGold(double gold) {
        return new DecimalFormat("0.##").format(gold);
    }
}
