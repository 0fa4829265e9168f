/*
 * Tests the floating button view, which puts its root in a window of its own. It checks that the
 * root attaches after the main looper runs and is drawn amber. Taps post a FloatWindowEvent over
 * EventBus and drags do not. Hiding and destroying detach the root. The test class is itself the
 * subscriber and counts the events in taps.
 */
package com.garrilix.wifi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.garrilix.wifi.bean.FloatWindowEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatOpenPreViewTest {
    /**
     * The number of FloatWindowEvent posts received while this instance is registered.
     */
    private int taps;

    @Subscribe
    public void onFloatWindow(FloatWindowEvent event) {
        taps++;
    }

    @Test
    public void floatButtonLivesInItsOwnWindowAndReportsTaps() throws InterruptedException {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        FloatOpenPreView view = new FloatOpenPreView(activity, Robolectric.buildAttributeSet().build());
        // The root is attached only once queued main-looper work has run.
        ShadowLooper.idleMainLooper();
        assertTrue(view.rootView.isAttachedToWindow());
        Shots.assertColor(Color.parseColor("#FFC107"), Shots.draw(view.rootView, 56, 56).getPixel(28, 4));

        EventBus.getDefault().register(this);
        view.rootView.performClick();
        // A drag must not count as a tap, so exactly one event is expected after the tap and the
        // drag.
        Shots.drag(view.rootView);
        ShadowLooper.idleMainLooper();
        EventBus.getDefault().unregister(this);
        assertEquals(1, taps);

        // Hiding removes the root from its window. Showing again adds it back after the looper
        // runs.
        view.setVisibility(View.INVISIBLE);
        assertFalse(view.rootView.isAttachedToWindow());
        view.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper();
        assertTrue(view.rootView.isAttachedToWindow());
        // The real sleep gives the edge snap time before destroy. After destroy, the root must be
        // detached.
        view.snapToEdge(0);
        Thread.sleep(200);
        view.destroy();
        ShadowLooper.idleMainLooper();
        assertFalse(view.rootView.isAttachedToWindow());
        screen.close();
    }
}
