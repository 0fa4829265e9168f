package com.garrilix.wifi.dialog.model;

import android.content.Context;

import com.garrilix.wifi.bean.HomeNewUserCountDownEvent;
import com.garrilix.wifi.listener.GoldUpdateListener;
import com.garrilix.wifi.utils.HttpUtils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * Takes the user's new-user red packet from the server. The host gets the gold and the packet's
 * id (did) or the reason it was refused, and a HomeNewUserCountDownEvent starts the countdown to
 * the packet's cash payout.
 */
public class NewUserRedPacketPresenter {
    private final Context context;
    private final GoldUpdateListener listener;

    public <T extends Context & GoldUpdateListener> NewUserRedPacketPresenter(T host) {
        this.context = host;
        this.listener = host;
    }

    public void request(String sid) {
        HttpUtils.post(context, "api/redPacket/newUser", Collections.singletonMap("sid", sid), JsonObject.class,
                new HttpUtils.Callback<JsonObject>() {
                    @Override
                    public void onResponse(int code, String msg, JsonObject data) {
                        if (code == 200) {
                            listener.onGoldUpdate(data.get("gold").getAsInt(), data.get("did").getAsString());
                            EventBus.getDefault().post(new HomeNewUserCountDownEvent(
                                    data.get("residue_time").getAsLong() * 1000, data.get("money").getAsString()));
                        } else {
                            listener.onErrorMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        listener.onErrorMessage(error);
                    }
                });
    }
}
