package com.garrilix.base;

import android.app.Activity;

/**
 * Base of the plain screens. Each subclass styles its own status bar in its own initImmersionBar.
 */
public class BaseActivity extends Activity {
}
