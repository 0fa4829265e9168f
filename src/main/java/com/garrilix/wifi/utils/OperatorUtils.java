package com.garrilix.wifi.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.garrilix.AppApplication;

/**
 * The SIM's operator (MCC+MNC code such as "46000", and its name) and the system version.
 * initOperator reads the code once, off the main thread, for the screens that show it later.
 */
public class OperatorUtils {
    private static String operatorCode;

    public static void initOperator() {
        getOperatorCode(AppApplication.getAppContext());
    }

    public static String getOperatorCode(Context context) {
        if (operatorCode == null) {
            operatorCode = telephony(context).getSimOperator();
        }
        return operatorCode;
    }

    public static String getOperatorName(Context context) {
        return telephony(context).getSimOperatorName();
    }

    public static String getRomVersion() {
        return Build.VERSION.RELEASE;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
