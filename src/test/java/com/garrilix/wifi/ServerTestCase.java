package com.garrilix.wifi;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.bean.BannerBean;
import com.garrilix.wifi.listener.BannerDataListener;
import com.garrilix.wifi.listener.GoldUpdateListener;
import com.garrilix.wifi.utils.HttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.Server;

/**
 * Runs each test against a fresh stand-in server on the port R.string.server_url names, and drops
 * the sticky events a test leaves. Answers reach the callbacks through the main looper, which
 * await() runs; each callback records what it got and on which thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    protected final Context context = RuntimeEnvironment.getApplication();
    /** What the callbacks got, in order, each ending in "@main" when it ran on the main thread. */
    protected final List<String> calls = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        Server.start();
    }

    @After
    public void stopServer() {
        Server.stop();
        EventBus.getDefault().removeAllStickyEvents();
    }

    protected void record(Object... values) {
        StringBuilder call = new StringBuilder();
        for (Object value : values) {
            call.append(call.length() == 0 ? "" : " ").append(value);
        }
        calls.add(call + (Looper.getMainLooper().isCurrentThread() ? "@main" : "@other"));
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        poll(0, condition);
    }

    /** Runs the main looper, its clock moving on by step ms each time, until the condition holds (five seconds at most). */
    protected static void poll(long step, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A new device's sid, as the server hands it out. */
    protected String newUser() throws InterruptedException {
        String[] sid = new String[1];
        HttpUtils.post(context, "api/config", Collections.singletonMap("sid", ""), AppConfigBean.class,
                new HttpUtils.Callback<AppConfigBean>() {
                    @Override
                    public void onResponse(int code, String msg, AppConfigBean data) {
                        sid[0] = data.getSid();
                    }

                    @Override
                    public void onFailure(String error) {
                    }
                });
        await(() -> sid[0] != null);
        return sid[0];
    }

    /** A screen as the models see it: a Context that takes gold updates and banners. */
    protected class Host extends ContextWrapper implements GoldUpdateListener, BannerDataListener {
        Host() {
            super(context);
        }

        @Override
        public void onGoldUpdate(int gold, String did) {
            record("gold", gold, did);
        }

        @Override
        public void onErrorMessage(String errMsg) {
            record("goldError", errMsg);
        }

        @Override
        public void onBannersLoaded(List<BannerBean> banners) {
            record("banners", banners.size(), banners.get(0).getPhoto(), banners.get(0).getUrl());
        }

        @Override
        public void onBannerAdError(int errCode, String errMsg) {
            record("bannerError", errCode, errMsg);
        }
    }
}
