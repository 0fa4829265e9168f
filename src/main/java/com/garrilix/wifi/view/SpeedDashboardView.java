/*
 * Draws a speed gauge: a faint 240° track, a progress arc ending in a glowing dot, major and minor
 * ticks, labels bent along the arc, and centred text for the formatted speed, a caption, the
 * network type and the network name. setSpeed turns a byte count into gauge units and runs a 900
 * ms animation that drives speedValue and sweepAngle. animFinished tells onDraw which of the two
 * to read for the arc end. onMeasure must run before drawing, because it sets the radius, centre
 * and rectangles that onDraw and polarPoint read. speedToAngle is the speed-to-degrees mapping
 * shared by setSpeed, onDraw and the sweep gradient.
 */
package com.garrilix.wifi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.tools.speedlib.utils.SpeedFormatter;


public class SpeedDashboardView extends View {
    /**
     * Selects bit display: setSpeed multiplies the gauge value by 8 and onDraw rewrites byte units
     * as bit units; any other value keeps bytes.
     */
    private static final int SPEED_UNIT_MBPS = 1;

    // ================================================================================
    // 外观参数
    // ================================================================================
    /**
     * 圆弧起始角度
     */
    public int arcStartAngle = 150;
    /**
     * 圆弧跨过角度
     */
    public int arcSweep = 240;
    /**
     * 刻度值
     */
    public String[] scaleLabels;
    /**
     * 最小值
     */
    public int minSpeed = 0;
    /**
     * 最大值
     */
    public int maxSpeed = 80;
    /**
     * 当前刻度个数
     */
    public int tickCount = 10;
    /**
     * 每个刻度内包含几小格
     */
    public int subTickCount = 3;
    /**
     * 速度值上方显示的文字
     */
    public String speedUnitText = "";
    /**
     * 当前绘制的速度（动画过程中的值）
     */
    public float speedValue = 50;
    /**
     * 目标速度
     */
    public float targetSpeed = speedValue;

    /**
     * Drawn in the lowest text line; getNetName turns null or empty into an empty string.
     */
    public String netName = "";
    /**
     * Drawn above netName at a larger size, exactly as stored.
     */
    public String netType = "";

    // ================================================================================
    // 尺寸
    // ================================================================================
    public int radius;
    /**
     * onMeasure sets both to half the measured width, so the centre sits mid-width while the view
     * is 30 dp shorter than wide.
     */
    public float centerX, centerY;
    /**
     * Diameter of the end dot; arcRect is inset by half of it so the dot never crosses the view
     * edge.
     */
    public int knobSize;
    public int strokeWidth;
    public int tickLength;
    /**
     * Inset used, together with padding, to place the outer end of every tick line.
     */
    public float innerOffset;
    public int padding;
    /**
     * Further inset past the ticks that sizes textRect, the circle the scale labels follow.
     */
    public float labelInset;
    /**
     * Square bounds of both arcs; its half-width equals radius - knobSize/2, the distance at which
     * the dot is drawn, so the dot sits on the stroke.
     */
    public RectF arcRect;
    public RectF innerRect;
    public RectF textRect;
    /**
     * Rebuilt for each label in onDraw rather than allocated per frame.
     */
    public Path textPath;
    public Rect textBounds;

    // ================================================================================
    // 内部变量
    // ================================================================================
    public Paint paint;
    /**
     * Absolute canvas angle where the current animation starts (arcStartAngle plus the angle of
     * the previous target); used only as the angle animator's start value.
     */
    public float startAngle;
    /**
     * Holds an absolute canvas angle, not a span, while animating; onDraw subtracts arcStartAngle
     * to get the arc length.
     */
    public float sweepAngle;

    /**
     * False from the start of the animation set until it ends or is cancelled; while false,
     * setSpeed ignores input and onDraw reads sweepAngle instead of speedValue.
     */
    public boolean animFinished = true;
    public int[] colors;
    public int backgroundColor;
    /**
     * Raw value last passed to setSpeed; formatted for the centre text and compared with 2 to pick
     * the tick shader.
     */
    public long speedBytes;

    public int speedUnit = SPEED_UNIT_MBPS; // 1：以 bit/s 显示，其他：以 byte/s 显示

