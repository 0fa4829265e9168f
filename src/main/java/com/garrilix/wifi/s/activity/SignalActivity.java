/*
 * Hosts one signal fragment in the content container, keeps the screen awake and logs an entry
 * event on creation. Back always opens the home screen with a fade, then finishes.
 */
package com.garrilix.wifi.s.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.s.fragment.SignalFragment;
import com.garrilix.wifi.utils.EventTracker;

public class SignalActivity extends BaseFragmentActivity {
    public SignalFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        EventTracker.getInstance().onEvent(this, "count_into_wifi_signal");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    /**
     * Reuses the held fragment if one exists and passes it to the base class to place in
     * R.id.content.
     */
    public final void initFragment() {
        if (fragment == null) {
            fragment = new SignalFragment();
        }
        replaceFragment(fragment, R.id.content);
    }

}
