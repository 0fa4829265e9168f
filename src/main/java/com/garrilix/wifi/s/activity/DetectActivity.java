/*
 * Hosts one DetectFragment in the activity_fragment container, keeps the screen on while it is
 * shown and records an entry event when created. Back reads a flag stored in Hawk: with the
 * default of 1 it only finishes, and with any other value it first opens HomeActivity with a fade.
 */
package com.garrilix.wifi.s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.s.fragment.DetectFragment;
import com.garrilix.wifi.utils.EventTracker;
import com.orhanobut.hawk.Hawk;

public class DetectActivity extends BaseFragmentActivity {

    @Nullable
    public DetectFragment detectFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();

        EventTracker.getInstance().onEvent(this, "count_into_wifi_detect");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A missing key yields 1, so by default Back closes this screen without opening the home
        // screen.
        int type = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
        if(type != 1){
            startActivity(new Intent(this, HomeActivity.class));
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }

        finish();
    }

    public final void initFragment() {
        // An existing instance is reused, so a second call puts the same fragment back into the
        // container instead of creating a new one.
        if (detectFragment == null) {
            detectFragment = new DetectFragment();
        }
        replaceFragment(detectFragment, R.id.content);
    }
}
