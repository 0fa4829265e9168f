/*
 * Shows an inflated layout as its own floating window through WindowManager, lets the user drag
 * it, slides it to the left or right screen edge on release, and turns it to follow the device's
 * orientation. Every constructor runs init, which inflates rootView, has initView add it to the
 * window, and starts an orientation listener that drives rotateTo. The touch listener, the slide
 * thread and the runnables it posts all read and write the one shared layoutParams object.
 * setVisibility adds or removes the window, and destroy stops the sensor, the animation and the
 * window together.
 */
package com.garrilix.wifi.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * What appears on screen is rootView, inflated on its own and added to the window. This
 * FrameLayout only holds the state and the listeners.
 */
public class FloatOpenPreView extends FrameLayout implements View.OnClickListener {

    public Context context;
    public View rootView;
    public WindowManager.LayoutParams layoutParams;
    public OrientationEventListener orientationListener;
    // 当前旋转角度，变化角度大于45°且横竖屏切换，才执行变化 发动效果
    public int orientation; // 竖屏0  右横屏90 反向180  左横屏270
    public WindowManager windowManager;
    public ObjectAnimator rotationAnimator;    // 窗口旋转动画
    /**
     * Read once per initView call. Half of it splits left from right when snapping, and the full
     * value is the right-hand stop for layoutParams.x.
     */
    public int screenWidth;

    /**
     * The latest raw touch point, set on down and on move. On release, the drag test compares it
     * with the down point.
     */
    public float touchX;
    public float touchY;

    public float downX;//触摸按下的X坐标
    public float downY;//触摸按下的Y坐标

    /**
     * Written on the UI thread and read by the slide thread's loop, so each side sees the other's
     * change.
     */
    public volatile boolean sliding;

    /**
     * Pixels added to layoutParams.x per slide step: -80 slides left and 80 slides right.
     */
    public int slideStep;

    /**
     * For example, with screenWidth 1080 and x 300, 300 is below 540, so the step is -80. From x
     * 300 the window goes to 220, 140, 60, then -20, which is clamped to 0 and ends the loop. That
     * is four steps about 10 ms apart.
     */
    public final void snapToEdge(final int x) {
        //计算应该贴近左还是右，屏幕是的中间值
        if (x < screenWidth / 2) {
            //左
            slideStep = -80;
        } else {
            //右
            slideStep = 80;
        }
        // Records whether a loop was already running before sliding is set, so only the first call
        // starts a thread.
        boolean running = sliding;
        sliding = true;

        // Built once and reused. It reads slideStep and sliding on every pass, so a later call
        // changes the direction of a slide already running instead of starting a second one.
        if (slideRunnable == null) {
            slideRunnable = new Runnable() {
                @Override
                public void run() {

                    // Stops when the window is clamped at either edge, or when removeFromWindow
                    // clears the flag.
                    while (sliding) {
                        layoutParams.x = layoutParams.x + slideStep;
                        if (layoutParams.x <= 0) {
                            layoutParams.x = 0;
                            sliding = false;
                        } else if (layoutParams.x >= screenWidth ) {
                            layoutParams.x = screenWidth;
                            sliding = false;
                        }
                        // The loop runs off the UI thread, so the window is only touched in a
                        // runnable posted to rootView's thread, and not once removeFromWindow has
                        // taken it away.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (windowManager == null) {
                                    return;
                                }
                                //旧版本需要判断是否之前添加过
                                if (!checkAttached()) {
                                    windowManager.addView(rootView, layoutParams);
                                }
                                windowManager.updateViewLayout(rootView, layoutParams);
                            }
                        });
                        try {
                            // Paces the slide at about one step per 10 ms. Each step posts its own
                            // update to the UI thread.
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            };
        }

