// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure), which Maven Central does not serve.
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Umeng set-up. There is no Umeng service here, so init has nothing to set up.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
