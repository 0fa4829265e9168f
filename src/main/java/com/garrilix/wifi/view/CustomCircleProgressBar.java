/*
 * Draws a filled disc with a progress arc around it, and accumulates progress in steps that each
 * animate over ten seconds. setProgress adds an increment to progressBase, clamps the sum to
 * maxProgress and starts a ValueAnimator whose updates write progress and redraw. Calls that
 * arrive while an animation runs are dropped through isAnimating. When a step reaches the max,
 * progressBase returns to 0 and needReward is set; the animator's end callback then reports the
 * reward to the GameRewardListener, but only if the app is in the foreground. DirectionEnum turns
 * the direction attribute into the arc's start angle.
 */
package com.garrilix.wifi.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.GameRewardListener;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.LogUtils;

public class CustomCircleProgressBar extends View {

    public Paint paint;
    /**
     * 外圆半径
     */
    public float outsideRadius;
    /**
     * 内圆颜色
     */
    public int insideColor;
    /**
     * 外圆颜色
     */
    public int outsideColor;
    /**
     * 进度文字的颜色
     */
    public int progressTextColor;
    /**
     * 进度文字的大小
     */
    public float progressTextSize;
    /**
     * 圆环的宽度
     */
    public float progressWidth;
    /**
     * 当前进度
     */
    public float progress;
    /**
     * 最大进度
     */
    public int maxProgress;

    /**
     * Running total that the next setProgress increment starts from; unlike progress it changes at
     * once instead of following the animation, and it resets to 0 after a step reaches the max.
     */
    public int progressBase;
    /**
     * 方向
     */
    public int direction;

    public GameRewardListener rewardListener;

    /**
     * Set by setProgress when a step reaches the max; read in onAnimationEnd to decide whether
     * onReward is called.
     */
    public boolean needReward;

