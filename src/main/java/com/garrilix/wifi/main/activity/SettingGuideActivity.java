/*
 * Shows a guide page with a light status bar and dark status bar icons, and closes it when the
 * user taps anywhere on the root layout. The lifecycle overrides only call through to the
 * superclass.
 */
package com.garrilix.wifi.main.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.wifi.R;

public class SettingGuideActivity extends FragmentActivity {

    public RelativeLayout rootLayout;

    /**
     * Marks onCreate as needing API level 16 or higher for lint.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initImmersionBar();
        setContentView(R.layout.activity_setting_guide);
        initRootClick();
    }
    public final void initImmersionBar() {

        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.init();

    }

    public final void initRootClick() {

        rootLayout = findViewById(R.id.root_lay);
        // The whole root layout acts as the close button, so any tap on the page finishes the
        // activity.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
