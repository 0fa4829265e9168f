/*
 * Shows an IdiomGuessFragment full screen with the screen kept on, logs an entry event, and leads
 * back to HomeActivity instead of the previous screen.
 */
package com.garrilix.wifi.luckly.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.luckly.fragment.IdiomGuessFragment;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.EventTracker;

/**
 * 猜词成语模块
 */
public class GuessIdiomActivity extends BaseFragmentActivity {

    public IdiomGuessFragment guessIdiomFragment;
    @Override
    public void onBackPressed(){
        // Back always opens HomeActivity with a fade and then finishes, so this activity is not
        // left on the back stack.
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.anim_fade_in,R.anim.anim_fade_out);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keep-screen-on flag applies for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
        // Logged once per creation as count_into_chengyu, after the layout and fragment are in
        // place.
        EventTracker.getInstance().onEvent(this,"count_into_chengyu");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void initFragment(){
        // Creates the fragment only on first use, so later calls pass the same instance to
        // replaceFragment.
        if (guessIdiomFragment== null){
            guessIdiomFragment = new IdiomGuessFragment();
        }
        replaceFragment(guessIdiomFragment, R.id.content);
    }
}
