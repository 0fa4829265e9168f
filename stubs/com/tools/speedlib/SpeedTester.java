// Stand-in for speedlib (com.tools.speedlib.SpeedTester), which Maven Central does not serve.
package com.tools.speedlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tools.speedlib.listener.SpeedListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Measures the download rate (GET of the URL) and then the upload rate (POST of a generated body
 * to the same URL), each over parallel connections for at most the duration, reporting the rates
 * on the main looper. The system property {@code speedlib.host} (e.g. "http://127.0.0.1:18080"),
 * when set, replaces the scheme, host and port of the URL.
 */
public class SpeedTester {

    private static final int UPLOAD_BYTES = 1 << 20;
    private static final long PROGRESS_INTERVAL = 200L;

    private final Builder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;

    private SpeedTester(Builder builder) {
        this.builder = builder;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long down = measure(false, 0);
                final long up = stopped ? 0 : measure(true, down);
                post(new Runnable() {
                    @Override
                    public void run() {
                        builder.listener.onFinished(down, up);
                    }
                });
            }
        }, "SpeedTester").start();
    }

    /** Ends the run; no callback follows. */
    public void stop() {
        stopped = true;
    }

    /** Runs one phase and returns its rate in bytes per second. */
    private long measure(final boolean upload, final long down) {
        final AtomicLong bytes = new AtomicLong();
        long begin = System.currentTimeMillis();
        final long deadline = begin + builder.duration;
        final CountDownLatch done = new CountDownLatch(builder.connections);
        for (int i = 0; i < builder.connections; i++) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    transfer(upload, bytes, deadline);
                    done.countDown();
                }
            }, "SpeedTester-" + i).start();
        }
        long rate = 0;
        boolean finished = false;
        while (!stopped && !finished && System.currentTimeMillis() < deadline) {
            try {
                finished = done.await(PROGRESS_INTERVAL, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                stopped = true;
            }
            rate = bytes.get() * 1000L / Math.max(1L, System.currentTimeMillis() - begin);
            final long current = rate;
            post(new Runnable() {
                @Override
                public void run() {
                    builder.listener.onProgress(upload ? down : current, upload ? current : 0);
                }
            });
        }
        return rate;
    }

    private void transfer(boolean upload, AtomicLong bytes, long deadline) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(target()).openConnection();
            connection.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(builder.timeout));
            connection.setReadTimeout((int) TimeUnit.SECONDS.toMillis(builder.timeout));
            byte[] buffer = new byte[16 * 1024];
            if (upload) {
                new Random().nextBytes(buffer);
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(UPLOAD_BYTES);
                OutputStream out = connection.getOutputStream();
                for (int sent = 0; sent < UPLOAD_BYTES && !stopped && System.currentTimeMillis() < deadline; sent += buffer.length) {
                    out.write(buffer);
                    bytes.addAndGet(buffer.length);
                }
                out.close();
                connection.getResponseCode();
            } else {
                InputStream in = connection.getInputStream();
                int n;
                while (!stopped && System.currentTimeMillis() < deadline && (n = in.read(buffer)) != -1) {
                    bytes.addAndGet(n);
                }
                in.close();
            }
        } catch (IOException e) {
            Log.w("SpeedTester", (upload ? "upload: " : "download: ") + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String target() throws IOException {
        String host = System.getProperty("speedlib.host");
        return host == null ? builder.url : host + new URL(builder.url).getFile();
    }

    private void post(final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    callback.run();
                }
            }
        });
    }

    public static class Builder {

        private SpeedListener listener;
        private String url;
        private int connections = 1;
        private long timeout;
        private long duration = 15000L;

        public void setListener(SpeedListener listener) {
            this.listener = listener;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /** Parallel connections per phase (default 1). */
        public void setConnections(int connections) {
            this.connections = connections;
        }

        /** Connect and read timeout of each connection, in seconds (default none). */
        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        /** Longest time of each phase, in milliseconds (default 15000). */
        public void setDuration(long duration) {
            this.duration = duration;
        }

        public SpeedTester build() {
            return new SpeedTester(this);
        }
    }
}
