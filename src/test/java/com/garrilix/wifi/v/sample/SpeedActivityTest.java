/*
 * Runs a speed test end to end and checks the finished screen. The download speed shown must match
 * the number and unit saved in Hawk, alongside the upload, bandwidth and update time texts.
 */
package com.garrilix.wifi.v.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.ScreenTestCase;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;

public class SpeedActivityTest extends ScreenTestCase {

    @Test
    public void aTestAgainstTheServerShowsAndSavesTheDownloadSpeed() throws Exception {
        Hawk.put("KEY_NET_SPEED_REMAIN", true);
        SpeedActivity speed = open(SpeedActivity.class, null);
        click(speed, R.id.start_btn);
        idle(1000);
        // The measurement finishes asynchronously, so the checks wait until the done layout is
        // visible.
        await(() -> speed.findViewById(R.id.doneLay).getVisibility() == View.VISIBLE);

        assertEquals("网络测速完成", text(speed, R.id.tips));
        String shown = text(speed, R.id.download_speed);
        // The displayed download speed must equal the saved number and unit joined together.
        assertEquals(shown, Hawk.get("KEY_NET_SPEED", "") + Hawk.get("KEY_NET_SPEED_UNIT", ""));
        assertTrue(shown, shown.matches("[0-9.]+[MK]bps"));
        assertTrue(text(speed, R.id.upload_speed).matches("[0-9.]+[MK]bps"));
        assertTrue(text(speed, R.id.daikuan).matches("相当于\\d+M宽带"));
        // The update time is saved as two-digit fields in the form dd-dd dd:dd.
        assertTrue(((String) Hawk.get("KEY_NET_SPEED_UPDATE_TIME")).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }
}
