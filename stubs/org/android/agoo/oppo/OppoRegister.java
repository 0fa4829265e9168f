// Stand-in for Umeng's OPPO push registrar (org.android.agoo.oppo.OppoRegister), which Maven Central does not serve.
package org.android.agoo.oppo;

import android.content.Context;

/**
 * Registers with OPPO push. This device has no OPPO push service, so there is nothing to register.
 */
public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
    }
}
