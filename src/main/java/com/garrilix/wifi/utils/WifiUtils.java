package com.garrilix.wifi.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garrilix.AppApplication;

/**
 * The connected Wi-Fi's name and signal. The net check screen knows a failed signal read by the
 * exact text SIGNAL_FAILED.
 */
public class WifiUtils {
    private static final String SIGNAL_FAILED = "获取信号强度失败";
    private static final int INVALID_RSSI = -127;

    private static WifiInfo connectionInfo(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager.getConnectionInfo();
    }

    /**
     * The SSID without the quotes the system puts around it.
     */
    public static String getSsid() {
        WifiInfo info = connectionInfo(AppApplication.getAppContext());
        return info == null ? "" : info.getSSID().replace("\"", "");
    }

    public static String getSignalText(Context context) {
        WifiInfo info = connectionInfo(context);
        if (info == null || info.getRssi() <= INVALID_RSSI) {
            return SIGNAL_FAILED;
        }
        return getSignalDesc(info.getRssi());
    }

    /**
     * A signal in dBm as a text; the net check passes 1 when no cell could be read and 2 when the
     * location permission is missing.
     */
    public static String getSignalDesc(int signalStrength) {
        if (signalStrength == 1) {
            return SIGNAL_FAILED;
        }
        if (signalStrength == 2) {
            return "缺少定位权限";
        }
        return "信号强度" + signalStrength + "dBm";
    }
}
