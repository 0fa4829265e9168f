package com.garrilix.wifi.utils;

import android.os.Build;

/**
 * The phone maker, for the vendor push channels and the vendor ROMs whose 8.1.0 build has no
 * per-app overlay settings screen.
 */
public class DeviceUtils {

    private static boolean isMaker(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return isMaker("Xiaomi");
    }

    public static boolean isHuawei() {
        return isMaker("HUAWEI");
    }

    public static boolean isOppo() {
        return isMaker("OPPO");
    }

    public static boolean isVivo() {
        return isMaker("vivo");
    }

    public static boolean isSpecialDevice() {
        return isOppo() || isVivo();
    }
}
