/*
 * Draws a round progress gauge: a filled disc, a liquid fill clipped to that disc whose level
 * follows progress out of max, and an outer ring. The fill is drawn twice from one sine table,
 * each time shifted by its own phase, so two wave surfaces drift at different speeds.
 * onSizeChanged builds the table, clip path and speeds from the view size. onDraw then rotates the
 * table through updateWaveBuffers, draws, and asks for the next frame while the amplitude is
 * positive.
 */
package com.garrilix.wifi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.garrilix.wifi.R;

public class FlowWaveProgressView extends View {

    // 波形y坐标
    public float[] waveYOffsets;
    // 波形颜色
    public int waveColor;
    // 缓存A波数据
    public float[] waveBufferA;
    /**
     * Start index into waveYOffsets for wave A, advanced by speedA each frame and wrapped back to
     * 0.
     */
    public int phaseA;
    public int phaseB;
    public float[] waveBufferB;
    public Paint fillPaint;
    // 波形起伏的振幅
    public float amplitude;
    public Paint borderPaint;
    public Paint arcPaint;
    /**
     * A 15 dp inset between the view edge and the disc, clip circle and fill.
     */
    public int padding;
    public DrawFilter drawFilter;
    public RectF bounds;
    public Path clipPath;
    // 进度数值
    public long max;
    public long progress;
    public int height;
    /**
     * Pixels each wave shifts per frame, scaled to the width in onSizeChanged.
     */
    public int speedA;
    public int speedB;
    public int width;
    public Context context;
    public int defaultWaveColor = Color.parseColor("#2DF498");

    public int getWaveColor() {
        return waveColor;
    }

    public long getMax() {
        return max;
    }

    public long getProgress() {
        return progress;
    }

    public FlowWaveProgressView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public FlowWaveProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public FlowWaveProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Reads colour, max (default 100), amplitude (default 15, in pixels as getDimension returns)
     * and initial progress (default 0) from the WaveProgressView attributes; with null attrs all
     * defaults apply. Progress is read before recycle, which has to come last.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.WaveProgressView);
        waveColor = typedArray.getColor(R.styleable.WaveProgressView_waveColor, defaultWaveColor);
        max = typedArray.getInt(R.styleable.WaveProgressView_waveMax, 100);
        amplitude = typedArray.getDimension(R.styleable.WaveProgressView_waveAmplitude, 15);
        clipPath = new Path();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(waveColor);

        // Turns on anti-aliasing and bitmap filtering for everything drawn on the canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint
                .FILTER_BITMAP_FLAG);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(Color.parseColor("#0EC872"));

        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dpToPx(this.context, 5));
        borderPaint.setColor(Color.parseColor("#26E38C"));
        padding = dpToPx(this.context, 15);

        setProgress(typedArray.getInt(R.styleable.WaveProgressView_waveProgress, 0));
        typedArray.recycle();
    }

    /**
     * Converts dp to pixels with the display density and truncates; for example, 15 dp at density
     * 2.75 is 41.25, giving 41.
     */
    public final int dpToPx(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                value, context.getResources().getDisplayMetrics());
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        canvas.save();
        canvas.drawArc(bounds, 0, 360, false, arcPaint);
        // 使用clipPath裁剪画布
        canvas.clipPath(clipPath);
        updateWaveBuffers();
        // Water line in pixels from the top. At height 300, padding 30 and progress 25 of max 100
        // it is 300 - 30 - 0.25 * 240 = 210. The float cast keeps the ratio from being
        // integer-divided down to 0.
        float level = height - padding - (float) progress / max * (height - padding * 2);
        // Each pixel column gets a vertical line from the wave surface down to the bottom inset,
        // once per wave. Because the offsets lie in [-2A, 0], the surface sits between the level
        // and 2A below it.
        for (int i = 0; i < width; i++) {
            canvas.drawLine(i, level - waveBufferA[i], i,
                    height - padding, fillPaint);
            canvas.drawLine(i, level - waveBufferB[i], i,
                    height - padding, fillPaint);
        }
        canvas.restore();

        // The stroke is centred on the radius, so taking off the 5 dp stroke width keeps the ring
        // inside the view. At width 330 px and a 15 px stroke the radius is 157 and the outer edge
        // about 164.5.
        canvas.drawCircle(width / 2, height / 2, (width - dpToPx(context, 5)) / 2,
                borderPaint);
        phaseA += speedA;
        phaseB += speedB;
        // The phases wrap back to 0 at the width, which keeps the copy lengths in
        // updateWaveBuffers non-negative.
        if (phaseA >= width) {
            phaseA = 0;
        }
        if (phaseB > width) {
            phaseB = 0;
        }
        // Calling postInvalidate from onDraw keeps frames coming while the amplitude is positive;
        // with zero amplitude the gauge is drawn only on outside redraws.
        if (amplitude > 0) {
            // 循环
            postInvalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        // All three arrays hold one entry per pixel column.
        waveYOffsets = new float[width];
        waveBufferA = new float[width];
        waveBufferB = new float[width];
        // The phases belong to the old width and must stay within the new one.
        phaseA = 0;
        phaseB = 0;
        // One full sine period spans the width. For example, at width 400 and amplitude 15, column
        // 100 is a quarter turn and gives 15 * 1 - 15 = 0, while column 300 gives -30.
        float angleStep = (float) (2 * Math.PI / width);
        for (int i = 0; i < width; i++) {
            waveYOffsets[i] = (float) (amplitude * Math.sin(i * angleStep) - amplitude);
        }

        bounds = new RectF(padding, padding, width - padding, height - padding);
        clipPath.reset();
        clipPath.addArc(bounds, 0, 360);

        // Integer maths gives pixels per frame scaled to a 330 dp reference width. At density 3
        // and width 990, wave A gets 990 * 12 / 990 = 12 and wave B gets 9.
        speedA = width * dpToPx(context,4) / dpToPx(context,330);
        speedB = width * dpToPx(context,3) / dpToPx(context,330);
    }

    /**
     * Two array copies rotate the table left by the phase, so buffer[j] = table[(j + phase) mod
     * width]. For example, width 8 and phase 3 copy entries 3-7 to 0-4 and 0-2 to 5-7.
     */
    public final void updateWaveBuffers() {

        System.arraycopy(waveYOffsets, phaseA, waveBufferA, 0, waveYOffsets.length - phaseA);
        System.arraycopy(waveYOffsets, 0, waveBufferA, waveYOffsets.length - phaseA, phaseA);

        System.arraycopy(waveYOffsets, phaseB, waveBufferB, 0, waveYOffsets.length - phaseB);
        System.arraycopy(waveYOffsets, 0, waveBufferB, waveYOffsets.length - phaseB, phaseB);

    }


    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        fillPaint.setColor(waveColor);
        invalidate();
    }

    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    @SuppressLint("DefaultLocale")
    public void setProgress(long progress) {
        // postInvalidate may be called from any thread, unlike the invalidate used by the other
        // setters.
        this.progress = progress;
        postInvalidate();
    }

}
