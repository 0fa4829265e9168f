// Stand-in for the Umeng push SDK (com.umeng.message.UmengNotifyClickActivity), which Maven Central does not serve.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by a push notification click with the message in its intent; hands that intent to
 * {@link #onMessage(Intent)}.
 */
public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    public void onMessage(Intent intent) {
    }
}
