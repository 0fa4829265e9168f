/*
 * Drives the launch sequence end to end: the welcome screen, then the guide with its agreement
 * dialog, then the splash, then the home. A second launch skips the guide and keeps the same
 * session id. The other two tests pin down how the guide's timeout message and the server's config
 * decide what the splash opens. Each test grants the runtime permissions first so that no
 * permission request interrupts the chain of started screens.
 */
package com.garrilix.wifi.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Message;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.dialog.fragment.AgreementDialog;
import com.garrilix.wifi.main.model.AppConfigManager;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.v.sample.MainActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;

import server.Server;

public class FirstRunTest extends ScreenTestCase {

    @Test
    public void theFirstRunPassesTheGuideAndTheSecondLaunchGoesStraightToTheSplash() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        open(WelcomeActivity.class, null);
        GuideActivity guide = follow(GuideActivity.class);
        // Advancing the looper 200 ms lets the guide show its agreement dialog before it is looked
        // up by tag.
        idle(200);
        AgreementDialog agreement = (AgreementDialog) guide.getSupportFragmentManager().findFragmentByTag("UserAgreementDialog");
        agreement.getView().findViewById(R.id.agreeBtn).performClick();
        // await polls until some screen has been started, so the sid is read only after agreeing
        // has run its course.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        String sid = UserManager.getInstance(app).getString("sid", "");

        follow(HomeSplashActivity.class);
        idle(100);
        follow(HomeActivity.class);

        // The second launch must go straight to the splash, and the sid comparison below shows
        // that no new user was created on the way.
        open(WelcomeActivity.class, null);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        follow(HomeSplashActivity.class);
        assertEquals(sid, UserManager.getInstance(app).getString("sid", ""));
    }

    @Test
    public void aConfigAnswerAfterTheTimeoutOpensNoSecondSplash() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Resetting the shared static config makes isNewConfig wait for this test's own server
        // answer rather than one left by an earlier test.
        AppConfigManager.config = new AppConfigBean();
        GuideActivity guide = open(GuideActivity.class, null);
        idle(200);
        ((AgreementDialog) guide.getSupportFragmentManager().findFragmentByTag("UserAgreementDialog")).getView()
                .findViewById(R.id.agreeBtn).performClick();
        // Delivering message 10000 straight to the guide's handler before the config arrives must
        // start the splash on its own.
        guide.handleMsg(Message.obtain(null, 10000));
        assertEquals(HomeSplashActivity.class.getName(), started().getComponent().getClassName());
        await(() -> AppConfigManager.config.isNewConfig());
        // Once the late config has arrived nothing more is started, so the splash is not opened a
        // second time.
        assertNull(started());
    }

    @Test
    public void theServersConfigChoosesTheHomeTheSplashOpens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Skipping the guide and setting the test server's toMainActivity to 1 make the config
        // select MainActivity as the home the splash starts.
        Hawk.put("KEY_SHOW_GUIDE", false);
        Server.toMainActivity = 1;
        AppConfigManager.config = new AppConfigBean();
        new AppConfigManager(null).requestConfig("");
        await(() -> AppConfigManager.config.isNewConfig());
        open(HomeSplashActivity.class, null);
        idle(100);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }
}