        if (!running) {
            new Thread(slideRunnable).start();
        }
    }

    /**
     * Null until the first snapToEdge call creates it. After that it is reused by every later
     * thread.
     */
    public Runnable slideRunnable;

    /**
     * Every constructor passes the context to init, which builds the window.
     */
    public FloatOpenPreView(@NonNull Context context) {
        super(context);
        init(context);
    }


    public FloatOpenPreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatOpenPreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Runs from init and again on each setVisibility(VISIBLE). Each call makes fresh LayoutParams,
     * fetches the window manager again, puts the window back at the right edge and sets both
     * listeners again. An exception from addView is printed and not rethrown.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void initView() {
        if (rootView == null) {
            return;
        }

        screenWidth = ScreenUtils.getScreenWidth(context);
        layoutParams = new WindowManager.LayoutParams();
        // An Activity's own window manager allows an ordinary application window. Any other
        // context needs an overlay window type, chosen here by API level.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window does not take key focus.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        ;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // Starts at the right edge and a quarter of the way down. For example, a 1920-pixel-tall
        // screen gives y = 480.
        layoutParams.x = screenWidth;
        layoutParams.y = ScreenUtils.getScreenHeight(context) / 4;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 显示自己
        int measureWidth = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int measureHeight = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rootView.measure(measureWidth, measureHeight);
        try {
            LogUtils.i("FloatOpenPreView", "initView addView mRootLay ");
            windowManager.addView(rootView, layoutParams);
        }catch (Exception e){
            e.printStackTrace();
        }

        rootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                float rawX = event.getRawX();
                float rawY = event.getRawY();

                // Worked on every event, but the window only moves on a move past the threshold,
                // or when the slide loop applies it. For example, a raw point of (500, 800) with a
                // 120×120 view gives x = 440 and y = 800 − 60 − 25 = 715.
                layoutParams.x = (int) event.getRawX() - rootView.getMeasuredWidth() / 2;
                // 25是系统状态栏的高度
                layoutParams.y = (int) event.getRawY() - rootView.getMeasuredHeight() / 2 - 25;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        touchX = rawX;
                        touchY = rawY;

                        downX = rawX;
                        downY = rawY;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        touchX = rawX;
                        touchY = rawY;

                        // Motion within 20 pixels of the down point on both axes leaves the window
                        // still, so small jitter does not drag it.
                        if ((Math.abs(touchX - downX) > 20)
                                || (Math.abs(touchY - downY) > 20)) {

                            //旧版本需要判断是否之前添加过
                            if (!checkAttached()) {
                                windowManager.addView(rootView, layoutParams);
                            }
                            windowManager.updateViewLayout(rootView, layoutParams);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // touchX and touchY still hold the last down or move point here, not this
                        // release point.
                        float dx = Math.abs(touchX - downX);
                        float dy = Math.abs(touchY - downY);

                        // 移动超过阈值时才贴边，否则视为点击
                        if (!((dx < 20)
                                && (dy < 20))) {
                            // The side is chosen from the finger's raw x, not the window's x. The
                            // slide starts from the layoutParams.x just computed for this release.
                            snapToEdge((int) rawX);
                            // The view followed the finger and is still pressed; unpressed, its
                            // own handling of this release does not take the drag for a click.
                            view.setPressed(false);
                        }
                        break;
                    }
                }
                // Returning false lets the view's own touch handling run, which is what delivers
                // onClick for a tap.
                return false;
            }
        });

        // The click path is only reached when the release is not treated as a drag, as handled
        // above.
        rootView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Posts a new FloatWindowEvent on the default EventBus. What a tap does is left to whoever
        // subscribes.
        EventBus.getDefault().post(new FloatWindowEvent());
    }

    /**
     * With a null context, rootView and orientationListener stay null, and later calls to initView
     * and rotateTo return at once.
     */
    public final void init(Context context) {
        this.context = context;
        if (context == null) {
            return;
        }
        // Inflated with no parent, so no layout parameters from a parent apply. The window's
        // LayoutParams set in initView decide its size.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.float_open_pre_view, null);


        initView();

        orientationListener = new OrientationEventListener(this.context,
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int angle) {
                int newOrientation = 0;
                if (angle == ORIENTATION_UNKNOWN) { // -1是手机平放的时候的角度。
                    angle = 0;
                }

                // Each boundary belongs to the band above it, except 315, which still counts as
                // 270. Anything below 45 or above 315 maps to 0.
                if (angle <= 315 && angle >= 45) {
                    if (angle >= 45 && angle < 135) { // 右横屏
                        newOrientation = 90;
                    } else if (angle >= 135 && angle < 225) { // 反向
                        newOrientation = 180;
                    } else if (angle >= 225 && angle <= 315) { // 左横屏
                        newOrientation = 270;
                    }
                }

                // Called on every sensor reading. rotateTo only animates when the band differs
                // from the stored orientation.
                rotateTo(newOrientation);

            }
        };

        if (orientationListener.canDetectOrientation()) {
            LogUtils.d("FloatOpenPreView", "canDetectOrientation");
            orientationListener.enable();
        } else {
            LogUtils.d("FloatOpenPreView", "Cannot detect orientation");
            orientationListener.disable();
        }
    }

    /**
     * 让外框布局旋转到指定角度
     */
    public final void rotateTo(int newOrientation) {
        if (rootView == null) {
            return;
        }
        // Each target is an absolute rotation. A single-value ObjectAnimator starts from the
        // view's current rotation, so a quick change of band turns on from wherever the view is.
        // The mapping is 90 to -90, 180 to 180, 270 to 90, and 0 to 0.
        if (this.orientation != newOrientation) {// 与上一个角度不一致
            LogUtils.d("FloatOpenPreView", "onOrientationChanged===" + newOrientation);
            this.orientation = newOrientation;
            if (newOrientation == 90) { // 角度为90度，逆时针旋转90度
                rotationAnimator = ObjectAnimator.ofFloat(rootView, "rotation", -90);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            } else if (newOrientation == 180) {// 角度为180度，逆时针旋转180度
                rotationAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 180);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            } else if (newOrientation == 270) {// 角度为270度，逆时针旋转270度(相当于顺时针旋转90度)
                rotationAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 90);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            } else {
                rotationAnimator = ObjectAnimator.ofFloat(rootView, "rotation", 0);
                rotationAnimator.setDuration(300);
                rotationAnimator.start();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) { // 显示
            initView();
        } else { // 隐藏 GONE/ INVISIABLE
            removeFromWindow();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean checkAttached() {
        return rootView.isAttachedToWindow();
    }

    /**
     * Stops sensor callbacks first, so no new rotation starts. Then it cancels the current
     * animation and removes the window, printing any exception from the removal.
     */
    public void destroy() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if(rotationAnimator != null){
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        try {
            removeFromWindow();
            LogUtils.i("FloatOpenPreView", "onDestroy removeView mRootLay ");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void removeFromWindow() {
        // Clearing sliding first ends any slide loop. Nulling windowManager makes a second call,
        // and any slide step still posted, do nothing until initView assigns it again.
        sliding = false;
        if ((windowManager != null) && (rootView != null)) {
            // Removes the view from the window manager at once, rather than later.
            windowManager.removeViewImmediate(rootView);
            windowManager = null;
        }
    }

}
