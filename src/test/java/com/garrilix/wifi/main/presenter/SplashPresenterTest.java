/*
 * Tests SplashPresenter against a bare FragmentActivity with a detached ad frame and a hidden
 * container. An EventBus subscription, registered in setUp and removed in tearDown, counts
 * CloseHomeSplashEvent posts. One test checks that the ad is added, the container shown and the
 * close posted exactly once, even after the timeout window passes. The other checks that asking
 * for permissions comes before any ad.
 */
package com.garrilix.wifi.main.presenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.garrilix.wifi.bean.CloseHomeSplashEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashPresenterTest {
    /**
     * CloseHomeSplashEvent deliveries seen since setUp; the tests compare it to 0 or 1.
     */
    private int closes;
    private ActivityController<FragmentActivity> screen;
    private FragmentActivity activity;
    private FrameLayout adFrame;
    private RelativeLayout adContainer;
    private SplashPresenter presenter;

    @Subscribe
    public void onClose(CloseHomeSplashEvent event) {
        closes++;
    }

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = screen.get();
        adFrame = new FrameLayout(activity);
        adContainer = new RelativeLayout(activity);
        // Starting out GONE lets the test see that loading the ad makes the container visible.
        adContainer.setVisibility(View.GONE);
        presenter = new SplashPresenter(activity, adFrame, adContainer);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        screen.close();
    }

    @Test
    public void splashShowsItsAdThenClosesOnceAndTheTimeoutStaysQuiet() {
        presenter.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, adContainer.getVisibility());
        assertEquals(1, adFrame.getChildCount());
        assertEquals(1, closes);
        // Six more seconds of main-looper time run past any pending timeout, and the count staying
        // at 1 means the close is not posted again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, closes);
    }

    @Test
    public void missingPermissionsAreAskedWithCode1000BeforeAnyAd() {
        presenter.loadAdAfterPermissions();
        shadowOf(Looper.getMainLooper()).idle();

        // No permission was granted here, so the presenter requests them with code 1000 and
        // neither adds an ad nor posts a close.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, adFrame.getChildCount());
        assertEquals(0, closes);
    }
}
