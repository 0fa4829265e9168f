package com.garrilix.wifi.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garrilix.AppApplication;

/**
 * The SIM's operator (MCC+MNC code such as "46000", and its name) and the system version.
 * initOperator reads the code off the main thread, for the screens that show it later; it is read
 * again while no SIM has given one.
 */
public class OperatorUtils {
    private static String operatorCode;

    public static void initOperator() {
        getOperatorCode(AppApplication.getAppContext());
    }

    public static String getOperatorCode(Context context) {
        if (TextUtils.isEmpty(operatorCode)) {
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
