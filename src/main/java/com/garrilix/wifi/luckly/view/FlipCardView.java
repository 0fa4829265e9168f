/*
 * Wraps an inflated flip_card_view layout, exposes its count text through setFlipNum, and relays
 * animation callbacks it receives to an optional listener.
 */
package com.garrilix.wifi.luckly.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * 翻牌次数的view
 */
public class FlipCardView extends LinearLayout implements Animation.AnimationListener {
    public TextView flipCardText;
    public Context context;

    public FlipCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    public FlipCardView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView() {
        // Inflated without a parent, so the root's layout attributes are not applied; addView then
        // attaches it with this layout's default params.
        FrameLayout flipCardView = (FrameLayout) LinearLayout.inflate(context,R.layout.flip_card_view,null);
        TextView guessCardTv = flipCardView.findViewById(R.id.guessCardTv);
        flipCardText = flipCardView.findViewById(R.id.flipCardTv);
        this.addView(flipCardView);
    }

    public Animation.AnimationListener animationListener;
    @Override
    public void onAnimationStart(Animation animation) {
        // Each of the three callbacks is forwarded only when a listener was set; with none, the
        // callbacks do nothing.
        if (animationListener != null) {
            animationListener.onAnimationStart(animation);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animationListener != null) {
            animationListener.onAnimationEnd(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (animationListener != null) {
            animationListener.onAnimationRepeat(animation);
        }
    }

    public void setAnimationListener(Animation.AnimationListener listener){
        animationListener = listener;
    }

    /**
     * Shows the number as decimal text, so 3 becomes "3". This relies on initView having run,
     * which both constructors do.
     */
    public void setFlipNum(int num){
        flipCardText.setText(String.valueOf(num));
    }

}
