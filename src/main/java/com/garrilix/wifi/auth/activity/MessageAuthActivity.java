/*
 * Hosts the AuthFragment in the activity_fragment layout and keeps the screen on while it is
 * shown.
 */
package com.garrilix.wifi.auth.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.auth.fragment.AuthFragment;

public class MessageAuthActivity extends BaseFragmentActivity {

    public AuthFragment fragment;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag lasts only while this window is visible and is dropped when the activity goes
        // away.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fragment);
        initFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public final void initFragment() {
        // A fragment already assigned is reused rather than recreated when initFragment runs
        // again.
        if (fragment == null) {
            fragment = AuthFragment.newInstance();
        }
        // R.id.content exists only after setContentView, so onCreate must call this after setting
        // the layout.
        replaceFragment(fragment, R.id.content);
    }
}
