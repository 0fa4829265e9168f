package com.garrilix.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Delayed work runs on the main looper, so a task may touch views; background work runs on a shared pool.
 */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    public static void postDelayed(DelayedTask task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    public static void runOnBackground(DelayedTask task) {
        BACKGROUND.execute(task);
    }
}
