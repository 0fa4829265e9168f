/*
 * Shows a draggable floating badge with an amount text and a Lottie animation. The badge lives in
 * its own window added through WindowManager, not inside this FrameLayout. Construction inflates
 * the layout, adds the window, sets the amount to "0" and starts a sensor orientation listener
 * that turns the badge by quarter turns. Touches move the window under the finger, and after a
 * drag a background thread slides it to the nearer screen edge, posting each window update back to
 * the UI thread; the volatile scrolling flag is shared between the two threads. onDestroy stops
 * the listener, cancels rotation and removes the window.
 */
package com.garrilix.wifi.view;

import android.animation.Animator;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The FrameLayout itself gets no children here; every visible part is mRootLay, and this object
 * acts as its controller and click listener.
 */
public class FloatTxView extends FrameLayout implements View.OnClickListener {

    /**
     * Manager the badge window was added to, taken from the Activity when the context is one and
     * from the system service otherwise. It is null after removeRootView, and the posted slide
     * steps check for that.
     */
    public WindowManager mWindowManager;

    /**
     * If the context is null, initView returns before inflating and all view fields stay null, so
     * the guarded methods below return early.
     */
    public Context context;
    public LottieAnimationView animationView;
    public TextView rmbText;
    public View mRootLay;
    public OrientationEventListener orientationListener;
    /**
     * Most recent rotation animator, kept so onDestroy can cancel it.
     */
    public ObjectAnimator objectAnimator;

