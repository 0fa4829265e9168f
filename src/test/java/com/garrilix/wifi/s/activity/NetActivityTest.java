/*
 * Robolectric tests of the network diagnosis screen. The first runs a whole diagnosis and checks
 * that it ended cleanly. The second checks the value the signal callback receives when only coarse
 * location is granted.
 */
package com.garrilix.wifi.s.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.telephony.TelephonyManager;
import android.view.View;

import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.bean.WifiNetBean;

import org.junit.Test;
import org.robolectric.shadows.SignalStrengthBuilder;

public class NetActivityTest extends ScreenTestCase {

    @Test
    public void withTheAdsOffAFinishedDiagnosisStopsAndOffersTheRestart() throws Exception {
        onWifi("home", -55);
        NetActivity activity = open(NetActivity.class, null);
        // This lets the diagnosis run to its end before the rows are read. Every row must then
        // report isEnd.
        idle(10000);
        for (Object row : activity.items) {
            assertTrue(((WifiNetBean) row).isEnd());
        }
        assertEquals(View.VISIBLE, activity.restartText.getVisibility());
        // Once the run is over, the restart text is shown and the rotation animator is expected to
        // be cleared to null.
        assertNull(activity.rotationAnimator);
    }

    @Test
    public void withOnlyTheApproximateLocationTheCellsAreNotRead() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        int[] signal = {0};
        // The listener is registered before the shadow TelephonyManager publishes an empty
        // SignalStrength, so it sees that publication. With only coarse location the expected
        // value is 2.
        NetActivity.detectSignalStrength(app, strength -> signal[0] = strength);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(SignalStrengthBuilder.newBuilder().build());
        assertEquals(2, signal[0]);
    }
}
