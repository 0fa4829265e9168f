/*
 * Loads the stored quota from Hawk into the field. Save parses the field, stores the number as a
 * float under the same key, and closes. Back closes without saving.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.widget.EditText;

import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.NumberUtils;
import com.orhanobut.hawk.Hawk;

/**
 * Sets the monthly mobile data quota, in GB, that the traffic overview's ring counts down from.
 */
public class SetMobileFlowActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_mobile_flow);
        EditText flowEdit = findViewById(R.id.mobile_flow_edit);
        float quota = Hawk.get("KEY_MOBILE_FLOW_COUNT", 0f);
        // A value of 0 means no quota is set, so the field is left empty rather than showing 0.0.
        if (quota > 0) {
            flowEdit.setText(String.valueOf(quota));
        }
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.save_btn).setOnClickListener(v -> {
            // An empty field or text that is no number saves 0, which clears the quota.
            Hawk.put("KEY_MOBILE_FLOW_COUNT", NumberUtils.parseFloat(flowEdit.getText().toString()));
            finish();
        });
    }
}
