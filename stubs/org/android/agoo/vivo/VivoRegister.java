// Stand-in for Umeng's vivo push registrar (org.android.agoo.vivo.VivoRegister), which Maven Central does not serve.
package org.android.agoo.vivo;

import android.content.Context;

/**
 * Registers with vivo push. This device has no vivo push service, so there is nothing to register.
 */
public class VivoRegister {

    public static void register(Context context) {
    }
}
