// Stand-in for Umeng's Xiaomi push registrar (org.android.agoo.xiaomi.MiPushRegistar), which Maven Central does not serve.
package org.android.agoo.xiaomi;

import android.content.Context;

/**
 * Registers with Xiaomi push. This device has no Xiaomi push service, so there is nothing to register.
 */
public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
    }
}
