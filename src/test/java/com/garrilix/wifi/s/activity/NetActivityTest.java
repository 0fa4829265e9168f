package com.garrilix.wifi.s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.bean.WifiNetBean;

import org.junit.Test;

public class NetActivityTest extends ScreenTestCase {

    @Test
    public void withTheAdsOffAFinishedDiagnosisStopsAndOffersTheRestart() throws Exception {
        onWifi("home", -55);
        NetActivity activity = open(NetActivity.class, null);
        idle(10000);
        for (Object row : activity.items) {
            assertTrue(((WifiNetBean) row).isEnd());
        }
        assertEquals(View.VISIBLE, activity.restartText.getVisibility());
        assertNull(activity.rotationAnimator);
    }
}
