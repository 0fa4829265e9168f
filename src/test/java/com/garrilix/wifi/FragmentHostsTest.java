/*
 * Each single-page host must put its page into R.id.content on setup, report an analytics event,
 * and on back start HomeActivity and finish; the message auth host is only checked for its page.
 * The signal page is checked for its Wi-Fi name, its signal text and its failure text once the
 * network is gone.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garrilix.wifi.auth.activity.MessageAuthActivity;
import com.garrilix.wifi.auth.fragment.AuthFragment;
import com.garrilix.wifi.luckly.activity.GuessIdiomActivity;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.luckly.fragment.CardFlipFragment;
import com.garrilix.wifi.luckly.fragment.IdiomGuessFragment;
import com.garrilix.wifi.luckly.fragment.RedPacketFragment;
import com.garrilix.wifi.main.activity.AtmWithDrawActivity;
import com.garrilix.wifi.main.activity.BatteryChangeActivity;
import com.garrilix.wifi.main.activity.DayAtmActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.main.activity.WelcomeActivity;
import com.garrilix.wifi.main.fragment.AtmFragment;
import com.garrilix.wifi.main.fragment.BatteryFragment;
import com.garrilix.wifi.main.fragment.DayAtmFragment;
import com.garrilix.wifi.push.MipushTestActivity;
import com.garrilix.wifi.s.activity.SignalActivity;
import com.garrilix.wifi.s.fragment.SignalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The screens that show one page, started by a link rather than from home, and the push click.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentHostsTest {

    /**
     * Builds the host through the full setup lifecycle and asserts that the fragment in
     * R.id.content is of the given page class; the controller is returned so the caller can close
     * it.
     */
    private ActivityController<? extends FragmentActivity> opens(Class<? extends FragmentActivity> host, Class<? extends Fragment> page) {
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(host).setup();
        assertTrue(page.isInstance(controller.get().getSupportFragmentManager().findFragmentById(R.id.content)));
        return controller;
    }

    private void tracksAndGoesHome(Class<? extends FragmentActivity> host, Class<? extends Fragment> page, String event) {
        // Clearing the log first keeps an earlier host's line from matching, which matters since
        // three hosts report the same count_into_chb event.
        ShadowLog.clear();
        ActivityController<? extends FragmentActivity> controller = opens(host, page);
        FragmentActivity activity = controller.get();
        // The event counts as reported when any MobclickAgent log line reads "event " followed by
        // its name, e.g. "event count_into_wifi_signal" for the signal host.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.msg.equals("event " + event)));
        // One back press must both start HomeActivity and finish the host.
        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.close();
    }

    @Test
    public void eachHostOpensItsPageTracksAndGoesBackHome() {
        tracksAndGoesHome(SignalActivity.class, SignalFragment.class, "count_into_wifi_signal");
        tracksAndGoesHome(GuessIdiomActivity.class, IdiomGuessFragment.class, "count_into_chengyu");
        tracksAndGoesHome(LuckyFlopActivity.class, CardFlipFragment.class, "count_into_fanpai");
        tracksAndGoesHome(LuckyRedActivity.class, RedPacketFragment.class, "count_into_chb");
        tracksAndGoesHome(AtmWithDrawActivity.class, AtmFragment.class, "count_into_chb");
        tracksAndGoesHome(DayAtmActivity.class, DayAtmFragment.class, "count_into_chb");
        tracksAndGoesHome(BatteryChangeActivity.class, BatteryFragment.class, "count_into_dimension");
        opens(MessageAuthActivity.class, AuthFragment.class).close();
    }

    @Test
    public void theSignalPageShowsTheWifiAndItsSignalAndTheFailureWithNoNetwork() {
        ScreenTestCase.onWifi("home", -55);
        ActivityController<SignalActivity> signal = Robolectric.buildActivity(SignalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignalActivity.class)).setup();
        View page = signal.get().findViewById(R.id.content);
        assertEquals("home", ((TextView) page.findViewById(R.id.network_text)).getText().toString());
        // The signal text joins a fixed prefix to the RSSI set by onWifi, -55 here, giving
        // 信号强度-55dBm.
        assertEquals("信号强度-55dBm", ((TextView) page.findViewById(R.id.signal_text)).getText().toString());

        // With no active network, pause then resume makes the page read the state again, and the
        // same view now shows the failure text.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        signal.pause().resume();
        assertEquals("连接网络失败", ((TextView) page.findViewById(R.id.signal_text)).getText().toString());
        signal.close();
    }

    @Test
    public void pushClickOpensTheLauncher() {
        // The push extra body holds a JSON object with a title; the click screen must start
        // WelcomeActivity with FLAG_ACTIVITY_NEW_TASK set, checked by masking the flags, and
        // finish itself.
        Intent push = new Intent().putExtra("body", "{\"title\":\"流量到账\"}");
        ActivityController<MipushTestActivity> click = Robolectric.buildActivity(MipushTestActivity.class, push).setup();
        Intent next = shadowOf(click.get()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(click.get().isFinishing());
        click.close();
    }
}
