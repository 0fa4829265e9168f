package com.garrilix.wifi.main.model;

import com.garrilix.wifi.listener.RedPacketDoubleCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Doubles the user's new-user red packet (did is the packet's id); onSuccess gets the gold added.
 */
public class RedPacketDoubleModel {
    private final RedPacketDoubleCallback<Integer> callback;

    public RedPacketDoubleModel(RedPacketDoubleCallback<Integer> callback) {
        this.callback = callback;
    }

    public void requestDouble(String sid, String did, String extra) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", sid);
        params.put("did", did);
        params.put("extra", extra);
        RecordModel.request("api/redPacket/double", params, Integer.class, callback);
    }
}
