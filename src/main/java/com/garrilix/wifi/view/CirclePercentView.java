/*
 * Draws a square ring indicator: a full background circle and, over it, an arc that starts at 12
 * o'clock and sweeps clockwise 3.6 degrees per unit of percentage. The stroke width is the
 * half-width divided by radius, so radius acts as a thickness divisor. onSizeChanged rebuilds the
 * gradient and clears the cached arc rectangle, which onDraw then recreates. Among the setters,
 * only setPercentage requests a redraw.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.garrilix.wifi.R;

public class CirclePercentView extends View {
    public Paint paint;
    public int bgColor;
    public float percentage;
    public int radius = 8;
    public int progressColor;
    public RectF arcRect;
    public int startColor;
    public int endColor;
    public boolean useGradient;
    public LinearGradient gradient;

    public CirclePercentView(Context context) {
        super(context);
        initPaint();
    }

    public CirclePercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The three-argument constructor reads no attributes, so the colours stay 0 and the radius
        // keeps its default of 8.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView);
        bgColor = ta.getColor(R.styleable.CirclePercentView_circleBgColor, Color.parseColor("#EEEEEE"));
        progressColor = ta.getColor(R.styleable.CirclePercentView_circleProgressColor,Color.parseColor("#12CE8C"));
        radius = ta.getInt(R.styleable.CirclePercentView_circleRadius,8);
        useGradient = ta.getBoolean(R.styleable.CirclePercentView_circleGradient,false);
        startColor = ta.getColor(R.styleable.CirclePercentView_circleStartColor,Color.parseColor("#12CE8C"));
        endColor = ta.getColor(R.styleable.CirclePercentView_circleEndColor,Color.parseColor("#12CE8C"));
        ta.recycle();

        initPaint();
    }

    public CirclePercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    public final void initPaint(){
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int centerX = width / 2;
        // Integer division. Example: width 200 and radius 8 give a centerX of 100 and a stroke of
        // 12, a background circle of radius 94, and an arc rectangle from 6 to 194, so both
        // strokes stay inside the view.
        int strokeWidth = centerX / radius;


        //bg
        paint.setShader(null);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(bgColor);
        canvas.drawCircle(centerX, centerX, centerX - (strokeWidth / 2), paint);

        // Built again after a size or radius change, which clear it.
        if(arcRect == null){
            arcRect = new RectF(strokeWidth / 2, strokeWidth / 2, centerX * 2 - (strokeWidth / 2), centerX * 2 - (strokeWidth / 2));
        }

        //progress
        if(useGradient){
            paint.setShader(gradient);
        }else{
            paint.setColor(progressColor);
        }
        // A percentage of 0 to 100 maps to 0 to 360 degrees; for example, 25 gives 90 degrees, a
        // quarter ring ending at 3 o'clock.
        canvas.drawArc(arcRect, -90, 3.6F * percentage, false, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Forces the height to equal the measured width, which onDraw relies on when it uses
        // centerX for both axes.
        setMeasuredDimension(getMeasuredWidth(),getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        arcRect = null;

        // The gradient runs top to bottom along the right edge, using the colours held at this
        // moment. Changing the start or end colour later has no visible effect until the next size
        // change builds the gradient again.
        gradient = new LinearGradient(getWidth(), 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.MIRROR);
    }

    /**
     * Like the other colour and gradient setters, this does not invalidate; the change appears on
     * the next redraw, such as the one setPercentage requests.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setGradient(boolean useGradient){
        this.useGradient = useGradient;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        arcRect = null;
    }

    @Keep
    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }
}
