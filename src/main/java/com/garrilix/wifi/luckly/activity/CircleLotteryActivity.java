/*
 * Hosts a single LotteryWheelFragment in a keep-screen-on window, records an entry event, and
 * returns to HomeActivity on back.
 */
package com.garrilix.wifi.luckly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.luckly.fragment.LotteryWheelFragment;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.EventTracker;

public class CircleLotteryActivity extends BaseFragmentActivity {

    public LotteryWheelFragment circleFragment;

    @Override
    public void onBackPressed() {
        // Back starts HomeActivity with a fade instead of returning to whichever screen launched
        // this one, then closes this activity.
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        // Counted after the fragment is placed, under the event name count_into_dazhuanpan.
        EventTracker.getInstance().onEvent(this,"count_into_dazhuanpan");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initFragment(){
        // An existing fragment instance is reused, so a repeat call puts the same object back into
        // the container.
        if (circleFragment== null){
            circleFragment = new LotteryWheelFragment();
        }
        replaceFragment(circleFragment, R.id.content);
    }


}
