/*
 * Handles a push notification tap delivered through the Umeng click activity: it logs the
 * message's body extra, opens WelcomeActivity in a new task and closes itself.
 */
package com.garrilix.wifi.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.garrilix.AppApplication;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.umeng.message.UmengNotifyClickActivity;

public class MipushTestActivity extends UmengNotifyClickActivity {

    public static String TAG = "MipushTestActivity";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Log.i(TAG, body);

        Intent launchIntent = new Intent(AppApplication.getAppContext(), WelcomeActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntent);
        // Finishing right after the launch keeps this screen out of the back stack, so Back from
        // WelcomeActivity does not return here.
        finish();
    }


}
