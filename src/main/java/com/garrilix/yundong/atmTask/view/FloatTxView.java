/*
 * Shows a floating badge with an amount label and a Lottie animation in a window of its own,
 * either inside an activity or as a system overlay. initLayout inflates the layout, adds it to the
 * window manager through initWindowView, starts the animation and enables a sensor listener that
 * turns the badge to match how the device is held. Dragging moves the window under the finger. On
 * release, startDocking slides the window on a background thread to the nearer left or right edge,
 * and that thread shares windowParams and rootView with removeFloatView under the instance lock.
 * destroy stops the sensor and the rotation animation and removes the window.
 */
package com.garrilix.yundong.atmTask.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.garrilix.yundong.Bean.HomeViewPageEvent;
import com.garrilix.yundong.R;
import com.garrilix.yundong.Utils.AppApplication;
import com.garrilix.yundong.Utils.EventReporter;
import com.garrilix.yundong.Utils.LogUtils;
import com.garrilix.yundong.atmTask.activity.DayAtmActivity;
import com.garrilix.yundong.home.activity.HomeActivity;
import com.garrilix.yundong.locker.util.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class FloatTxView extends FrameLayout implements View.OnClickListener {

    public Context context;
    /**
     * The inflated layout, not this FrameLayout, is what gets added to the window manager and
     * receives touches and clicks.
     */
    public View rootView;

    /**
     * Latest raw screen position seen during a gesture.
     */
    public float touchStartX;
    public float touchStartY;
    /**
     * Raw position at ACTION_DOWN. Moves do not update it, so the 20px threshold measures total
     * distance from the press.
     */
    public float lastX, lastY;

    public WindowManager windowManager;
    public WindowManager.LayoutParams windowParams;

    /**
     * Right bound for windowParams.x, both where the window starts and where docking stops.
     */
    public int screenWidth;

    public TextView rmbText;
    public LottieAnimationView animationView;

    public ObjectAnimator rotationAnimator;
    public OrientationEventListener orientationListener;

    /**
     * Last rotation applied (0, 90, 180 or 270), so a new animation starts only when the value
     * changes.
     */
    public int orientation;
    /**
     * Written on the main thread and read by the docking thread's loop; volatile so the loop sees
     * it cleared.
     */
    public volatile boolean docking;
    /**
     * Step per docking pass in pixels: -80 toward the left edge, 80 toward the right.
     */
    public int dockOffset;
    public Runnable dockRunnable;

    public FloatTxView(@NonNull Context context) {
        super(context);
        initLayout(context);

    }

    public FloatTxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public FloatTxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public final void initLayout(Context context) {


        this.context = context;
        // With a null context every view stays null, and the methods that touch them check for
        // null first.
        if (context == null) {
            return;
        }
        // Inflated with no parent so it can be added straight to the window manager as its own
        // window.
        rootView = LayoutInflater.from(context).inflate(R.layout.float_tx_view, null);
        rmbText = rootView.findViewById(R.id.rmb_text);
        RelativeLayout mLay = rootView.findViewById(R.id.float_tx_lay);
        animationView = rootView.findViewById(R.id.animation_view);

        initWindowView();
        playAnimation();
        orientationListener = new OrientationEventListener(this.context, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Angles fall into quarters, for example 100 to 90, 200 to 180, 300 to 270, and 20
                // or 340 to 0. An unknown reading counts as upright. At exactly 45, 135, 225 or
                // 315 no inner branch matches and rotation stays 0.
                int value = orientation;
                int rotation = 0;
                if (value == ORIENTATION_UNKNOWN) {
                    value = 0;
                }
                if ((value <= 315 && value >= 45)) {
                    if (value > 45 && value < 135) {  //横屏
                        rotation = 90;
                    } else if (value > 135 && value < 225) {  //竖屏翻转
                        rotation = 180;
                    } else if (value > 225 && value < 315) {  //横屏翻转
                        rotation = 270;
                    }
                }
                animateRotation(rotation);
            }
        };

        // Without an orientation sensor the listener stays off and the badge never rotates.
        if (orientationListener.canDetectOrientation()) {
            LogUtils.debug("FloatTxView", "canDetectOrientation");
            orientationListener.enable();
        } else {
            LogUtils.debug("FloatTxView", "Cannot detect orientation");
            orientationListener.disable();
        }

    }

    /**
     * Turns the badge by the opposite angle so its content stays upright: held at 90 it rotates to
     * -90, at 270 to 90, and at 180 to 180. Each change starts a new 300ms animator to an absolute
     * target, and the field keeps only the latest one for destroy to cancel.
     */
    public final void animateRotation(int value) {

        if (rootView == null) {
            return;
        }
        if (orientation != value) {
            LogUtils.debug("FloatTxView", "onOrientationChanged===" + value);
            orientation = value;
            if (orientation == 90) {

                rotationAnimator = ObjectAnimator
                        .ofFloat(rootView, "rotation",
                                new float[]{-90f});

                rotationAnimator.setDuration(300);
                rotationAnimator.start();

            } else if (orientation == 180) {

                rotationAnimator = ObjectAnimator
                        .ofFloat(rootView, "rotation",
                                new float[]{180f});

                rotationAnimator.setDuration(300);
                rotationAnimator.start();


            } else if (orientation == 270) {

                rotationAnimator = ObjectAnimator
                        .ofFloat(rootView, "rotation",
                                new float[]{90f});

                rotationAnimator.setDuration(300);
                rotationAnimator.start();

            } else {


                rotationAnimator = ObjectAnimator
                        .ofFloat(rootView, "rotation",
                                new float[]{0f});

                rotationAnimator.setDuration(300);
                rotationAnimator.start();


            }
        }

    }


    @SuppressLint("ClickableViewAccessibility")
    public final void initWindowView() {
        if (rootView == null) {
            return;
        }

        screenWidth = ScreenUtils.getScreenWidth(context);
        windowParams = new WindowManager.LayoutParams();
        // An activity context uses that activity's own window. Any other context needs an overlay
        // type chosen by SDK level.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    } else {
                        windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    }
                }
            }
        }

        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The window starts at the right bound the docking loop uses. y is two thirds of the
        // screen height, for example 1280 on a 1920px screen.
        windowParams.x = screenWidth;
        windowParams.y = ScreenUtils.getScreenHeight(context) * 2 / 3;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Measuring with no limits sets getMeasuredWidth and getMeasuredHeight before the first
        // layout, and the touch handler needs them to centre the window under the finger.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A failed add is only logged. The move handler and the docking loop add the view again
        // when it is not attached.
        try {
            LogUtils.info("FloatTxView", "initView addView mRootLay ");
            windowManager.addView(rootView, windowParams);//rootView这里放的是自定义的view
        } catch (Exception e) {
            e.printStackTrace();
        }
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float moveX = event.getRawX();
                float moveY = event.getRawY();
                // Recomputed on every event before the switch. For example, raw (500, 900) with a
                // 120x120 view gives x 440 and y 815. Only a move past the threshold pushes these
                // values to the window manager.
                windowParams.x = (int) event.getRawX() - rootView
                        .getMeasuredWidth() / 2;
                windowParams.y = (int) event.getRawY() - rootView
                        .getMeasuredHeight() / 2 - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下
                        touchStartX = moveX;
                        touchStartY = moveY;
                        lastX = moveX;
                        lastY = moveY;
                        break;
                    case MotionEvent.ACTION_MOVE://移动事件
                        touchStartX = moveX;
                        touchStartY = moveY;
                        // For example, a press at (300, 900) followed by a move to (315, 910)
                        // stays below 20 on both axes and leaves the window in place.
                        if (Math.abs(touchStartX - lastX) > 20 ||
                                Math.abs(touchStartY - lastY) > 20) {
                            // A drag ends a slide still running, so only the finger moves the
                            // view.
                            docking = false;
                            if (!isRootAttached()) {
                                windowManager.addView(rootView, windowParams);
                            }

                            windowManager.updateViewLayout(rootView, windowParams);//刷新显示的位置
                        }
                        break;
                    case MotionEvent.ACTION_UP://抬起事件
                        // A release within 20px of the press counts as a tap. Nothing happens
                        // here, because the click listener handles it.
                        if (Math.abs(touchStartX - lastX) < 20
                                && Math.abs(touchStartY - lastY) < 20) {//点击事件

                        } else {
                            // The raw release x decides the edge: on a 1080px screen, a release at
                            // 300 is below 540 and docks left.
                            int offset = (int) moveX;
                            startDocking(offset);
                            // The view moved with the finger, so its own handling would take the
                            // release for a tap; it gets a cancel instead.
                            event.setAction(MotionEvent.ACTION_CANCEL);

                        }
                        break;
                    default:
                        break;
                }

                // Returning false lets the view's own handling see the events, so a short press
                // reaches onClick.
                return false;
            }
        });

        rootView.setOnClickListener(this);

    }

    /**
     * Fills R.string.money with the given text and makes the label and the animation visible.
     */
    public void setRmb(String rmb) {

        if (rmbText == null) {
            return;
        }
        if (rmbText != null) {
            rmbText.setText(context.getString(R.string.money, rmb));
            rmbText.setVisibility(VISIBLE);
        }
        if (animationView != null) {
            animationView.setVisibility(VISIBLE);
        }

        LogUtils.info("FloatTxView", "setRmb = " + rmb);

    }

    /**
     * The sensor is disabled first so no further rotation starts. The running animator is then
     * cancelled before the window is removed.
     */
    public void destroy() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        try {
            removeFloatView();
            LogUtils.info("FloatTxView", "onDestroy removeView mRootLay ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isAttachedToWindow needs API 19. Callers reach this only while rootView is non-null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final boolean isRootAttached() {
        return rootView.isAttachedToWindow();
    }

    /**
     * Loads float_tx_view.json, with its images from the floattxview asset folder, and starts it.
     * The listener callbacks are empty.
     */
    public final void playAnimation() {
        if (animationView == null) {
            return;
        }

        LogUtils.info("FloatTxView", "playAnimation ");
        animationView.setRenderMode(RenderMode.AUTOMATIC);
        animationView.m(true);
        animationView.setImageAssetsFolder("floattxview");
        animationView.setAnimation("float_tx_view.json");
        animationView.d(new Animator.AnimatorListener() {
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

        animationView.o();

    }

    /**
     * Takes the same lock as each docking pass. Nulling both fields makes later calls do nothing
     * and stops the docking loop and any posted steps. Clearing docking ends the loop even if the
     * window was never added.
     */
    public synchronized void removeFloatView() {
        docking = false;
        if (windowManager != null && rootView != null) {
            windowManager.removeViewImmediate(rootView);//rootView这里放的是自定义的view
            rootView = null;
            windowManager = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (context != null) {
            // While the home screen is active, an event asks it to switch pages instead of opening
            // a new screen.
            if (HomeActivity.isActive) {
                EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_TTTKJ_PAGE));
            }else {
                Intent intent=new Intent(context, DayAtmActivity.class);
                // An application or service context has no task to start the screen in.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }


            // The click is reported in both branches.
            EventReporter.getInstance().onEvent(AppApplication.getAppContext(),"count_click_float_tttkj");
        }

    }

    // Slides the view step by step to the nearer horizontal screen edge on a background thread.
    public final void startDocking(int offset) {
        // With screenWidth 1080, halfW is 540: a release at x 300 gives -80 and one at 700 gives
        // 80.
        int halfW = screenWidth / 2;
        if (offset < halfW) {
            dockOffset = -80;
        } else {
            dockOffset = 80;
        }
        docking = true;
        if (dockRunnable == null)
            dockRunnable = new Runnable() {
                @Override
                public synchronized void run() {
                    // Each pass moves the view 80px and sleeps 10ms. x is clamped to [0,
                    // screenWidth], and the loop stops when it reaches either bound, when
                    // docking is cleared or when removeFloatView has removed the view.
                    while (docking) {
                        // removeFloatView takes the same lock, so the view is not removed and
                        // nulled halfway through a pass.
                        synchronized (FloatTxView.this) {
                            if (rootView == null) {
                                break;
                            }
                            // Trace with dockOffset -80 from x 250: 170, 90, 10, then -70 is
                            // clamped to 0 and docking ends after four passes.
                            windowParams.x += dockOffset;
                            if (windowParams.x <= 0) {
                                windowParams.x = 0;
                                docking = false;
                            } else if (windowParams.x >= screenWidth) {
                                windowParams.x = screenWidth;
                                docking = false;
                            }
                            if (!isRootAttached()) {
                                windowManager.addView(rootView, windowParams);
                            }
                            // The window update is posted to the view's UI thread, because this
                            // loop runs on a background thread.
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A step posted before removeFloatView may run after it.
                                    if (rootView != null) {
                                        windowManager.updateViewLayout(rootView, windowParams);
                                    }
                                }
                            });
                        }
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            };
        // Every call starts a new thread. The runnable is created once and reused, and its run is
        // synchronized, so a new thread waits while a slide runs and that slide takes the new
        // direction.
        new Thread(dockRunnable).start();

    }
}
