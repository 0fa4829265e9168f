/*
 * Fills a new user's profit history with twenty-five records on the server: one from the new-user
 * red packet and twenty-four from lucky draws. It then checks that the profit list pages them in
 * twenties and loads the second page when scrolled to its end, and that the withdrawal list shows
 * the red packet's single entry.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.garrilix.wifi.adapter.RecordAdapter;
import com.garrilix.wifi.dialog.model.NewUserRedPacketPresenter;
import com.garrilix.wifi.listener.RedPacketDoubleCallback;
import com.garrilix.wifi.luckly.model.LuckyDrawModel;
import com.garrilix.wifi.main.activity.ProfitListActivity;
import com.garrilix.wifi.main.activity.WithDrawDataActivity;
import com.garrilix.wifi.main.model.RecordModel;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.view.ScollListView;

import org.junit.Test;

import java.lang.reflect.Field;

public class RecordScreensTest extends ScreenTestCase {

    /**
     * The list wraps its adapter in a HeaderViewListAdapter, so the record adapter is unwrapped
     * from it; this is null until the screen has set one.
     */
    private static RecordAdapter records(ScollListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter == null ? null : (RecordAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }

    @Test
    public void aFullPageOfRecordsLoadsTheNextWhenScrolledToTheEnd() throws Exception {
        String sid = newUser();
        // The screens read the sid from UserManager, so it is stored before any screen is opened.
        UserManager.getInstance(app).put("sid", sid);
        new NewUserRedPacketPresenter(new Host()).request(sid);
        LuckyDrawModel draws = new LuckyDrawModel(new Host());
        for (int i = 0; i < 24; i++) {
            draws.draw(sid, "7");
        }
        // One gold update from the red packet plus one banner callback per draw makes 1 + 24 = 25.
        await(() -> calls.size() == 25);

        ProfitListActivity profit = open(ProfitListActivity.class, null);
        ScollListView list = profit.findViewById(R.id.tx_result_lv);
        // until moves the looper clock 50 ms a step so the screen's first request can finish; 20
        // rows is one full page.
        until(() -> records(list) != null && records(list).getCount() == 20);
        list.setSelection(list.getCount() - 1);
        idle(0);
        // With the last row selected and laid out, an idle scroll state starts the next page's
        // request; the 20 + 5 rows then leave pageIndex at 2.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> records(list).getCount() == 25);
        assertEquals(2, profit.pageIndex);
        // a page that comes with no list adds nothing
        Field callback = RecordModel.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((RedPacketDoubleCallback<?>) callback.get(profit.recordModel)).onSuccess(null, 200);
        assertEquals(25, records(list).getCount());

        WithDrawDataActivity withdraw = open(WithDrawDataActivity.class, null);
        ScollListView withdrawals = withdraw.findViewById(R.id.tx_result_lv);
        until(() -> records(withdrawals) != null);
        assertEquals(1, records(withdrawals).getCount());
        assertEquals("新人红包提现", records(withdrawals).getItem(0).getTitle());
    }
}
