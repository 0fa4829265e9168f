/*
 * Sends form-encoded POSTs to the app server and delivers the parsed answer on the main thread.
 * post builds the URL and runs request as a background task. It reads the JSON envelope and then
 * posts either onResponse or onFailure through the main-looper Handler. request encodes the
 * parameters, writes them, and reads the whole body as UTF-8.
 */
package com.garrilix.wifi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The app's calls to its server: a form POST to a path under R.string.server_url, made off the
 * main thread. The answer {"code", "msg", "data"} comes back on the main thread, its data read by
 * Gson as the type the caller names.
 */
public class HttpUtils {
    /**
     * Every callback is posted through this handler, so callers can touch views inside onResponse
     * and onFailure.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    public interface Callback<T> {
        void onResponse(int code, String msg, T data);

        /** No answer: the server is down or unreachable, too slow ("timeout"), or sent no JSON. */
        void onFailure(String error);
    }

    public static <T> void post(Context context, String path, Map<String, String> params, Type dataType,
                                Callback<T> callback) {
        String url = context.getString(R.string.server_url) + path;
        ThreadUtils.runOnBackground(new DelayedTask() {
            @Override
            public void run() {
                try {
                    // Each failure reaches the catch and becomes onFailure: a network error, an
                    // HTTP error status (getInputStream throws), a body that is no JSON object, or
                    // a missing code or msg field.
                    JsonObject answer = JsonParser.parseString(request(url, params)).getAsJsonObject();
                    int code = answer.get("code").getAsInt();
                    String msg = answer.get("msg").getAsString();
                    // A missing or JSON-null data field gives a null data, not a failure.
                    T data = GSON.fromJson(answer.get("data"), dataType);
                    MAIN.post(() -> callback.onResponse(code, msg, data));
                } catch (Exception e) {
                    // A connect or read timeout is reported as the plain text "timeout", and any
                    // other exception as its toString.
                    String error = e instanceof SocketTimeoutException ? "timeout" : e.toString();
                    MAIN.post(() -> callback.onFailure(error));
                }
            }
        });
    }

    private static String request(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Keys and values are URL-encoded and joined with &. For example, a=1 and b="x y" give
            // a=1&b=x+y. An empty map sends an empty body.
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each for connecting and for waiting on data; going past either throws
            // SocketTimeoutException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Asking for the output stream with doOutput set makes HttpURLConnection send a POST.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded only once it has been read in full, so a multi-byte character
            // split across two reads stays whole.
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
