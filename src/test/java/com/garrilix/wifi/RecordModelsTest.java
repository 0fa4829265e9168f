package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;

import com.garrilix.wifi.bean.CountInfo;
import com.garrilix.wifi.bean.CzjlInfo;
import com.garrilix.wifi.dialog.model.NewUserRedPacketPresenter;
import com.garrilix.wifi.listener.RedPacketDoubleCallback;
import com.garrilix.wifi.luckly.model.LuckyDrawModel;
import com.garrilix.wifi.main.model.RecordModel;
import com.garrilix.wifi.main.model.RedPacketDoubleModel;
import com.garrilix.wifi.main.model.WithdrawRecordModel;

import org.junit.Test;

import java.util.List;

/** Doubling the red packet, and the paged earnings and withdrawal records the calls leave. */
public class RecordModelsTest extends ServerTestCase {

    private <T> RedPacketDoubleCallback<T> callback(String name) {
        return new RedPacketDoubleCallback<T>() {
            @Override
            public void onSuccess(T data, int code) {
                Object shown = data;
                if (data instanceof List) {
                    List<?> list = (List<?>) data;
                    shown = list.size() + (list.isEmpty() ? "" : " " + ((CountInfo) list.get(0)).getTitle());
                }
                record(name, code, shown);
            }

            @Override
            public void onError(String msg, int code) {
                record(name + "Error", code, msg);
            }
        };
    }

    @Test
    public void aFullPageOfTwentyRecordsHasTheRestOnTheNextPage() throws Exception {
        String sid = newUser();
        LuckyDrawModel draws = new LuckyDrawModel(new Host());
        for (int i = 0; i < 21; i++) {
            draws.draw(sid, "7");
        }
        await(() -> calls.size() == 21);
        RedPacketDoubleCallback<List<CountInfo>> pages = callback("page");
        new RecordModel(pages).requestRecords(sid, "1");
        await(() -> calls.size() == 22);
        new RecordModel(pages).requestRecords(sid, "2");
        await(() -> calls.size() == 23);
        new RecordModel(pages).requestRecords("unknown", "1");
        await(() -> calls.size() == 24);
        assertEquals("page 200 20 幸运抽奖@main", calls.get(21));
        assertEquals("page 200 1 幸运抽奖@main", calls.get(22));
        assertEquals("pageError 401 用户不存在，请重新登录@main", calls.get(23));
    }

    @Test
    public void theRedPacketDoublesOnceAndLeavesItsRecords() throws Exception {
        String sid = newUser();
        new NewUserRedPacketPresenter(new Host()).request(sid);
        await(() -> calls.size() == 1);
        String did = calls.get(0).split(" ")[2].replace("@main", "");
        RedPacketDoubleCallback<Integer> doubled = callback("double");
        new RedPacketDoubleModel(doubled).requestDouble(sid, did, "");
        await(() -> calls.size() == 2);
        new RedPacketDoubleModel(doubled).requestDouble(sid, did, "");
        await(() -> calls.size() == 3);
        RedPacketDoubleCallback<List<CountInfo>> profit = callback("profit");
        new RecordModel(profit).requestRecords(sid, "1");
        await(() -> calls.size() == 4);
        RedPacketDoubleCallback<List<CzjlInfo>> withdraw = callback("withdraw");
        new WithdrawRecordModel(withdraw).requestRecords(sid, "1");
        await(() -> calls.size() == 5);
        assertEquals("double 200 3000@main", calls.get(1));
        assertEquals("doubleError 403 红包已翻倍@main", calls.get(2));
        assertEquals("profit 200 2 新人红包翻倍@main", calls.get(3));
        assertEquals("withdraw 200 1 新人红包提现@main", calls.get(4));
    }
}
