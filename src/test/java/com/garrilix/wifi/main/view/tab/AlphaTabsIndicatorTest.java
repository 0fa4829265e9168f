/*
 * Verifies that AlphaTabsIndicator builds one tab per pager page, moves the pager when a tab is
 * clicked, and follows the pager when the page changes from elsewhere. A minimal four-page adapter
 * backs the pager. Native graphics mode lets the indicator be drawn to a bitmap so that the
 * selected and unselected colours can be sampled.
 */
package com.garrilix.wifi.main.view.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrilix.wifi.view.Shots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlphaTabsIndicatorTest {

    @Test
    public void tabsSwitchThePagerAndFollowIt() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        ViewPager pager = new ViewPager(activity);
        // Four plain pages are enough for the indicator to create four tabs. isViewFromObject
        // matches each page to itself because instantiateItem returns the view it adds.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        AlphaTabsIndicator tabs = new AlphaTabsIndicator(activity, Robolectric.buildAttributeSet().build());
        tabs.setShowTTTKJ(false);
        tabs.setViewPager(pager);

        assertEquals(4, tabs.getChildCount());
        assertEquals("成语", ((TextView) tabs.getChildAt(2)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        // Clicking tab 2 must move the pager there and move the selection off tab 0.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());

        // A page change made without animation, and not through a tab, must still move the
        // selection to tab 3.
        pager.setCurrentItem(3, false);
        assertTrue(tabs.getChildAt(3).isSelected());
        // In the 400 by 60 drawing, x 350 falls in the last tab and x 50 in the first, so one
        // pixel from each checks the selected and unselected colours.
        Bitmap shot = Shots.draw(tabs, 400, 60);
        Shots.assertColor(Color.parseColor("#FF6A00"), shot.getPixel(350, 16));
        Shots.assertColor(Color.parseColor("#CCCCCC"), shot.getPixel(50, 16));
        screen.close();
    }
}
