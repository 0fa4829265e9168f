/*
 * Reserves the height of the system status bar in a LinearLayout. With the styleable statusBarMode
 * at 0, the default, the view is exactly that tall and measures no children. With mode 1 it lays
 * out its children normally, with the height added as top padding. The height is looked up once in
 * the constructor.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.garrilix.wifi.R;

/**
 * 状态栏高度占位的布局
 */
public class StatusBarHeightView extends LinearLayout {

    public int heightMode;
    public int statusBarHeight;

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyStatusBarHeight(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyStatusBarHeight(attrs);
    }

    public final void applyStatusBarHeight(@Nullable AttributeSet attrs) {
        // getIdentifier returns 0 when the platform has no such dimension, which leaves the height
        // at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.Base_StatusBarHeightView);
            heightMode = typedArray.getInt(R.styleable.Base_StatusBarHeightView_statusBarMode, 0);
            typedArray.recycle();
        }
        // Mode 1 overwrites any top padding from the layout.
        if (heightMode == 1) {
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent spec, while height is forced to the status bar height, whatever
        // the children or the spec say.
        if (heightMode == 0) {
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = statusBarHeight; // 状态栏高度
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
