/*
 * Cycles a list of strings by sliding two stacked TextViews upward, one leaving the top as the
 * other enters from below. A global layout listener fills both views once data and a size exist,
 * and startScrolling posts scrollRunnable after interval milliseconds. Each finished slide parks
 * the view that left below the visible area, gives it the next string and posts the next step.
 * currentIndex is shared by the layout listener and the animation end handler.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.garrilix.wifi.R;

import java.util.List;

/**
 * 翻转滚动的textView
 */
public class MarqueeView extends FrameLayout {
    /**
     * Delay in milliseconds between the end of one slide and the next; setInterval changes it from
     * the next posted step on.
     */
    public int interval = 2000;
    /**
     * Used as pixels: the XML value comes from getDimensionPixelSize, and createTextView applies
     * it with COMPLEX_UNIT_PX.
     */
    public int textSize = 16;
    public int textColor = Color.BLACK;
    public int gravity = Gravity.LEFT;

    public TextView firstTextView;
    public TextView secondTextView;

    public boolean paused = false;
    public List<String> marqueeData;
    public int currentIndex = 0;
    public FloatEvaluator evaluator = new FloatEvaluator();

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MarqueeStyle, defStyleAttr, 0);
        interval = typedArray.getInteger(R.styleable.MarqueeStyle_marqueeInterval, interval);
        textSize = typedArray.getDimensionPixelSize(R.styleable.MarqueeStyle_marqueeTextSize, textSize);
        textColor = typedArray.getColor(R.styleable.MarqueeStyle_marqueeTextColor, textColor);
        // Values 0, 1 and 2 map to left, center and right; any other value keeps the left default.
        int align = typedArray.getInt(R.styleable.MarqueeStyle_marqueeTextGravity, 0);
        switch (align) {
            case 0:
                gravity = Gravity.LEFT;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT;
                break;
        }
        typedArray.recycle();
        setupViews();
    }


    /**
     * 初始化控件
     */
    public final void setupViews() {
        // Two children mean the views already exist, so a repeat call adds neither views nor
        // another layout listener.
        if (getChildCount() == 2) {
            return;
        }
        firstTextView = createTextView();
        secondTextView = createTextView();
        addView(firstTextView);
        addView(secondTextView);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered until data is present, so a list set after the
                // first layout is still filled on a later pass.
                if (marqueeData == null||marqueeData.size() == 0) {
                    return;
                }
                MarqueeView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The second view starts one full height below, out of sight; for a 100 px tall
                // view its translationY is 100.
                ViewCompat.setTranslationY(secondTextView, secondTextView.getHeight());
                if (marqueeData.size() == 1){
                    firstTextView.setText(marqueeData.get(currentIndex));
                    secondTextView.setText(marqueeData.get(currentIndex));
                }else {
                    firstTextView.setText(marqueeData.get(currentIndex));
                    secondTextView.setText(marqueeData.get(currentIndex + 1));
                }

                // With data a, b, c, the first view shows a and the second b, and currentIndex
                // becomes 1, the index of the string waiting below.
                currentIndex++;


            }
        });
    }

    /**
     * 创建一个滚动用的TextView
     */
    public final TextView createTextView() {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setSingleLine();
        textView.setTextColor(textColor);
        textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
        return textView;
    }

    public void startScrolling() {
        if (marqueeData == null || marqueeData.size() == 0) {
            return;
        }
        // paused is true while a slide runs, so a call made then posts nothing; the running slide
        // posts the next step itself when it ends.
        if (paused) {
            return;
        }

        // Each animation end posts the next step, so one post starts a cycle that runs until
        // stopScrolling(). A step already waiting is dropped first, so a second call does not
        // start a second cycle.
        removeCallbacks(scrollRunnable);
        postDelayed(scrollRunnable, interval);

    }

    public void stopScrolling() {
        removeCallbacks(scrollRunnable);
    }

    public Runnable scrollRunnable = new Runnable() {

        @Override
        public void run() {
            float firstTranslation = firstTextView.getTranslationY();
            float secondTranslation = secondTextView.getTranslationY();

            // A view resting at 0 slides up to minus the height; any other position slides to 0.
            // With height 100, the first goes from 0 to -100 while the second goes from 100 to 0.
            final float firstToY = firstTranslation == 0 ? -getHeight() : 0;
            final float secondToY = secondTranslation == 0 ? -getHeight() : 0;

            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    firstTextView.setTranslationY(evaluator.evaluate(value, firstTranslation, firstToY));
                    secondTextView.setTranslationY(evaluator.evaluate(value, secondTranslation, secondToY));
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    currentIndex++;
                    // Wraps to 0 after the last string, so with three strings the index runs 1, 2,
                    // 0, 1.
                    if (currentIndex > marqueeData.size()-1){
                        currentIndex = 0;
                    }
                    TextView tv;
                    // The view that ended at minus the height has left the top, so it is parked at
                    // twice the height with the next string. On the next step its non-zero
                    // position sends it back to 0.
                    if (firstTextView.getTranslationY() == -getHeight()) {
                        tv = firstTextView;
                    } else {
                        tv = secondTextView;
                    }
                    tv.setTranslationY(getHeight()*2);
                    tv.setText(marqueeData.get(currentIndex));
                    postDelayed(scrollRunnable, interval);
                    paused = false;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    paused = true;
                }
            });
            // Duration scales with height at six milliseconds per pixel, so a 100 px view slides
            // for 600 ms.
            animator.setDuration(getHeight() * 6).setInterpolator(new LinearInterpolator());
            animator.start();
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScrolling();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMarqueeData(List<String> marqueeData) {
        this.marqueeData = marqueeData;
        // Stores the list reference as given and starts the timed cycle; the layout listener fills
        // in the texts.
        startScrolling();

    }
}
