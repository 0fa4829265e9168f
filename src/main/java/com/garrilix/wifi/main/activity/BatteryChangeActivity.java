/*
 * Shows BatteryFragment inside R.id.content, keeps the screen awake and logs
 * "count_into_dimension" each time it is created. Pressing back opens HomeActivity with a fade and
 * finishes this activity rather than returning to the caller.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.fragment.BatteryFragment;
import com.garrilix.wifi.utils.EventTracker;

public class BatteryChangeActivity extends BaseFragmentActivity {

    public BatteryFragment fragment;
    @Override
    public void onBackPressed() {
        // The fade pair is set after startActivity so it applies to this switch to the home
        // screen.
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持常亮
        setContentView(R.layout.activity_fragment);
        setupFragment();
        EventTracker.getInstance().onEvent(this, "count_into_dimension");
    }

    public final void setupFragment() {
        // The fragment is created once and reused if setupFragment runs again.
        if (fragment == null) {
            fragment = new BatteryFragment();
        }
        replaceFragment(fragment, R.id.content);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
