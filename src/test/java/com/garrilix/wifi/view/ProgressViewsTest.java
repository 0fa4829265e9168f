/*
 * Pixel tests, with native graphics, of the custom progress views: the percent circle, the circle
 * progress, the battery power bars, the speed dashboard and two wave fills. Each view is built
 * from an attribute set and drawn into a bitmap by Shots. The pixels checked are chosen by their
 * position relative to the view centre, which decides whether the arc or fill should cover them.
 */
package com.garrilix.wifi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.garrilix.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void circlePercentArcGrowsClockwiseFromTwelveOverTheBackgroundRing() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.circleBgColor, "#0000FF")
                .addAttribute(R.attr.circleProgressColor, "#FF0000")
                .addAttribute(R.attr.circleRadius, "8")
                .build();
        CirclePercentView view = new CirclePercentView(context, attrs);
        // In a 200 x 200 view, (166,34) is 66 px right of and 66 px above the centre, 45 degrees
        // clockwise from twelve. With no progress it shows the blue background ring.
        assertEquals(Color.BLUE, Shots.draw(view, 200, 200).getPixel(166, 34));

        // 25% spans twelve to three o'clock. It covers the 45-degree point but not (34,166), which
        // sits at 225 degrees.
        view.setPercentage(25);
        Bitmap shot = Shots.draw(view, 200, 200);
        assertEquals(Color.RED, shot.getPixel(166, 34));
        assertEquals(Color.BLUE, shot.getPixel(34, 166));
        // A view built without attributes must still draw.
        Shots.draw(new CirclePercentView(context), 200, 200);
    }

    @Test
    public void circleProgressDrawsItsArcFromSixOClock() {
        CircleProgress view = new CircleProgress(context, Robolectric.buildAttributeSet().build());
        Bitmap empty = Shots.draw(view, 200, 200);
        // (36,164) is 45 degrees past six o'clock and nearly transparent at zero progress. The
        // point straight below the centre, at six o'clock, is already white.
        assertTrue(Color.alpha(empty.getPixel(36, 164)) < 100);
        Shots.assertColor(Color.WHITE, empty.getPixel(100, 188));
        // 25% from six o'clock reaches nine, so the 45-degree point turns white.
        view.setProgress(25);
        Shots.assertColor(Color.WHITE, Shots.draw(view, 200, 200).getPixel(36, 164));
    }

    @Test
    public void powerViewFillsItsBarsAndAnimatesWhileCharging() {
        PowerView view = new PowerView(context, Robolectric.buildAttributeSet().build());
        // At progress 2 the bar at x = 48 is green. The bar at x = 75 is unfilled and drawn with
        // alpha 0x33.
        view.setProgress(2);
        Bitmap shot = Shots.draw(view, 160, 80);
        Shots.assertColor(Color.parseColor("#36E2A7"), shot.getPixel(48, 40));
        assertEquals(0x33, Color.alpha(shot.getPixel(75, 40)));

        view.reset();
        Shots.assertColor(Color.parseColor("#FD513C"), Shots.draw(view, 160, 80).getPixel(129, 40));

        // 1.1 s of looper time advances the charging animation above zero and colors the first
        // bar.
        view.startAnimation();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(view.progress > 0);
        Shots.assertColor(Color.parseColor("#37E057"), Shots.draw(view, 160, 80).getPixel(21, 40));
        view.stopAnimation();

        // The animation starts while the view is attached, then the screen closes. Progress must
        // be back at 0 after the looper runs.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.get().setContentView(view);
        view.startAnimation();
        screen.close();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertEquals(0, view.progress);
    }

    @Test
    public void speedDashboardMovesItsThumbToTheSpeed() {
        SpeedDashboardView view = new SpeedDashboardView(context, Robolectric.buildAttributeSet().build());
        view.setRange(80, 10);
        assertTrue(Color.alpha(Shots.draw(view, 300, 270).getPixel(12, 105)) < 200);
        // The dashboard's thumb at (12,105) turns white once the speed animation has run for a
        // second.
        view.setSpeed(10 * 1024 * 1024, 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Shots.assertColor(Color.WHITE, Shots.draw(view, 300, 270).getPixel(12, 105));

        view.setSpeed(512 * 1024, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 512 × 1024 bytes × 8 bits / 1024² = 4, so the value is kept in megabits.
        assertEquals(4, view.speedValue, 0.01);
        // 100 bytes × 8 = 800 bits, which the dashboard shows as 800.0bps.
        view.setSpeed(100, 1);
        List<String> texts = new ArrayList<>();
        // The Canvas subclass records every drawText call instead of drawing it, so the label text
        // can be checked.
        view.draw(new Canvas(Shots.draw(view, 300, 270)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        assertTrue(texts.toString(), texts.contains("800.0bps"));
    }

    @Test
    public void waveViewsFillUpToTheirProgress() {
        // The wave attributes set the maximum to 100 and the progress to 50, so the views start
        // half full.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.waveColor, "#0000FF")
                .addAttribute(R.attr.waveAmplitude, "2px")
                .addAttribute(R.attr.waveMax, "100")
                .addAttribute(R.attr.waveProgress, "50")
                .build();
        ColumnWaveProgressView column = new ColumnWaveProgressView(context, attrs);
        Bitmap shot = Shots.draw(column, 100, 100);
        // At half full, (50,20) lies above the level and is transparent, while (50,70) lies below
        // it and is strongly green. At 100 the top point is blue.
        assertEquals(0, Color.alpha(shot.getPixel(50, 20)));
        assertTrue(Color.green(shot.getPixel(50, 70)) > 150);
        column.setProgress(100);
        Shots.assertColor(Color.BLUE, Shots.draw(column, 100, 100).getPixel(50, 20));

        FlowWaveProgressView flow = new FlowWaveProgressView(context, attrs);
        flow.setProgress(0);
        // At 0 the flow view shows its own green at (100,150). At 80 the blue wave covers that
        // point. At 100 x 100 the pixel (20,80) stays transparent.
        Shots.assertColor(Color.parseColor("#0EC872"), Shots.draw(flow, 200, 200).getPixel(100, 150));
        flow.setProgress(80);
        Shots.assertColor(Color.BLUE, Shots.draw(flow, 200, 200).getPixel(100, 150));
        assertEquals(0, Color.alpha(Shots.draw(flow, 100, 100).getPixel(20, 80)));
    }
}
