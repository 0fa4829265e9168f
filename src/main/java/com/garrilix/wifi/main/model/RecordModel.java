/*
 * Builds the sid and page parameters for api/record/profit and hands them to request.
 * RedPacketDoubleModel and WithdrawRecordModel use the same helper. It maps code 200 to onSuccess,
 * any other code to onError with that code, and a failed call to onError with -1.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.CountInfo;
import com.garrilix.wifi.listener.RedPacketDoubleCallback;
import com.garrilix.wifi.utils.HttpUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches one page of the user's earnings records, newest first, 20 a page; page "1" is the first.
 */
public class RecordModel {
    private final RedPacketDoubleCallback<List<CountInfo>> callback;

    public RecordModel(RedPacketDoubleCallback<List<CountInfo>> callback) {
        this.callback = callback;
    }

    public void requestRecords(String sid, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("page", page);
        // The TypeToken subclass keeps CountInfo as the element type for parsing, which a plain
        // List.class would lose.
        request("api/record/profit", params, new TypeToken<List<CountInfo>>() {
        }.getType(), callback);
    }

    /** Posts to the server and hands its answer to a RedPacketDoubleCallback (code -1: no answer). */
    static <T> void request(String path, Map<String, String> params, Type type, RedPacketDoubleCallback<T> callback) {
        // T is not checked against type. The caller must pass a Type that parses to the callback's
        // data type, as Integer.class does for RedPacketDoubleModel.
        HttpUtils.post(AppApplication.getAppContext(), path, params, type, new HttpUtils.Callback<T>() {
            @Override
            public void onResponse(int code, String msg, T data) {
                if (code == 200) {
                    callback.onSuccess(data, code);
                } else {
                    callback.onError(msg, code);
                }
            }

            @Override
            public void onFailure(String error) {
                callback.onError(error, -1);
            }
        });
    }
}
