package com.garrilix.wifi.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Assert;

/**
 * Lays a view out at a fixed size and draws it into a bitmap; drags a floating view.
 */
public final class Shots {
    private Shots() {
    }

    public static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Drags a view 200 px down and right as its window follows the finger: the raw position
     * moves while the touch stays on the view.
     */
    public static void drag(View view) {
        long time = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float raw = action == MotionEvent.ACTION_DOWN ? 100 : 300;
            MotionEvent event = MotionEvent.obtain(time, time, action, raw, raw, 0);
            event.offsetLocation(10 - raw, 10 - raw);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Asserts that a drawn pixel has the expected opaque colour, give or take antialiasing.
     */
    public static void assertColor(int expected, int actual) {
        int diff = Math.max(Math.abs(Color.red(expected) - Color.red(actual)),
                Math.max(Math.abs(Color.green(expected) - Color.green(actual)),
                        Math.abs(Color.blue(expected) - Color.blue(actual))));
        Assert.assertTrue(String.format("expected #%08X, drawn #%08X", expected, actual),
                diff < 32 && Color.alpha(actual) > 200);
    }
}
