package com.garrilix.wifi.listener;

/**
 * Answer of a server call: onResponse carries the server's code (200 is success) and its message or
 * value; onError tells that no answer came (e.g. "timeout").
 */
public interface RequestCallback {
    void onResponse(int code, String msg);

    void onError(String msg);
}
