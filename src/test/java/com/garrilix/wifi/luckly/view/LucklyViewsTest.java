/*
 * Checks the lottery screen's custom views inside a bare activity. Native graphics mode makes
 * drawing real, so the flip card's colour can be read from a rendered bitmap. The marquee is
 * driven by moving the main looper's clock.
 */
package com.garrilix.wifi.luckly.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.garrilix.wifi.R;
import com.garrilix.wifi.view.Shots;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LucklyViewsTest {
    /**
     * Built for each test instance, and so for each test, and closed after every test.
     */
    private final ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = screen.get();

    @After
    public void closeScreen() {
        screen.close();
    }

    @Test
    public void flipCardShowsTheFlipsLeft() {
        FlipCardView view = new FlipCardView(activity, Robolectric.buildAttributeSet().build());
        view.setFlipNum(3);
        assertEquals("3", view.flipCardText.getText().toString());
        // The view is drawn at 200 × 40, and the pixel at (10, 15) is compared with the colour
        // #FFD54F.
        Shots.assertColor(Color.parseColor("#FFD54F"), Shots.draw(view, 200, 40).getPixel(10, 15));
    }

    @Test
    public void marqueeScrollsToTheNextLineEveryIntervalAlsoWhenItsDataIsSetAgain() {
        // The attributes are passed as a set, the way a layout would give them: a 1000 ms
        // interval, red text, centred, 20 px.
        MarqueeView view = new MarqueeView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.marqueeInterval, "1000")
                .addAttribute(R.attr.marqueeTextColor, "#FF0000")
                .addAttribute(R.attr.marqueeTextGravity, "center")
                .addAttribute(R.attr.marqueeTextSize, "20px")
                .build());
        // The 300 × 40 size gives the lines room to be laid out and moved.
        activity.setContentView(view, new FrameLayout.LayoutParams(300, 40));
        view.setMarqueeData(Arrays.asList("甲中奖10元", "乙中奖20元", "丙中奖30元"));
        ShadowLooper.idleMainLooper();
        assertEquals("甲中奖10元", view.firstTextView.getText().toString());
        assertEquals(Color.RED, view.firstTextView.getCurrentTextColor());
        assertEquals(Gravity.CENTER, view.firstTextView.getGravity());
        assertEquals(20f, view.firstTextView.getTextSize(), 0f);
        // Setting the same lines a second time must still leave the scroll to happen after one
        // interval.
        view.setMarqueeData(Arrays.asList("甲中奖10元", "乙中奖20元", "丙中奖30元"));

        // The clock moves 1000 + 240 + 20 = 1260 ms, past the 1000 ms interval. By then the second
        // line has settled at translation 0, and the third waits in the first view.
        ShadowLooper.idleMainLooper(1000 + 40 * 6 + 20, TimeUnit.MILLISECONDS);
        assertEquals(0f, view.secondTextView.getTranslationY(), 0f);
        assertEquals("乙中奖20元", view.secondTextView.getText().toString());
        assertEquals("丙中奖30元", view.firstTextView.getText().toString());
    }
}