    /**
     * Written by the animator callbacks, which take no lock, and read by the synchronized
     * setProgress, so volatile is what makes the writes visible there.
     */
    public volatile boolean isAnimating;
    public ValueAnimator progressAnimator;

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The direction defaults to 3, BOTTOM.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomCircleProgressBar, defStyleAttr, 0);
        // Defaults are in pixels, converted through DensityUtils from a 60dp radius, 14dp text
        // size and 10dp ring width.
        outsideColor = typedArray.getColor(R.styleable.CustomCircleProgressBar_outside_color, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        outsideRadius = typedArray.getDimension(R.styleable.CustomCircleProgressBar_outside_radius, DensityUtils.dpToPx(getContext(), 60f));
        insideColor = typedArray.getColor(R.styleable.CustomCircleProgressBar_inside_color, ContextCompat.getColor(getContext(), R.color.inside_color));
        progressTextColor = typedArray.getColor(R.styleable.CustomCircleProgressBar_progress_text_color, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        progressTextSize = typedArray.getDimension(R.styleable.CustomCircleProgressBar_progress_text_size, DensityUtils.dpToPx(getContext(), 14f));
        progressWidth = typedArray.getDimension(R.styleable.CustomCircleProgressBar_progress_width, DensityUtils.dpToPx(getContext(), 10f));
        progress = typedArray.getFloat(R.styleable.CustomCircleProgressBar_circle_progress, 0);
        maxProgress = typedArray.getInt(R.styleable.CustomCircleProgressBar_max_progress, 100);
        direction = typedArray.getInt(R.styleable.CustomCircleProgressBar_circle_direction, 3);
        typedArray.recycle();
        paint = new Paint();
    }

    private String getProgressText() {
        // Integer percent truncated toward zero: progress 45.7 of 100 gives "45%".
        return ((int) (progress / maxProgress * 100)) + "%";
    }

    public final void animateProgress(float newProgress) {
        // Starts from progressBase, not from the shown progress; setProgress calls this before it
        // updates progressBase, so the start is the previous total. Each call creates a new
        // animator with new listeners.
        progressAnimator = ValueAnimator.ofFloat(progressBase, newProgress);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The flag is set here rather than in setProgress, so it becomes true only once
                // the animator reports its start.
                isAnimating = true;
                LogUtils.d("GameAddGoldView", "onAnimationStart needReward = " + needReward + " isAnimation = " + isAnimating);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimating = false;
                LogUtils.d("GameAddGoldView", "onAnimationEnd needReward = " + needReward + " isAnimation = " + isAnimating);
                // Only a step that reached the max leads to a reward, and it is paid only with a
                // listener set and the app in the foreground; nothing here retries a skipped
                // reward.
                if (!needReward) {
                    return;
                }
                if (rewardListener != null && AppStateUtils.isForeground()) {
                    rewardListener.onReward(maxProgress);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // After a 100 ms delay the value moves linearly for 10 s, so a step from 60 to 90 advances
        // 3 units per second.
        progressAnimator.setStartDelay(100);
        progressAnimator.setDuration(10 * 1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both coordinates of the centre use half the width, so the circle is placed as if the
        // view were square.
        int centre = getWidth() / 2;
        paint.setColor(insideColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(progressWidth);
        paint.setAntiAlias(true);
        // The disc is filled first; the arc is then stroked over its edge, with the stroke width
        // centred on the radius.
        canvas.drawCircle(centre, centre, outsideRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(outsideColor);
        float x1 = centre - outsideRadius;
        float y1 = centre - outsideRadius;
        float x2 = centre + outsideRadius;
        float y2 = centre + outsideRadius;
        RectF oval = new RectF(x1, y1, x2, y2);
        float startAngle = DirectionEnum.getDegree(direction);
        // Sweep is proportional to progress: 25 of 100 gives 90 degrees, drawn clockwise from the
        // direction's start angle.
        float sweepAngle = progress / maxProgress * 360;
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Without an exact size the view asks for the diameter plus one ring width, so the outer
        // half of the stroke fits; radius 120 px with a 20 px ring gives 260 px.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            selfWidth = (int) (getProgressWidth() + 2 * getOutsideRadius());
        }
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            selfHeight = (int) (getProgressWidth() + 2 * getOutsideRadius());
        }
        setMeasuredDimension(selfWidth, selfHeight);
    }

    public int getInsideColor() {
        return insideColor;
    }

    public synchronized int getMaxProgress() {
        return maxProgress;
    }

    public int getOutsideColor() {
        return outsideColor;
    }

    public float getOutsideRadius() {
        return outsideRadius;
    }

    public synchronized float getProgress() {
        return progress;
    }

    public int getProgressTextColor() {
        return progressTextColor;
    }

    public float getProgressTextSize() {
        return progressTextSize;
    }

    public float getProgressWidth() {
        return progressWidth;
    }

    public void setGameRewardListener(GameRewardListener listener) {
        rewardListener = listener;
    }

    public void setInsideColor(int insideColor) {
        this.insideColor = insideColor;
    }

    /**
     * Rejects negative values only; changing the max neither redraws nor touches progressBase.
     */
    public synchronized void setMaxProgress(int maxProgress) {
        if (maxProgress < 0) {
            throw new IllegalArgumentException("maxProgress should not be less than 0");
        }
        this.maxProgress = maxProgress;
    }

    public void setOutsideColor(int outsideColor) {
        this.outsideColor = outsideColor;
    }

    public void setOutsideRadius(float outsideRadius) {
        this.outsideRadius = outsideRadius;
    }

    /**
     * Adds increment to progressBase and clamps the total to the max; calls made while an
     * animation runs are dropped. For example, with max 100 and base 60, setProgress(30) animates
     * 60 to 90 and keeps base 90. A second setProgress(30) animates 90 to 100, sets needReward and
     * resets base to 0, so onReward(100) follows when the animation ends.
     */
    synchronized public void setProgress(int increment) {
        // A dropped call is lost, not queued, so its increment never counts toward progressBase.
        if (isAnimating) {
            LogUtils.d("GameAddGoldView", "setProgress  isAnimation = " + isAnimating);
            return;
        }
        int targetProgress = progressBase + increment;
        if (targetProgress < 0) {
            throw new IllegalArgumentException("progress should not be less than 0");
        }
        if (targetProgress >= maxProgress) {
            targetProgress = maxProgress;
        }
        // An increment of 0 shows an empty ring at once without animating, yet progressBase is
        // still set from the target below: a base of 60 stays 60 while the ring shows 0.
        if (increment == 0) {
            progress = 0;
            postInvalidate();
        } else {
            animateProgress(targetProgress);
        }
        // needReward is decided here, before the animation ends and reads it; a later setProgress
        // call made after that end overwrites it.
        if (targetProgress >= maxProgress) {
            needReward = true;
            progressBase = 0;
        } else {
            needReward = false;
            progressBase = targetProgress;
        }
    }

    /**
     * 刷新 值
     *
     * @param progress
     */
    synchronized public void setProgressNormal(int progress) {
        // Sets the shown value directly, bypassing progressBase, the animator and the reward;
        // invalidate must be called on the UI thread.
        this.progress = progress;
        invalidate();
    }

    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
    }

    public void setProgressTextSize(float progressTextSize) {
        this.progressTextSize = progressTextSize;
    }

    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
    }

    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so BOTTOM's 90 degrees starts the arc
     * at 6 o'clock and LEFT's 180 at 9 o'clock.
     */
    public enum DirectionEnum {
        LEFT(0, 180),
        TOP(1, 270),
        RIGHT(2, 0),
        BOTTOM(3, 90);

        private final float degree;
        private final int direction;

        DirectionEnum(int direction, float degree) {
            this.direction = direction;
            this.degree = degree;
        }

        public boolean equalsDescription(int idx) {
            return direction == idx;
        }

        public float getDegree() {
            return degree;
        }

        public int getDirection() {
            return direction;
        }

        public static float getDegree(int direction) {
            DirectionEnum directionEnum = getDirection(direction);
            if (directionEnum == null) {
                return 0;
            }
            return directionEnum.getDegree();
        }

        /**
         * Linear search over the four constants; an unknown index falls back to RIGHT, so
         * getDegree returns 0 for it.
         */
        public static DirectionEnum getDirection(int direction) {
            for (DirectionEnum directionEnum : values()) {
                if (directionEnum.equalsDescription(direction)) {
                    return directionEnum;
                }
            }
            return RIGHT;
        }

    }
}
