package com.garrilix.thread;

/**
 * A piece of work handed to {@link ThreadUtils}, to run later on the main thread or in the background.
 */
public abstract class DelayedTask implements Runnable {

    @Override
    public abstract void run();
}