    public SpeedDashboardView(Context context) {
        this(context, null);
    }

    public SpeedDashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        this.knobSize = dpToPx(10);
        this.strokeWidth = dpToPx(3);
        this.tickLength = dpToPx(10);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        arcRect = new RectF();
        innerRect = new RectF();
        textRect = new RectF();
        textPath = new Path();
        textBounds = new Rect();

        scaleLabels = new String[] {"", "", "", "", "", "", "", "", "", "", "", };
        colors = new int[] {
                ContextCompat.getColor(getContext(), R.color.transparent),
                ContextCompat.getColor(getContext(), R.color.color_orange),
                ContextCompat.getColor(getContext(), R.color.color_yellow),
                ContextCompat.getColor(getContext(), R.color.color_green),
                ContextCompat.getColor(getContext(), R.color.color_blue)
        };
        backgroundColor = colors[0];
    }

    /**
     * 设置实时网速
     *
     * @param speedUnit 速度单位
     */
    public void setSpeed(long speed, final int speedUnit) {
        // Stored before the range and animation checks, so the centre text shows this value at the
        // next redraw even when the gauge does not move; rejected calls do not invalidate.
        this.speedBytes = speed;
        this.speedUnit = speedUnit;
        // Mebibytes with their fraction, e.g. 3,000,000 bytes gives 2.86, which becomes 22.9 in
        // bit mode.
        float gaugeValue = speed / (1024 * 1024F);
        gaugeValue = speedUnit == SPEED_UNIT_MBPS ? gaugeValue * 8 : gaugeValue;
        // With the default maximum of 80 in bit mode, anything above 10 MiB/s (10,485,760 bytes)
        // is dropped without moving the gauge.
        if (gaugeValue < minSpeed || gaugeValue > maxSpeed) {
            return;
        }

        // Readings that arrive while an animation runs are discarded, not queued.
        if (!animFinished) {
            return;
        }

        LogUtils.d("SpeedDashboardView", "mMax = " + maxSpeed + " isAnimFinish = " + animFinished + " speedUnit = " + speedUnit);
        float fromValue = targetSpeed;
        float toValue = gaugeValue;
        // targetSpeed holds the target from here on, so the next animation starts from this
        // target even if this one is cancelled midway.
        targetSpeed = toValue;
        ValueAnimator monitorAnim = ValueAnimator.ofFloat(fromValue, toValue);
        monitorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                speedValue = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        // Both ends are absolute canvas angles, e.g. from 0 to 20 gives 150° to 246° with the
        // defaults.
        float fromAngle = speedToAngle(fromValue);
        startAngle = arcStartAngle + fromAngle;
        float toAngle = speedToAngle(targetSpeed);
        ValueAnimator angleAnim = ValueAnimator.ofFloat(startAngle, arcStartAngle + toAngle);
        angleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();

            }
        });
        ObjectAnimator colorAnimator = ObjectAnimator.ofInt(this, "mBackgroundColor", colors[0], colors[0]);
        colorAnimator.setIntValues(colors[0]);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                backgroundColor = (int) animation.getAnimatedValue();
            }
        });
        // All three animators share the 900 ms so speedValue and sweepAngle reach the target
        // together; only the speed animator invalidates, and the angle change shows on those
        // redraws.
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(900).playTogether(monitorAnim, angleAnim, colorAnimator);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animFinished = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animFinished = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animFinished = false;
            }
        });
        animSet.start();
    }

    /**
     * 设置刻度范围
     *
     * @param maxSpeed  最大刻度
     * @param tickCount 刻度（这里需要为偶数，刻度是从中心点扩散出来的，所以要保证两边的刻度数一致）
     */
    public void setRange(int maxSpeed, int tickCount) {
        // Takes effect at the next draw only, since nothing is invalidated; tickCount also
        // rescales speedToAngle, while scaleLabels keeps its 11 entries.
        this.maxSpeed = maxSpeed;
        this.tickCount = tickCount;
    }

    public final int dpToPx(int dpVal) {
        // Uses system display metrics and truncates, e.g. 3 dp at density 2.75 gives 8.25 and then
        // 8 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, Resources.getSystem().getDisplayMetrics());
    }

    public final int spToPx(int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 获取当前绘制的速度值
     */
    public float getSpeedValue() {
        return speedValue;
    }

    /**
     * 设置显示的速度（单位：Mbps）
     */
    public void setSpeedValue(float speed) {
        // Jumps without animation, taking a value already in gauge units; speedBytes is untouched,
        // so the centre text keeps its old value. If an animation is running, its next frame
        // overwrites speedValue.
        if (targetSpeed == speed) {
            return;
        }
        if (speed < minSpeed || speed > maxSpeed) {
            return;
        }
        targetSpeed = speed;
        speedValue = speed;
        postInvalidate();
    }

    /**
     * Maps a speed to degrees past arcStartAngle using two slopes that meet at 40. The breakpoint
     * is fixed and does not follow minSpeed or maxSpeed. With the defaults one tick is 24°: 20
     * gives 96°, 40 gives 192° and 80 gives 1.2 × 40 + 192 = 240°, the full sweep.
     */
    public final float speedToAngle(float speed) {
        float angleUnit = (arcSweep * 1.0f) / tickCount;
        float result;
        if (speed > 40) {
            result = (angleUnit * 2 / 40) * (speed - 40) + angleUnit * 8;
        } else {
            result = angleUnit * 10 / 50 * (speed - 0);
        }
        return result;
    }

    /**
     * Returns the point at the given radius and canvas angle (degrees clockwise from the positive
     * x axis, y downward), e.g. 150° gives centreX - 0.866r, centreY + 0.5r. Angles of 360 and
     * above, such as 390 at the arc's end, fall into the last branch, which still works out to
     * centre + r·cos(a), centre + r·sin(a).
     */
    public final float[] polarPoint(float radius, float angle) {
        float[] point = new float[2];
        double radAngle = Math.toRadians(angle);
        if (angle < 90) {
            point[0] = (float) (centerX + radius * Math.cos(radAngle));
            point[1] = (float) (centerY + radius * Math.sin(radAngle));
        } else if (angle == 90) {
            point[0] = centerX;
            point[1] = (float) (centerY + radius);
        } else if (angle > 90 && angle < 180) {
            radAngle = Math.PI * (180 - angle) / 180;
            point[0] = (float) (centerX - radius * Math.cos(radAngle));
            point[1] = (float) (centerY + radius * Math.sin(radAngle));
        } else if (angle == 180) {
            point[0] = (float) (centerX - radius);
            point[1] = centerY;
        } else if (angle > 180 && angle < 270) {
            radAngle = Math.PI * (angle - 180) / 180;
            point[0] = (float) (centerX - radius * Math.cos(radAngle));
            point[1] = (float) (centerY - radius * Math.sin(radAngle));
        } else if (angle == 270) {
            point[0] = centerX;
            point[1] = (float) (centerY - radius);
        } else {
            radAngle = Math.PI * (360 - angle) / 180;
            point[0] = (float) (centerX + radius * Math.cos(radAngle));
            point[1] = (float) (centerY - radius * Math.sin(radAngle));
        }
        return point;
    }

    /**
     * Opaque white to 40% of the dot radius, then fading to alpha 80 at the rim, which gives the
     * dot its glow.
     */
    public final RadialGradient createThumbGradient(float x, float y) {
        int[] colors = new int[]{Color.argb(255, 255, 255, 255), Color.argb(80, 255, 255, 255)};
        float[] stops = new float[]{0.4f, 1.0f};
        return new RadialGradient(x, y, knobSize / 2f, colors, stops, Shader.TileMode.CLAMP);
    }

    /**
     * The arc shades from transparent at its start to alpha 200 at the current speed; e.g.
     * speedValue 40 maps to 192°, a stop at 0.533 of the circle.
     */
    public final SweepGradient createSweepGradient() {
        int[] colors = new int[]{Color.argb(0, 255, 255, 255), Color.argb(200, 255, 255, 255)};
        float[] stops = new float[]{0f, speedToAngle(speedValue) / 360f};
        SweepGradient sgShader = new SweepGradient(centerX, centerY, colors, stops);
        Matrix matrix = new Matrix();
        // A sweep gradient begins at the positive x axis, so rotating by arcStartAngle - 1 lines
        // its zero up with where the arcs are drawn from.
        matrix.setRotate(arcStartAngle - 1, centerX, centerY);
        sgShader.setLocalMatrix(matrix);
        return sgShader;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // 底部圆弧
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAlpha(80);
        // The track is trimmed by 1° at each end, matching the progress arc's start offset.
        canvas.drawArc(arcRect, arcStartAngle + 1, arcSweep - 2, false, paint);
        paint.setAlpha(255);

        // 进度圆弧与指示圆点
        if (animFinished) {
            paint.setShader(createSweepGradient());
            canvas.drawArc(arcRect, arcStartAngle + 1, speedToAngle(speedValue) - 2, false, paint);
            float[] endThumbPoint = polarPoint(radius - knobSize / 2f, arcStartAngle + speedToAngle(speedValue));
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(createThumbGradient(endThumbPoint[0], endThumbPoint[1]));
            canvas.drawCircle(endThumbPoint[0], endThumbPoint[1], knobSize / 2f, paint);

        } else {
            paint.setShader(createSweepGradient());
            canvas.drawArc(arcRect, arcStartAngle + 1, sweepAngle - arcStartAngle - 2, false, paint);
            float[] endThumbPoint = polarPoint(radius - knobSize / 2f, sweepAngle);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(createThumbGradient(endThumbPoint[0], endThumbPoint[1]));
            canvas.drawCircle(endThumbPoint[0], endThumbPoint[1], knobSize / 2f, paint);
        }

        // 刻度线
        if (speedBytes < 2) {
            paint.setShader(createSweepGradient());
        } else {
            paint.setShader(null);
        }
        paint.setStyle(Paint.Style.STROKE);
        // setColor also resets alpha to 255, so the alpha calls after it are the ones that apply.
        paint.setColor(Color.WHITE);
        paint.setAlpha(80);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(tickLength);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(dpToPx(2));
        paint.setAlpha(120);
        // Each tick is a vertical segment at top centre, copied around the centre by rotating the
        // canvas; the top is 270°, the middle of the default 150° to 390° arc.
        float startX = centerX;
        float startY = innerOffset + padding + dpToPx(1);
        float stopX = centerX;
        float stopY = startY + tickLength;
        canvas.save();
        canvas.drawLine(startX, startY, stopX, stopY, paint);
        // Integer division: 240 / 10 gives 24°, and five rotations each way reach ±120°, so 11
        // ticks span the arc. An odd tickCount loses one tick.
        float angleUnit = arcSweep / tickCount;
        for (int i = 0; i < tickCount / 2; i++) {
            canvas.rotate(-angleUnit, centerX, centerY);
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
        canvas.restore();
        canvas.save();
        for (int i = 0; i < tickCount / 2; i++) {
            canvas.rotate(angleUnit, centerX, centerY);
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
        canvas.restore();

        // 小刻度线
        paint.setStrokeWidth(dpToPx(1));
        paint.setAlpha(80);
        startX = centerX;
        stopX = centerX;
        stopY = startY + tickLength - dpToPx(2);
        canvas.save();
        canvas.drawLine(startX, startY, stopX, stopY, paint);
        // 240 / 30 gives 8° between minor ticks, 15 each side plus the centre one, 31 in all; the
        // shorter stop point keeps them inside the major ticks.
        angleUnit = arcSweep / (tickCount * subTickCount);
        for (int i = 0; i < (tickCount * subTickCount) / 2; i++) {
            canvas.rotate(-angleUnit, centerX, centerY);
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
        canvas.restore();
        canvas.save();
        for (int i = 0; i < (tickCount * subTickCount) / 2; i++) {
            canvas.rotate(angleUnit, centerX, centerY);
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
        canvas.restore();

        // 文字
        paint.setTextSize(spToPx(10));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(160);
        for (int i = 0; i < scaleLabels.length; i++) {
            paint.getTextBounds(scaleLabels[i], 0, scaleLabels[i].length(), textBounds);
            // Converts half the label width into degrees at the label radius, (w/2)/r radians;
            // e.g. a 20 px label at r = 200 gives about 2.86°. Starting the path that far before
            // the tick centres the text on it, and an empty label gives 0.
            float labelAngle = (float) (180 * textBounds.width() / 2 / (Math.PI * (radius - labelInset - textBounds.height())));
            textPath.reset();
            // The path sweeps the whole arc so even long labels have room to follow it.
            textPath.addArc(textRect, arcStartAngle + (arcSweep / tickCount) * i - labelAngle, arcSweep);
            canvas.drawTextOnPath(scaleLabels[i], textPath, 0, 0, paint);
        }

        paint.setAlpha(255);
        paint.setTextSize(spToPx(29));
        paint.setTextAlign(Paint.Align.CENTER);
        // Index 0 holds the number and index 1 the unit, as both branches below use them.
        String[] formatted = SpeedFormatter.formatSpeed(speedBytes);
        if (speedUnit == SPEED_UNIT_MBPS) {
            // Each byte unit maps to its bit unit (B/s to bps, KB/s to Kbps, MB/s to Mbps, GB/s
            // to Gbps), with the number multiplied by 8. For example, "1.5" MB/s shows as 12.0Mbps.
            String bitUnit = formatted[1].replace("B/s", "bps");
            canvas.drawText(NumberUtils.parseFloat(formatted[0]) * 8.0F + bitUnit,
                    centerX, centerY + dpToPx(5), paint);
        } else {
            canvas.drawText(formatted[0] + formatted[1], centerX, centerY + dpToPx(5), paint);
        }

        // 其他文字
        paint.setAlpha(160);
        paint.setTextSize(spToPx(12));
        // Caption above the speed, then network type and name below it at fixed dp offsets from
        // the centre.
        canvas.drawText(speedUnitText, centerX, centerY - dpToPx(20), paint);

        paint.setAlpha(255);
        paint.setTextSize(spToPx(20));
        canvas.drawText(getNetType(), centerX, centerY + dpToPx(52), paint);
        paint.setAlpha(160);
        paint.setTextSize(spToPx(15));
        canvas.drawText(getNetName(), centerX, centerY + dpToPx(75), paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The largest padding is applied on all four sides so the gauge stays square and centred
        // horizontally.
        padding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
        setPadding(padding, padding, padding, padding);
        innerOffset = padding + knobSize / 2f + dpToPx(8);
        labelInset = innerOffset + tickLength + dpToPx(1) + dpToPx(5);

        // Without a size from the parent, the view defaults to 220 dp wide.
        int widthSize = resolveSize(dpToPx(220), widthMeasureSpec);
        radius = (widthSize - padding * 2) / 2;
        // The 30 dp cut removes empty space below the arc: with 1 px per dp, zero padding and a 10
        // px dot, the arc's lowest ends sit at 110 + 105·sin 30° = 162.5 px of the 190 px height.
        setMeasuredDimension(widthSize, widthSize - dpToPx(30));
        centerX = centerY = getMeasuredWidth() / 2f;
        arcRect.set(padding + knobSize / 2f, padding + knobSize / 2f,
                getMeasuredWidth() - padding - knobSize / 2f, getMeasuredWidth() - padding - knobSize / 2f);

        innerRect.set(innerOffset + tickLength / 2f, innerOffset + tickLength / 2f,
                getMeasuredWidth() - innerOffset - tickLength / 2f, getMeasuredWidth() - innerOffset - tickLength / 2f);

        paint.setTextSize(spToPx(10));
        paint.getTextBounds("0", 0, 1, textBounds);
        // The label circle is inset by the height of "0" at label size so the glyphs sit inside
        // labelInset.
        textRect.set(labelInset + textBounds.height(), labelInset + textBounds.height(),
                getMeasuredWidth() - labelInset - textBounds.height(), getMeasuredWidth() - labelInset - textBounds.height());

    }

    /**
     * Does not invalidate; the name appears at the next redraw.
     */
    public void setNetName(String netName) {
        this.netName = netName;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public final String getNetType() {
        return netType;
    }

    /**
     * Guards only netName; netType goes to drawText as stored.
     */
    private String getNetName() {
        return TextUtils.isEmpty(netName) ? "" : netName;
    }

}