    public FloatTxView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FloatTxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatTxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The order matters: setupWindow needs mRootLay inflated, and setRmb needs rmbText and context
     * set. Every constructor calls this.
     */
    public final void initView(Context context) {
        this.context = context;
        if (context == null) {
            return;
        }
        // Inflated with no parent, so the size of the window comes from the window params set up
        // in setupWindow.
        mRootLay = LayoutInflater.from(context).inflate(R.layout.float_tx_view, null);
        rmbText = mRootLay.findViewById(R.id.rmb_text);
        RelativeLayout floatTxLayout = mRootLay.findViewById(R.id.float_tx_lay);
        animationView = mRootLay.findViewById(R.id.animation_view);
        setupWindow();
        setRmb("0");
        orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int angle) {
                int rotation = 0;
                // ORIENTATION_UNKNOWN is treated as angle 0, so upright.
                if (angle == ORIENTATION_UNKNOWN) {
                    angle = 0;
                }
                // Buckets the sensor angle into quarter turns. For example, 100 falls in [45, 135)
                // and gives 90, while both 330 and 20 give 0; exactly 315 gives 270.
                if (angle > 315 || angle < 45) {
                    rotation = 0;
                } else if (angle >= 45 && angle < 135) {
                    rotation = 90;
                } else if (angle >= 135 && angle < 225) {
                    rotation = 180;
                } else if (angle >= 225 && angle <= 315) {
                    rotation = 270;
                }
                rotateTo(rotation);
            }
        };
        // Without a usable sensor the listener stays off and the badge never rotates.
        if (orientationListener.canDetectOrientation()) {
            LogUtils.d("FloatTxView", "canDetectOrientation");
            orientationListener.enable();
        } else {
            LogUtils.d("FloatTxView", "Cannot detect orientation");
            orientationListener.disable();
        }
    }

    /**
     * Last quarter turn applied. It starts at 0, matching the unrotated layout, so an upright
     * first reading starts no animation.
     */
    public int mOrientation;
    /**
     * Animates the rotation of mRootLay over 300 ms, but only when the quarter turn differs from
     * the last one. The view turns counter to the device angle: 90 becomes -90 degrees, 270
     * becomes +90, and 180 stays 180.
     */
    public final void rotateTo(int orientation) {
        if (mRootLay == null) {
            return;
        }
        if (mOrientation != orientation) {
            LogUtils.d("FloatTxView", "onOrientationChanged===" + orientation);
            mOrientation = orientation;
            if (orientation == 90) {
                objectAnimator = ObjectAnimator.ofFloat(mRootLay, "rotation", -90F);
                objectAnimator.setDuration(300);
                objectAnimator.start();
            } else if (orientation == 180) {
                objectAnimator = ObjectAnimator.ofFloat(mRootLay, "rotation", 180F);
                objectAnimator.setDuration(300);
                objectAnimator.start();
            } else if (orientation == 270) {
                objectAnimator = ObjectAnimator.ofFloat(mRootLay, "rotation", 90F);
                objectAnimator.setDuration(300);
                objectAnimator.start();
            } else {
                objectAnimator = ObjectAnimator.ofFloat(mRootLay, "rotation", 0);
                objectAnimator.setDuration(300);
                objectAnimator.start();
            }
        }
    }

    /**
     * Formats the amount into the money string resource and makes both the text and the animation
     * view visible. It relies on initView having set the context before rmbText exists.
     */
    public void setRmb(String rmb) {
        if (rmbText == null) {
            return;
        }
        rmbText.setText(context.getString(R.string.money, rmb));
        rmbText.setVisibility(View.VISIBLE);
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
        }
        LogUtils.i("FloatTxView", "setRmb = " + rmb);
    }



    /**
     * Screen width in pixels, read once in setupWindow. It is the right edge for placement and
     * sliding, and its half picks the nearer side.
     */
    public int mScreenWidth;

    /**
     * Shared by the touch handler, the slide thread and the posted updates; x and y are the
     * window's top-left offset from the screen's top-left.
     */
    public WindowManager.LayoutParams windowParams;

    /**
     * rawX and rawY hold the latest touch position and downX and downY the press point; their
     * distance decides between drag and tap.
     */
    public float rawX;
    public float rawY;
    public float downX;
    public float downY;

    @SuppressLint("ClickableViewAccessibility")
    public final void setupWindow() {
        if (mRootLay == null) {
            return;
        }
        mScreenWidth = ScreenUtils.getScreenWidth(context);
        windowParams = new WindowManager.LayoutParams();
        //设置window type
        if (context instanceof Activity) {
            // With an Activity's own manager the badge is an ordinary application window of that
            // activity; other contexts need an overlay type chosen by API level.
            mWindowManager = ((Activity) context).getWindowManager();
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        windowParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and focus stay with the window behind. Layout in screen
        // measures positions from the whole screen.
        windowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        windowParams.gravity = Gravity.LEFT | Gravity.TOP;    //调整悬浮窗口至左上角
        windowParams.x = mScreenWidth;        //以屏幕左上角为原点，设置x、y初始值
        // Example: a 1080 x 1920 screen starts the window at x 1080, the right edge, and y 1280.
        windowParams.y = ScreenUtils.getScreenHeight(context) * 2 / 3;

        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        //设置悬浮窗口长宽数据
        mRootLay.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A failing add is only printed, and the touch and click handlers below are still
        // installed.
        try {
            LogUtils.i("FloatTxView", "initView addView mRootLay ");
            mWindowManager.addView(mRootLay, windowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mRootLay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();
                // The window is centred under the finger on every event and raised by 25 px. For
                // example, a touch at raw (500, 900) on a 120 x 100 view gives x 440 and y 825.
                // The window only receives these values on a move or through the later slide.
                windowParams.x = (int) event.getRawX()
                        - mRootLay.getMeasuredWidth() / 2;
                windowParams.y = (int) event.getRawY()
                        - mRootLay.getMeasuredHeight() / 2 - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rawX = x;
                        rawY = y;
                        downX = x;
                        downY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        rawX = x;
                        rawY = y;
                        // Moves within 20 px of the press point on both axes are ignored, so a tap
                        // does not nudge the window.
                        if (Math.abs(rawX - downX) > 20 || Math.abs(rawY - downY) > 20) {
                            // The view is re-added when it has been detached, because
                            // updateViewLayout needs an attached view.
                            if (!isRootAttached()) {
                                mWindowManager.addView(mRootLay, windowParams);
                            }
                            mWindowManager.updateViewLayout(mRootLay, windowParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release within 20 px of the press on both axes counts as a tap, and no
                        // slide starts.
                        if (Math.abs(rawX - downX) < 20 && Math.abs(rawY - downY) < 20) {
                            return false;
                        }
                        // After a real drag the window slides to the nearer side from the release
                        // x. The view followed the finger and is still pressed; unpressed, its own
                        // handling of this release does not take the drag for a click.
                        startAutoScroll((int) x);
                        v.setPressed(false);
                        break;
                }
                // Returning false for every event lets the view's own touch handling run too,
                // which is what delivers onClick.
                return false;
            }
        });
        // Taps reach onClick on this object.
        mRootLay.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isRootAttached() {
        return mRootLay.isAttachedToWindow();
    }

    /**
     * Slide loop, built on the first release after a drag and started on a new thread whenever no
     * slide is running.
     */
    public Runnable scrollRunnable;
    /**
     * Pixels added to windowParams.x per step: -80 towards the left edge and +80 towards the
     * right.
     */
    public int scrollSpeed = 0;
    /**
     * True while a slide loop runs. The UI thread writes it in startAutoScroll and removeRootView,
     * and the slide thread writes it when it stops at an edge, hence volatile.
     */
    public volatile boolean scrolling = false;

    /**
     * Clears the flag first, so a running slide loop stops, then removes the window synchronously.
     */
    public void removeRootView() {
        scrolling = false;
        if (mWindowManager != null && mRootLay != null) {
            mWindowManager.removeViewImmediate(mRootLay);
            // Fields are nulled so later removal or rotation calls, and slide steps still posted,
            // return early instead of touching a removed view.
            mRootLay = null;
            mWindowManager = null;
        }
    }

    // 松手后把悬浮窗滑向较近的屏幕边缘
    public final void startAutoScroll(int currentX) {
        // Example: on a 1080 px screen a release at x 300 is below 540, so the slide goes left.
        // From window x 260 it takes four 80 px steps, about 40 ms, to clamp at 0.
        if (currentX < mScreenWidth / 2) {
            scrollSpeed = -80;
        } else {
            scrollSpeed = 80;
        }
        // The previous flag value tells whether a loop is already running. Setting the flag to
        // true before the thread starts keeps the loop's first test from failing at once.
        boolean running = scrolling;
        scrolling = true;
        // Read here, on the UI thread: onDestroy nulls mRootLay while the thread may still run.
        final View root = mRootLay;
        if (scrollRunnable == null) {
            scrollRunnable = new Runnable() {
                @Override
                public void run() {
                    while (scrolling) {
                        // Each step moves the window by one speed unit and clamps it at 0 or
                        // mScreenWidth. Clamping clears scrolling, so the loop ends after posting
                        // this last position.
                        windowParams.x = windowParams.x + scrollSpeed;
                        if (windowParams.x <= 0) {
                            windowParams.x = 0;
                            scrolling = false;
                        } else if (windowParams.x >= mScreenWidth) {
                            windowParams.x = mScreenWidth;
                            scrolling = false;
                        }
                        // The window is only touched in a runnable posted to the view's thread,
                        // because window updates must happen on the UI thread, and not once
                        // removeRootView has taken it away.
                        root.post(new Runnable() {
                            @Override
                            public void run() {
                                // removeRootView nulls the manager, so updates still queued after
                                // removal do nothing.
                                if (mWindowManager == null) {
                                    return;
                                }
                                if (!isRootAttached()) {
                                    mWindowManager.addView(mRootLay, windowParams);
                                }
                                mWindowManager.updateViewLayout(mRootLay, windowParams);
                            }
                        });

                        try {
                            // The 10 ms pause between steps sets the slide pace; an interrupt is
                            // printed and the loop carries on.
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        // The runnable is created once and reused. A release while it runs only changes its
        // direction; otherwise a fresh thread runs it.
        if (!running) {
            new Thread(scrollRunnable).start();
        }
    }


    @Override
    public void onClick(View v) {
        // Posts a HomeViewPageEvent for HOME_TTTKJ_PAGE on the default EventBus only when
        // HomeActivity.isLtvTab is set. The tracker counts the click either way.
        if (this.context != null) {
            if (HomeActivity.isLtvTab) {
                EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_TTTKJ_PAGE));
            }
            EventTracker.getInstance().onEvent(AppApplication.getAppContext(),"count_click_float_tttkj");
        }
    }

    /**
     * Orientation callbacks stop first, so no new rotation starts, and then the running rotation
     * is cancelled. Removing the window also ends any slide, and removal errors are printed, not
     * thrown.
     */
    public void onDestroy() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;

        }
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
        try {
            removeRootView();
            LogUtils.i("FloatTxView", "onDestroy removeView mRootLay ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mRootLay != null){
            mRootLay.setVisibility(visibility);
        }
    }

    /**
     * Shows the text and animation view and plays the bundled Lottie composition from assets,
     * reading its images from the named assets folder. With composition caching on, the parsed
     * composition is cached for later loads.
     */
    public void playAnimation() {
        if (animationView == null || rmbText == null) {
            return;
        }
        rmbText.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.VISIBLE);
        LogUtils.i("FloatTxView", "playAnimation ");
        animationView.setRenderMode(RenderMode.AUTOMATIC);
        animationView.setCacheComposition(true);
        animationView.setImageAssetsFolder("floattxview");
        animationView.setAnimation("float_tx_view.json");
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animationView.playAnimation();
    }

    /**
     * Cancels the animation and hides the text and animation view with GONE; setRmb or
     * playAnimation make them visible again.
     */
    public void hideAnimation() {
        if (animationView == null || rmbText == null) {
            return;
        }
        animationView.cancelAnimation();
        rmbText.setVisibility(View.GONE);
        animationView.setVisibility(View.GONE);
    }

}
