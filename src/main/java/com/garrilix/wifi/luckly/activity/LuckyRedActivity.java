/*
 * Hosts a RedPacketFragment with the screen kept on, records an entry event, and sends the user to
 * HomeActivity when back is pressed.
 */
package com.garrilix.wifi.luckly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.luckly.fragment.RedPacketFragment;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.EventTracker;

/**
 * 幸运红包模块
 */
public class LuckyRedActivity extends BaseFragmentActivity {

    public RedPacketFragment luckyRedFragment;

    @Override
    public void onBackPressed(){
        // Back opens HomeActivity with a fade and finishes this activity, rather than popping to
        // the caller.
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.anim_fade_in,R.anim.anim_fade_out);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The display stays awake while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        // Recorded as count_into_chb every time the activity is created.
        EventTracker.getInstance().onEvent(this,"count_into_chb");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initFragment(){
        // The fragment is built once and then reused by any later call.
        if (luckyRedFragment== null){
            luckyRedFragment = new RedPacketFragment();
        }
        replaceFragment(luckyRedFragment, R.id.content);
    }


}
