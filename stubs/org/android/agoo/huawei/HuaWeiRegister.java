// Stand-in for Umeng's Huawei push registrar (org.android.agoo.huawei.HuaWeiRegister), which Maven Central does not serve.
package org.android.agoo.huawei;

import android.app.Application;

/**
 * Registers with Huawei push. This device has no Huawei push service, so there is nothing to register.
 */
public class HuaWeiRegister {

    public static void register(Application application) {
    }
}
