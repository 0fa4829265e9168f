/*
 * Inflates the flow_add_gold_view layout into this window view and keeps its gold child, so that
 * any visibility set on the window is applied to that child first and then to the window itself.
 */
package com.garrilix.wifi.netspeed.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.garrilix.wifi.R;

public class SmallWindowView extends WindowView {

    public View goldView;

    public SmallWindowView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.flow_add_gold_view, this);
        goldView = findViewById(R.id.flow_add_gold_view);
        // When the layout has no view with that id, goldView stays null and setVisibility then
        // changes only this view.
        if(goldView == null){
            return;
        }
        int width = goldView.getLayoutParams().width;
        int height = goldView.getLayoutParams().height;
    }

    @Override
    public void setVisibility(int visibility) {
        if (goldView != null) {
            goldView.setVisibility(visibility);
        }

        super.setVisibility(visibility);
    }
}
