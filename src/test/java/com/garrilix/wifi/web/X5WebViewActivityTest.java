/*
 * Robolectric tests for X5WebViewActivity opened from an intent with Url, Task, ViewTime and
 * position extras. The first checks the title and loaded URL, then that closing after a long
 * enough view posts one GoldEvent with that position, starts HomeActivity and finishes. The second
 * fills the WebView history, checks that the back button and back key each step back one page
 * without finishing, and checks that later back presses pay the reward only once.
 */
package com.garrilix.wifi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.main.activity.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class X5WebViewActivityTest extends ScreenTestCase {

    /**
     * Collects each received GoldEvent position as text, so a second payment would append the
     * number again and fail the exact string comparison.
     */
    public static class Rewards {
        final StringBuilder got = new StringBuilder();

        /**
         * With no thread mode given, EventBus delivers on the thread that posts the event.
         */
        @Subscribe
        public void onGoldEvent(GoldEvent event) {
            got.append(event.getPosition());
        }
    }

    @Test
    public void aPageViewedLongEnoughPaysItsReward() throws Exception {
        String url = "http://127.0.0.1:18080/Uploads/img/red.png";
        X5WebViewActivity web = open(X5WebViewActivity.class, new Intent().putExtra("Url", url).putExtra("Title", "现金红包")
                .putExtra("Task", "cashRed").putExtra("ViewTime", 1).putExtra("position", GoldEvent.POSITION_SIGN_IN));
        assertEquals("现金红包", text(web, R.id.title));
        X5WebView page = (X5WebView) ((ViewGroup) web.findViewById(R.id.fl_web_view_layout)).getChildAt(0);
        assertEquals(url, page.getUrl());

        Rewards rewards = new Rewards();
        EventBus.getDefault().register(rewards);
        // Sleeping 1100 ms, just past the ViewTime extra of 1, is what these tests rely on for the
        // page to count as viewed long enough.
        Thread.sleep(1100);
        click(web, R.id.closeIv);
        idle(50);
        EventBus.getDefault().unregister(rewards);
        assertEquals(String.valueOf(GoldEvent.POSITION_SIGN_IN), rewards.got.toString());
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void backStepsOnePageAPressAndPaysTheRewardOnce() throws Exception {
        String url = "http://127.0.0.1:18080/Uploads/img/red.png";
        X5WebViewActivity web = open(X5WebViewActivity.class, new Intent().putExtra("Url", url)
                .putExtra("Task", "cashRed").putExtra("ViewTime", 1).putExtra("position", GoldEvent.POSITION_SIGN_IN));
        X5WebView page = (X5WebView) ((ViewGroup) web.findViewById(R.id.fl_web_view_layout)).getChildAt(0);
        // Robolectric's shadow of the inner WebView lets the test fill the back history, and the
        // last pushed entry becomes the current page.
        ShadowWebView history = shadowOf((WebView) page.getView());
        history.pushEntryToHistory(url);
        history.pushEntryToHistory(url + "?2");
        history.pushEntryToHistory(url + "?3");
        click(web, R.id.btn_back);
        assertEquals(url + "?2", page.getUrl());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(url, page.getUrl());
        assertFalse(web.isFinishing());

        Rewards rewards = new Rewards();
        EventBus.getDefault().register(rewards);
        Thread.sleep(1100);
        history.pushEntryToHistory(url + "?2");
        history.pushEntryToHistory(url + "?3");
        click(web, R.id.btn_back);
        click(web, R.id.btn_back);
        idle(50);
        EventBus.getDefault().unregister(rewards);
        assertEquals(String.valueOf(GoldEvent.POSITION_SIGN_IN), rewards.got.toString());
        assertEquals(url, page.getUrl());
    }
}
