package com.garrilix.wifi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.garrilix.wifi.R;
import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.main.activity.HomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

public class X5WebViewActivityTest extends ScreenTestCase {

    public static class Rewards {
        final StringBuilder got = new StringBuilder();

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
        Thread.sleep(1100);
        click(web, R.id.closeIv);
        idle(50);
        EventBus.getDefault().unregister(rewards);
        assertEquals(String.valueOf(GoldEvent.POSITION_SIGN_IN), rewards.got.toString());
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }
}
