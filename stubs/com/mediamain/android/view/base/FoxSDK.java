// Stand-in for the FoxSDK ad SDK (com.mediamain.android.view.base.FoxSDK), which Maven Central does not serve.
package com.mediamain.android.view.base;

import android.app.Application;

/**
 * Ad SDK set-up. No ads are served here, so there is nothing to set up.
 */
public class FoxSDK {

    public static void init(Application application, String appId, String appKey) {
    }
}
