package com.garrilix.wifi.utils;

/**
 * Numbers from the texts the server and the speed formatter give; a text that is no number reads as 0.
 */
public class NumberUtils {

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }
}
