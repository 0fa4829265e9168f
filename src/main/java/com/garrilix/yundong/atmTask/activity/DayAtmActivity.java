/*
 * Shows a DayAtmFragment inside the activity_fragment layout, keeping the screen on while visible
 * and reporting an event on each creation. Back starts HomeActivity with a fade and then finishes
 * this activity instead of running the default back handling.
 */
package com.garrilix.yundong.atmTask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.yundong.R;
import com.garrilix.yundong.Utils.EventReporter;
import com.garrilix.yundong.atmTask.fragment.DayAtmFragment;
import com.garrilix.yundong.base.BaseFragmentActivity;
import com.garrilix.yundong.home.activity.HomeActivity;

public class DayAtmActivity extends BaseFragmentActivity {

    public DayAtmFragment fragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set before showFragment so the R.id.content container exists when replaceFragment places
        // the fragment there.
        setContentView(R.layout.activity_fragment);
        showFragment();
        // Same event name as AtmWithDrawActivity reports, so the two screens share one count.
        EventReporter.getInstance().report(DayAtmActivity.this, "count_into_chb");
    }

    public final void showFragment() {
        // Null only on the first call, so the one fragment instance is reused afterward.
        if (fragment == null) {
            fragment = new DayAtmFragment();

        }
        replaceFragment(fragment, R.id.content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Comes right after startActivity so the fade applies to this switch.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }
}
