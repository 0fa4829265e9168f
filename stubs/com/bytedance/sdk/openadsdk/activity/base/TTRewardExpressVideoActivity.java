package com.bytedance.sdk.openadsdk.activity.base;

import android.app.Activity;

/**
 * Stand-in for the ByteDance ad SDK's express reward video screen; the stand-in plays every reward
 * video in TTRewardVideoActivity, so this one is never opened.
 */
public class TTRewardExpressVideoActivity extends Activity {
}
