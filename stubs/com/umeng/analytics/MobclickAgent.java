// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which Maven Central does not serve.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Umeng analytics. Nothing is sent anywhere: an event is only written to the log.
 */
public class MobclickAgent {

    public enum PageMode {
        LEGACY_AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "event " + eventId);
    }
}
