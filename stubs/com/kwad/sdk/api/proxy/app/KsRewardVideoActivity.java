package com.kwad.sdk.api.proxy.app;

import android.app.Activity;

/**
 * Stand-in for the Kuaishou ad SDK's reward video screen; no Kuaishou ad plays here, so it is
 * never opened.
 */
public class KsRewardVideoActivity extends Activity {
}
