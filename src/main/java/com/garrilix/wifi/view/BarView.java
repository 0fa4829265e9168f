package com.garrilix.wifi.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * A settings row: a label on the left, an optional note on the right and a divider under it.
 */
public class BarView extends FrameLayout {
    private final TextView leftTv;
    private final TextView rightTv;
    private final View line;

    public BarView(Context context) {
        super(context);
        inflate(context, R.layout.bar_view, this);
        leftTv = findViewById(R.id.leftTv);
        rightTv = findViewById(R.id.rightTv);
        line = findViewById(R.id.line);
    }

    public void setLeftText(String text) {
        leftTv.setText(text);
    }

    public TextView getRightTextView() {
        return rightTv;
    }

    public void setLine(boolean show) {
        line.setVisibility(show ? VISIBLE : GONE);
    }
}
