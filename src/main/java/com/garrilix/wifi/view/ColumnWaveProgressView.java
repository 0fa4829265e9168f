/*
 * Draws a progress level as two sine waves that scroll at different speeds, filling each pixel
 * column from the wave down to the bottom inside a clip shape with a curved bottom edge.
 * onSizeChanged must run before the first draw, because it sizes the three offset arrays and
 * builds one sine period across the width, the clip path and the scroll speeds. Each onDraw
 * rotates the base wave into the left and right arrays by the current offsets, draws the columns
 * and advances the offsets. While the amplitude is positive it then posts another invalidate, so
 * the animation keeps running. Progress over max sets the water level, and the gradient shader is
 * cached until the size changes.
 */
package com.garrilix.wifi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

import com.garrilix.wifi.R;

public class ColumnWaveProgressView extends View {
    public int waveColor;
    //自定义最大进度值
    public int maxProgress;
    public int progress;
    //波动幅度
    public float waveAmplitude;
    public Path wavePath;
    public Paint wavePaint;

    /**
     * Holds the view width in pixels; one vertical line is drawn per pixel column, so this is also
     * the length of each offset array.
     */
    public int columnCount; // 记录View宽度
    public int viewHeight;  // 记录View高度
    public DrawFilter drawFilter; // 去除毛边的
    /**
     * One sine period sampled once per column, each value within [-2*waveAmplitude, 0]; the two
     * arrays below are rotated copies of it.
     */
    public float[] baseWaveOffsets; // 基础波形偏移
    public float[] leftWaveOffsets; // 坐标偏移波
    public float[] rightWaveOffsets; // 坐标偏移波
    public Context context;
    /**
     * Pixels the left and right waves move per frame, derived from the width in onSizeChanged.
     */
    public int leftSpeed;
    public int rightSpeed;
    /**
     * Rotation start index into baseWaveOffsets; it must stay within [0, array length] for the
     * copies in shiftWaveArrays to stay in bounds.
     */
    public int leftOffset;
    public int rightOffset;



    public int defaultWaveColor = Color.parseColor("#27c824");
    public LinearGradient waveGradient;

    public ColumnWaveProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public ColumnWaveProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ColumnWaveProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Built lazily because the gradient spans the current width and height; onSizeChanged clears
     * it so the next draw rebuilds it for the new size.
     */
    private LinearGradient getLinearGradient() {
        if (waveGradient == null) {
            waveGradient = new LinearGradient(
                    0,
                    0,
                    columnCount,
                    viewHeight,
                    new int[]{Color.parseColor("#33DC2F"), Color.parseColor("#1BB417"), Color.parseColor("#1BB417"), Color.parseColor("#5FF464")},
                    null,
                    Shader.TileMode.CLAMP
            );
        }
        return waveGradient;
    }

    public final int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * setProgress reads from the array, so it must run before recycle().
     */
    public final void init(Context context, AttributeSet attrs) {
        this.context = context;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WaveProgressView);
        waveColor = ta.getColor(R.styleable.WaveProgressView_waveColor, defaultWaveColor);
        maxProgress = ta.getInt(R.styleable.WaveProgressView_waveMax, 100);
        waveAmplitude = ta.getDimension(R.styleable.WaveProgressView_waveAmplitude, 15);

