/*
 * Carries the page index that a home pager event targets, remapping one index according to a flag
 * read at construction.
 */
package com.garrilix.wifi.bean;

import com.garrilix.wifi.main.activity.HomeActivity;

public class HomeViewPageEvent {

    public static int HOME_MAIN_PAGE = 0;
    public static int HOME_LL_PAGE = 1;
    public static int HOME_TTTKJ_PAGE = 2;
    public static int HOME_CCY_PAGE = 3;
    public static int HOME_ME_PAGE = 4;


    private int position;

    public HomeViewPageEvent(int position) {
        // With HomeActivity.isLtvTab false, index 3 is stored as 2. The flag is read only here,
        // and setPosition skips this remap.
        if (!HomeActivity.isLtvTab && position == HOME_CCY_PAGE){
            this.position = 2;
        } else {
            this.position = position;
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
