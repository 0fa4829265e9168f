package com.garrilix.wifi.listener;

/**
 * Answer of a server call that returns data: onSuccess with the data and the server's code, onError
 * with the message and the server's code (-1 when no answer came).
 */
public interface RedPacketDoubleCallback<T> {
    void onSuccess(T data, int code);

    void onError(String msg, int code);
}
