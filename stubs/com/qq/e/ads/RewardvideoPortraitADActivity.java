package com.qq.e.ads;

import android.app.Activity;

/**
 * Stand-in for the Tencent ad SDK (GDT) portrait reward video screen; no GDT ad plays here, so it
 * is never opened.
 */
public class RewardvideoPortraitADActivity extends Activity {
}
