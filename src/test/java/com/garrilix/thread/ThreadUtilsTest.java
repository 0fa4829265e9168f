package com.garrilix.thread;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilsTest {

    @Test
    public void delayedTasksRunOnTheMainLooperInTheirTimeOrder() {
        List<String> ran = new ArrayList<>();
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                ran.add("post " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        }, 500);
        ThreadUtils.runDelayed(new DelayedTask() {
            @Override
            public void run() {
                ran.add("run");
            }
        }, 200);
        ShadowLooper.idleMainLooper(199, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(0, ran.size());
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(List.of("run", "post true"), ran);
    }
}
