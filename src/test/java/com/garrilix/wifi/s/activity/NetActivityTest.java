package com.garrilix.wifi.s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.bean.WifiNetBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class NetActivityTest extends ScreenTestCase {

    @Test
    public void withTheAdsOffAFinishedDiagnosisStopsAndOffersTheRestart() throws Exception {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetActivity activity = open(NetActivity.class, null);
        idle(10000);
        for (Object row : activity.items) {
            assertTrue(((WifiNetBean) row).isEnd());
        }
        assertEquals(View.VISIBLE, activity.restartText.getVisibility());
        assertNull(activity.rotationAnimator);
    }
}
