package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;

import com.garrilix.wifi.bean.CountInfo;
import com.garrilix.wifi.listener.RedPacketDoubleCallback;
import com.garrilix.wifi.main.model.RecordModel;

import org.junit.Test;

import java.util.List;

/**
 * The record calls (earnings, withdrawals and the red packet's doubling share RecordModel.request):
 * the answer or the server's refusal reaches the callback on the main thread.
 */
public class RecordModelsTest extends ServerTestCase {

    @Test
    public void aPageAndARefusalReachTheCallbackOnTheMainThread() throws Exception {
        RedPacketDoubleCallback<List<CountInfo>> pages = new RedPacketDoubleCallback<List<CountInfo>>() {
            @Override
            public void onSuccess(List<CountInfo> data, int code) {
                record("page", code, data.size());
            }

            @Override
            public void onError(String msg, int code) {
                record("pageError", code, msg);
            }
        };
        new RecordModel(pages).requestRecords(newUser(), "1");
        await(() -> calls.size() == 1);
        new RecordModel(pages).requestRecords("unknown", "1");
        await(() -> calls.size() == 2);
        assertEquals("page 200 0@main", calls.get(0));
        assertEquals("pageError 401 用户不存在，请重新登录@main", calls.get(1));
    }
}
