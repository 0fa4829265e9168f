/*
 * Robolectric test that StatusBarHeightView built with no attributes measures to the platform
 * status_bar_height dimension, and with statusBarMode "padding" takes that dimension as its top
 * padding instead.
 */
package com.garrilix.wifi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.garrilix.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusBarHeightViewTest {

    @Test
    public void takesTheStatusBarHeightAsItsHeightOrAsTopPadding() {
        Context context = RuntimeEnvironment.getApplication();
        int statusBar = context.getResources().getDimensionPixelSize(
                context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // Requires a real height first, so the equality checks below cannot pass on a zero
        // dimension.
        assertTrue(statusBar > 0);

        StatusBarHeightView spacer = new StatusBarHeightView(context, Robolectric.buildAttributeSet().build());
        // AT_MOST 500 leaves the height to the view; an EXACTLY spec would force 500 whatever the
        // view chose.
        spacer.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(statusBar, spacer.getMeasuredHeight());

        StatusBarHeightView padded = new StatusBarHeightView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.statusBarMode, "padding").build());
        // Read with no measure pass, so the padding must already be set when the view is
        // constructed.
        assertEquals(statusBar, padded.getPaddingTop());
    }
}
