// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent), which Maven Central does not serve.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Umeng push. This device has no Umeng push service, so registration fails, as it does on a
 * device that cannot reach it; the answer comes on the main looper.
 */
public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "push service unavailable");
            }
        });
    }

    public void setResourcePackageName(String packageName) {
    }

    public void onAppStart() {
    }
}
