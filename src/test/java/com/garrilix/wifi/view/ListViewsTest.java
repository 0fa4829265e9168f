/*
 * Tests the load-more list. With loading enabled, an idle scroll calls the load-more listener once
 * and the footer shows loading with a progress bar. After setFootLoading(false, "") the footer
 * shows the end text without a bar, and a further idle scroll loads nothing.
 */
package com.garrilix.wifi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListViewsTest {

    @Test
    public void recordListLoadsMoreAtItsFooterAndShowsTheEnd() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        ScollListView list = new ScollListView(activity, Robolectric.buildAttributeSet().build());
        int[] loads = {0};
        // Counts how many times the list asks for more.
        list.setOnLoadMoreListener(() -> loads[0]++);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("记录一", "记录二")));
        // Loading must be enabled, and the header's last-updated text is then filled in.
        list.setLoadEnable(true);
        assertTrue(list.lastUpdatedTextView.getText().toString().startsWith("最近更新:"));
        // The two short rows fit within 600 px, so the end of the list is in view when the idle
        // scroll state arrives.
        Shots.draw(list, 300, 600);

        // The scroll state is reported directly rather than by a real fling.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        assertEquals("加载中......", list.footerView.stateText.getText().toString());
        assertEquals(View.VISIBLE, list.footerView.progressBar.getVisibility());

        // Even with an empty message, the footer shows the end text and hides its progress bar.
        list.setFootLoading(false, "");
        assertEquals("～没有咯～", list.footerView.stateText.getText().toString());
        assertEquals(View.GONE, list.footerView.progressBar.getVisibility());
        // Once the end has been reached, another idle scroll leaves the count at 1.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads[0]);
        screen.close();
    }
}
