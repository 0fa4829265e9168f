/*
 * Hosts one CardFlipFragment with the screen kept on, records an entry event, and routes back
 * presses to HomeActivity.
 */
package com.garrilix.wifi.luckly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.luckly.fragment.CardFlipFragment;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.EventTracker;

/**
 * 翻牌模块
 */
public class LuckyFlopActivity extends BaseFragmentActivity {

    public CardFlipFragment luckyFlopFragment;

    @Override
    public void onBackPressed(){
        // Instead of the default back behaviour, HomeActivity is started with a fade, and this
        // activity finishes.
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.anim_fade_in,R.anim.anim_fade_out);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        // Recorded as count_into_fanpai each time the activity is created.
        EventTracker.getInstance().onEvent(this,"count_into_fanpai");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initFragment(){
        // Builds the fragment once, so a second call reuses it when replacing the content of
        // R.id.content.
        if (luckyFlopFragment== null){
            luckyFlopFragment = new CardFlipFragment();
        }
        replaceFragment(luckyFlopFragment, R.id.content);
    }

}
