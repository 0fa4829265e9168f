/*
 * Sends the sid and page to api/record/withdraw through RecordModel.request. Code 200 gives the
 * list to onSuccess, any other code goes to onError with that code, and no answer gives onError
 * with -1.
 */
package com.garrilix.wifi.main.model;

import com.garrilix.wifi.bean.CzjlInfo;
import com.garrilix.wifi.listener.RedPacketDoubleCallback;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches one page of the user's withdrawal records, newest first, 20 a page; page "1" is the first.
 */
public class WithdrawRecordModel {
    private final RedPacketDoubleCallback<List<CzjlInfo>> callback;

    public WithdrawRecordModel(RedPacketDoubleCallback<List<CzjlInfo>> callback) {
        this.callback = callback;
    }

    public void requestRecords(String sid, String page) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("page", page);
        // The TypeToken keeps CzjlInfo as the list's element type for parsing.
        RecordModel.request("api/record/withdraw", params, new TypeToken<List<CzjlInfo>>() {
        }.getType(), callback);
    }
}
