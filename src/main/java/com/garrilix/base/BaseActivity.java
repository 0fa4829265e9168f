package com.garrilix.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the plain screens. Each subclass styles its own status bar in its own initImmersionBar.
 */
public class BaseActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
