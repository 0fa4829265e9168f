// Stand-in for speedlib (com.tools.speedlib.utils.SpeedUtils), which Maven Central does not serve.
package com.tools.speedlib.utils;

/**
 * The same formatter as {@link SpeedFormatter}, under the name some callers use.
 */
public class SpeedUtils {

    public static String[] formatSpeed(long bytesPerSecond) {
        return SpeedFormatter.formatSpeed(bytesPerSecond);
    }
}
