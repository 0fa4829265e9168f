/*
 * Draws a circular progress dial: a faint background ring, a centred percentage label, a white arc
 * from 6 o'clock sweeping clockwise, and a dot image at the arc's end. Progress is set directly by
 * setProgress or stepped by a ValueAnimator from animateProgress, and each cancels any running
 * animation so only one source writes it. All geometry comes from the width captured in
 * onSizeChanged, so the view is drawn as if square.
 */
package com.garrilix.wifi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.ScreenUtils;

/**
 * 自定义圆形进度条
 */

public class CircleProgress extends View {

    public Paint ringPaint;
    public Paint arcPaint;
    public Paint textPaint;
    public Paint dotPaint;

    public int ringColor;
    public float ringStrokeWidth;

    public float arcStrokeWidth;
    public int arcColor;

    public int textColor;
    public float textSize;


    //进度
    public float progress = 0;
    //最大进度值
    public int maxValue;


    public RectF arcRect;

    public float padding;
    public Matrix matrix;

    public  Path arcPath;

    public PathMeasure pathMeasure;

    public float[] dotPosition;
    public float[] dotTangent;

    public Bitmap thumbBitmap;
    public ValueAnimator animator;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    public final void init(Context context) {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ringColor = Color.parseColor("#33FFFFFF");
        ringStrokeWidth = ScreenUtils.dpToPx(context, 2.0f);
        arcStrokeWidth = ScreenUtils.dpToPx(context, 3.0f);
        arcColor = Color.WHITE;
        textColor = Color.WHITE;
        textSize = ScreenUtils.spToPx(context, 28.0f);
        maxValue = 100;
        padding = ScreenUtils.dpToPx(context, 8.0f);
        matrix = new Matrix();
        dotPosition = new float[2];
        dotTangent = new float[2];
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.white_round);
        arcRect = new RectF();
        arcPath = new Path();
        pathMeasure = new PathMeasure();
    }

    /**
     * Each call cancels the previous animator and starts a new one in whole-number steps.
     */
    public void animateProgress(int start,int end,long duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(start,end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::updateProgress);
        animator.start();
    }

    /**
     * Set from the width in onSizeChanged; zero until the view is first sized.
     */
    public int center;
    public int viewSize;

    private void updateProgress(ValueAnimator animation) {
        // ofInt produces Integer values, hence the cast.
        progress = (int) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制外层背景环
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringStrokeWidth);
        ringPaint.setAntiAlias(true);
        // The radius is inset by half the ring stroke plus the padding, so the stroke stays inside
        // the view.
        canvas.drawCircle(center, center, center - ringStrokeWidth / 2.0f - padding, ringPaint);

        //绘制文本
        textPaint.setStrokeWidth(0);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.MONOSPACE);
        // Percent of max, truncated. Example: max 200 and progress 75 give 37.5, shown as 37%.
        int percent = (int) (progress / (maxValue * 1.0f) * 100);
        String text = "";
        if (percent == 0) {
            text = "0" + "%";
        } else {
            text = percent + "%";
        }
        float textWidth = textPaint.measureText(text);
        textPaint.setTextSize(textSize);
        // The x offset centres the text by its measured width, and a baseline a third of the text
        // size below the centre roughly centres the digits vertically.
        canvas.drawText(text, center - textWidth / 2, center + textSize / 3, textPaint);


        //绘制圆弧
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcStrokeWidth);
        arcPaint.setColor(arcColor);
        arcRect.left = arcStrokeWidth / 2.0f + padding;
        arcRect.top = arcStrokeWidth / 2.0f + padding;
        arcRect.right = viewSize - arcStrokeWidth / 2.0f - padding;
        arcRect.bottom = viewSize - arcStrokeWidth / 2.0f - padding;
        // The sweep is progress's share of 360 degrees, starting at 90, the bottom. Example: max
        // 100 and progress 25 sweep 90 degrees, ending at 9 o'clock.
        canvas.drawArc(arcRect, 90, progress * 360 / maxValue, false, arcPaint);

        //获取圆弧path
        arcPath.reset();
        // The same arc is built as a Path so PathMeasure can locate its end point.
        arcPath.addArc(arcRect, 90, progress * 360 / maxValue);

        //获取小白点相关数据
        pathMeasure.setPath(arcPath, false);
        // The point at full path length is the arc's end, which is where the dot is drawn. An
        // empty arc (progress 0) has no length, so the dot stays at its start, 6 o'clock.
        dotPosition[0] = arcRect.centerX();
        dotPosition[1] = arcRect.bottom;
        pathMeasure.getPosTan(pathMeasure.getLength(), dotPosition, dotTangent);


        //绘制小白点
        matrix.reset();
        // The image is doubled in size and shifted back by its original width and height, which is
        // half the scaled size, so it is centred on the dot. Example: a 20 px image becomes 40 px,
        // with its top-left corner 20 px above and left of the dot.
        matrix.postScale(2, 2);
        matrix.postTranslate(dotPosition[0] - thumbBitmap.getWidth(), dotPosition[1] - thumbBitmap.getHeight());
        canvas.drawBitmap(thumbBitmap, matrix, dotPaint);
        dotPaint.setColor(Color.WHITE);
        // A 5 px white circle is drawn over the centre of the image.
        canvas.drawCircle(dotPosition[0], dotPosition[1], 5, dotPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewSize = w;
        center = w / 2;
    }

    public void setMax(int max) {
        maxValue = max;
    }

    /**
     * Cancels a running animation first, so the next animator update does not replace this value.
     */
    public void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
        }
        this.progress = progress;
        invalidate();
    }

}