        wavePath = new Path();
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(waveColor);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        setProgress(ta.getInt(R.styleable.WaveProgressView_waveProgress, 0));
        ta.recycle();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        canvas.save();
        //裁剪
        canvas.clipPath(wavePath);
        // 把offset保存进到两个偏移数组中，制造波动效果
        shiftWaveArrays();
        // Y of the water surface: height 200 with progress 30 of 100 gives 200 - 60 = 140, and
        // progress equal to max gives 0, the top edge.
        float waterLevel = viewHeight - (viewHeight * ((float) progress / maxProgress));
        // Below max the columns use the gradient; at or above max the shader is removed, so the
        // plain waveColor set on the paint shows.
        if (progress < maxProgress) {
            wavePaint.setShader(getLinearGradient());
        } else {
            wavePaint.setShader(null);
        }
        // Each column gets two lines from its wave top to the bottom, one per wave, so the fill
        // reaches whichever top is higher.
        for (int i = 0; i < columnCount; i++) {
            float left = waterLevel - leftWaveOffsets[i];
            float stopY = viewHeight;
            canvas.drawLine(i, left, i, stopY, wavePaint);
            float right = waterLevel - rightWaveOffsets[i];
            canvas.drawLine(i, right, i, stopY, wavePaint);
        }
        canvas.restore();
        // Advance by the per-frame speed and wrap to 0 at the width: with width 100 and speed 4,
        // the left offset goes 96 to 100 and wraps, while the right check wraps only above 100.
        leftOffset += leftSpeed;
        rightOffset += rightSpeed;
        if (leftOffset >= columnCount) {
            leftOffset = 0;
        }
        if (rightOffset > columnCount) {
            rightOffset = 0;
        }
        // Posting a redraw from within onDraw keeps the waves moving every frame; with zero
        // amplitude the view redraws only when invalidated.
        if (waveAmplitude > 0) {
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
        columnCount = w;
        viewHeight = h;
        baseWaveOffsets = new float[columnCount];
        leftWaveOffsets = new float[columnCount];
        rightWaveOffsets = new float[columnCount];
        // The offsets and the gradient belong to the old size.
        leftOffset = 0;
        rightOffset = 0;
        waveGradient = null;
        // 初始化波形偏移y,基础波形
        float kx = (float) ((Math.PI * 2) / columnCount);
        for (int i = 0; i < columnCount; i++) {
            baseWaveOffsets[i] = (float) (waveAmplitude * Math.sin(kx * i) - waveAmplitude);
        }
        // 裁剪区域：底部为弧形
        wavePath.reset();
        wavePath.moveTo(0, 0);
        wavePath.lineTo(columnCount, 0);
        wavePath.lineTo(columnCount, viewHeight - 28);
        wavePath.quadTo(columnCount / 2, viewHeight + 20, 0, viewHeight - 28);
        wavePath.close();
        // Speeds scale with width against 330dp using integer division: at density 2 and width 660
        // px, 8*660/660 gives 8 px left and 6*660/660 gives 6 px right; narrow views can round to
        // 0, which stops that wave.
        leftSpeed = ((dpToPx(context, 4)) * columnCount / (dpToPx(context, 330)));
        rightSpeed = ((dpToPx(context, 3)) * columnCount / (dpToPx(context, 330)));
    }


    /**
     * Rotates baseWaveOffsets left by each offset, so leftWaveOffsets[j] equals base[(j +
     * leftOffset) % n]; with n 5 and offset 2 the result is [b2, b3, b4, b0, b1].
     */
    public final void shiftWaveArrays() {
        // 把offset保存进到两个偏移数组中，制造波动效果
        System.arraycopy(baseWaveOffsets, leftOffset, leftWaveOffsets, 0, baseWaveOffsets.length - leftOffset);
        System.arraycopy(baseWaveOffsets, 0, leftWaveOffsets, baseWaveOffsets.length - leftOffset, leftOffset);

        System.arraycopy(baseWaveOffsets, rightOffset, rightWaveOffsets, 0, baseWaveOffsets.length - rightOffset);
        System.arraycopy(baseWaveOffsets, 0, rightWaveOffsets, baseWaveOffsets.length - rightOffset, rightOffset);
    }


    public int getMax() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public int getWaveColor() {
        return waveColor;
    }

    /**
     * Only rescales the water level; invalidate must be called on the UI thread, unlike
     * setProgress, which posts.
     */
    public void setMax(int max) {
        this.maxProgress = max;
        invalidate();
    }

    /**
     * postInvalidate lets this run from any thread; init also calls it during construction, before
     * the view has a size.
     */
    @SuppressLint("DefaultLocale")
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    /**
     * Both the paint and getWaveColor take the new value.
     */
    public void setWaveColor(int color) {
        this.waveColor = color;
        this.wavePaint.setColor(color);
        invalidate();
    }
}
