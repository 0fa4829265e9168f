// Stand-in for speedlib (com.tools.speedlib.listener.SpeedListener), which Maven Central does not serve.
package com.tools.speedlib.listener;

/**
 * Rates of a {@link com.tools.speedlib.SpeedTester} run in bytes per second, on the main looper.
 */
public interface SpeedListener {

    /** While downloading upSpeed is 0; while uploading downSpeed is the measured download rate. */
    void onProgress(long downSpeed, long upSpeed);

    void onFinished(long finalDownSpeed, long finalUpSpeed);
}
