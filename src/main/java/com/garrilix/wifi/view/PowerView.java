/*
 * Draws a battery-style meter: a row of equal rounded blocks, the leftmost ones filled in a
 * progress color, with a battery outline bitmap stretched over the whole view. Margins and gap are
 * fixed in dp at construction, and block size is derived once the view has a size. startAnimation
 * builds an endlessly repeating animator whose values feed setProgress, while the running flag
 * lets stopAnimation and reset silence it.
 */
package com.garrilix.wifi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DimenUtils;

public class PowerView extends View {

    public Paint backgroundPaint;

    public Paint progressPaint;

    public Bitmap batteryBg;

    public int leftMargin;

    public int rightMargin;

    public int topMargin;

    public int blockWidth;

    public int blockHeight;

    public int gap;

    /**
     * Sets both how many blocks are laid out and the top of the animator's range, so changing it
     * resizes every block.
     */
    public int segmentCount = 5;

    /**
     * Number of blocks drawn filled, counted from the left; zero or less fills none.
     */
    public int progress;

    public ValueAnimator animator;

    /**
     * Checked by the update listener so values arriving after stopAnimation or reset don't
     * overwrite the progress they set.
     */
    public boolean running;

    public Rect bounds;

    public PowerView(Context context) {
        this(context, null);
    }

    public PowerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PowerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void stopAnimation(){
        running = false;
        if (animator!=null){
            animator.cancel();
        }
    }

    public void reset(){
        stopAnimation();
        progressPaint.setColor(Color.parseColor("#FD513C"));
        // Fills every block, so a reset shows a full meter in the alternate color.
        setProgress(segmentCount);
    }

    public final void initView(Context context) {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#33FFFFFF"));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#36E2A7"));

        batteryBg = BitmapFactory.decodeResource(getResources(), R.mipmap.battery_white_bg);

        leftMargin = DimenUtils.dpToPx(context, 10.0f);
        rightMargin = DimenUtils.dpToPx(context, 16.0f);
        topMargin = DimenUtils.dpToPx(context, 8.0f);
        gap = DimenUtils.dpToPx(context, 4.5f);
    }

    public final void setupAnimator() {
        // Runs from 0 to one past segmentCount, so each two-second cycle passes through an empty
        // meter and every fill level.
        animator = ValueAnimator.ofInt(0, segmentCount + 1);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (running) {
                    setProgress(value);
                }
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < segmentCount; i++) {
            // Block i starts after i widths and i gaps past the left margin.
            int left = leftMargin + i * (blockWidth + gap);
            int top = topMargin;
            int right = left + blockWidth;
            int bottom = top + blockHeight;
            canvas.drawRoundRect(left, top, right, bottom,10,10, backgroundPaint);
        }
        if (progress > 0) {
            for (int i = 0; i < progress; i++) {
                int left = leftMargin + i * (blockWidth + gap);
                int top = topMargin;
                int right = left + blockWidth;
                int bottom = top + blockHeight;
                canvas.drawRoundRect(left, top, right, bottom,10,10, progressPaint);
            }
        }

        // Drawn last so the outline covers the blocks; a null source rect stretches the whole
        // bitmap into bounds.
        canvas.drawBitmap(batteryBg, null, bounds, null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds = new Rect(0, 0, w, h);

        // 计算每个矩形的宽度
        blockWidth = (w - leftMargin - rightMargin - (segmentCount - 1) * gap) / segmentCount;
        // Top and bottom margins are equal. For width, with w 300, margins 10 and 16 and a gap of
        // 4 pixels, (300 - 10 - 16 - 16) / 5 gives 51, the remainder dropped.
        blockHeight = h - topMargin * 2;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets this run off the UI thread; the redraw comes later.
        postInvalidate();
    }

    public void startAnimation() {
        // Keeps a second call from building another animator while one runs.
        if (running){
            return;
        }
        progressPaint.setColor(Color.parseColor("#37E057"));
        setupAnimator();
        running = true;
        animator.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null) {
            // Picks up an animator paused on detach; resuming one that isn't paused does nothing.
            animator.resume();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // The animator repeats forever; paused off screen, it no longer ticks or holds this view,
        // and it goes on if the view is attached again.
        if (animator != null) {
            animator.pause();
        }
        super.onDetachedFromWindow();
    }
}
