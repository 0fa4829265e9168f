package com.garrilix.wifi.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.dp.IDPWidget;
import com.garrilix.wifi.luckly.fragment.IdiomGuessFragment;
import com.garrilix.wifi.main.fragment.HomeFlowFragment;
import com.garrilix.wifi.main.fragment.HomeMainFragment;
import com.garrilix.wifi.main.fragment.HomeMeFragment;
import com.garrilix.wifi.main.view.tab.AlphaTabsIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tabs in the order of HomeViewPageEvent: main, LL (traffic), TTTKJ (the draw-video
 * widget, only with the ltv tab), CCY (idiom guess) and me. The traffic page reloads its figures
 * whenever it is selected.
 */
public class HomePagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private final List<Fragment> pages = new ArrayList<>();

    public HomePagerAdapter(FragmentManager fm, boolean isLtvTab, IDPWidget drawWidget) {
        super(fm);
        pages.add(new HomeMainFragment());
        pages.add(new HomeFlowFragment());
        if (isLtvTab) {
            pages.add(drawWidget.getFragment());
        }
        pages.add(new IdiomGuessFragment());
        pages.add(new HomeMeFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Nothing more to bind: the indicator's setViewPager already marks the tab of the page shown.
     */
    public void bindIndicator(AlphaTabsIndicator indicator) {
    }

    @Override
    public void onPageSelected(int position) {
        if (pages.get(position) instanceof HomeFlowFragment) {
            ((HomeFlowFragment) pages.get(position)).refresh();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
