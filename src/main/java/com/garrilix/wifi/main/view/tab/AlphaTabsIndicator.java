/*
 * Builds a row of equal-width text tabs, one per ViewPager page, and keeps the selected tab in
 * step with the pager. setViewPager rebuilds the tabs from TABS and skips the TTTKJ entry unless
 * setShowTTTKJ(true) came first. It sends each tab's click to its page and registers the row as
 * the pager's page listener. onPageSelected then marks the one child whose index equals the page.
 */
package com.garrilix.wifi.main.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.garrilix.wifi.R;

/**
 * Bottom tab row of the home screen, one icon-and-label tab per pager page: 首页, 流量, 视频 (only
 * when the video tab is on), 成语, 我的. A tap switches the pager and the pager's page marks its tab.
 */
public class AlphaTabsIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    /**
     * Array order is tab order; a tab's page index is its child index after skips, so with TTTKJ
     * hidden the 成语 tab gets index 2.
     */
    private static final int[] TABS = {R.string.home_tab_main, R.string.home_tab_ll,
            R.string.home_tab_tttkj, R.string.home_tab_ccy, R.string.home_tab_me};

    private ViewPager viewPager;
    private boolean showTTTKJ;

    public AlphaTabsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Takes effect at the next setViewPager.
     */
    public void setShowTTTKJ(boolean showTTTKJ) {
        this.showTTTKJ = showTTTKJ;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        removeAllViews();
        for (int name : TABS) {
            if (name == R.string.home_tab_tttkj && !showTTTKJ) {
                continue;
            }
            // Read before addView, so the first tab gets 0 and a skipped entry leaves no gap; the
            // pager's pages must be in the same order.
            final int position = getChildCount();
            TextView tab = new TextView(getContext());
            tab.setText(name);
            tab.setTextSize(11);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.home_tab_text));
            tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_tab_icon, 0, 0);
            // false switches the page without the scroll animation.
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position, false));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(this);
        // Marks the page already showing at once, since no page-selected callback comes for it.
        onPageSelected(viewPager.getCurrentItem());
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onPageSelected(int position) {
        // Selected state drives the text colour state list; a position past the last tab leaves
        // every tab unselected.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
