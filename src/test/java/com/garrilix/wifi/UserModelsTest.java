package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrilix.wifi.bean.FloatTxBean;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.dialog.model.NewUserRedPacketPresenter;
import com.garrilix.wifi.listener.FloatTxListener;
import com.garrilix.wifi.listener.RequestCallback;
import com.garrilix.wifi.main.model.AppConfigManager;
import com.garrilix.wifi.main.model.FloatTxPresenter;
import com.garrilix.wifi.main.model.HomeInitializer;
import com.garrilix.wifi.main.model.LogoutModel;
import com.garrilix.wifi.utils.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import server.Server;

/** The user's own calls: config and the sid hand-out, the float cash button, home data, logout. */
public class UserModelsTest extends ServerTestCase {

    private final RequestCallback callback = new RequestCallback() {
        @Override
        public void onResponse(int code, String msg) {
            record("response", code, msg);
        }

        @Override
        public void onError(String msg) {
            record("error", msg);
        }
    };

    private final FloatTxListener floatTxListener = new FloatTxListener() {
        @Override
        public void onFloatTxLoaded(FloatTxBean bean) {
            record("floatTx", bean.isIsGood(), bean.getRemain_withdraw_ltv());
        }

        @Override
        public void onFloatTxFailed(int errCode, String errMsg) {
            record("floatTxFailed", errCode, errMsg);
        }
    };

    @Test
    public void aNewDeviceIsHandedASidThatIsStoredAndKeepsItsUser() throws Exception {
        new AppConfigManager(callback).requestConfig("");
        await(() -> calls.size() == 1);
        String sid = UserManager.getInstance(context).getString("sid", "");
        assertEquals("response 200 " + sid + "@main", calls.get(0));
        assertTrue(AppConfigManager.config.isNewConfig());
        assertEquals(1, AppConfigManager.config.getUserData().getIsNew());
        assertEquals("0.3", AppConfigManager.config.getUserData().getMoney());

        new NewUserRedPacketPresenter(new Host()).request(sid);
        await(() -> calls.size() == 2);
        new AppConfigManager(callback).requestConfig(sid);
        await(() -> calls.size() == 3);
        assertEquals("response 200 " + sid + "@main", calls.get(2));
        assertEquals(0, AppConfigManager.config.getUserData().getIsNew());

        Server.stop();
        new AppConfigManager(null).requestConfig(sid);
        AppConfigManager released = new AppConfigManager(callback);
        released.requestConfig(sid);
        released.release();
        new AppConfigManager(callback).requestConfig(sid);
        await(() -> calls.size() == 4);
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(4, calls.size());
        assertTrue(calls.get(3), calls.get(3).startsWith("error java.net.ConnectException"));
    }

    @Test
    public void floatCashButtonFollowsTheUsersGold() throws Exception {
        String sid = newUser();
        FloatTxPresenter presenter = new FloatTxPresenter(floatTxListener);
        presenter.requestData(sid);
        await(() -> calls.size() == 1);
        new NewUserRedPacketPresenter(new Host()).request(sid);
        await(() -> calls.size() == 2);
        presenter.requestData(sid);
        presenter.requestData("unknown");
        await(() -> calls.size() == 4);
        assertEquals("floatTx false 0.00@main", calls.get(0));
        assertTrue(calls.contains("floatTx true 0.30@main"));
        assertTrue(calls.contains("floatTxFailed 401 用户不存在，请重新登录@main"));
    }

    @Test
    public void homeDataIsPostedStickyForThePagesOfTheStoredUser() throws Exception {
        UserManager.getInstance(context).put("sid", newUser());
        new HomeInitializer().init();
        await(() -> EventBus.getDefault().getStickyEvent(HomeMeFeatures.class) != null
                && EventBus.getDefault().getStickyEvent(VideoTaskInfo.class) != null);
        HomeMeFeatures.DataBean.ListBean row = EventBus.getDefault().getStickyEvent(HomeMeFeatures.class).getData().getList().get(0);
        assertEquals("检查更新 app://appUpgrade", row.getText() + " " + row.getUrl());
        assertEquals(5, EventBus.getDefault().getStickyEvent(VideoTaskInfo.class).getData().getVideo_total());
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void logoutDeletesTheAccount() throws Exception {
        String sid = newUser();
        new LogoutModel(callback).logout(sid);
        await(() -> calls.size() == 1);
        new LogoutModel(callback).logout(sid);
        await(() -> calls.size() == 2);
        Server.stop();
        new LogoutModel(callback).logout(sid);
        await(() -> calls.size() == 3);
        assertEquals("response 200 注销成功@main", calls.get(0));
        assertEquals("response 401 用户不存在，请重新登录@main", calls.get(1));
        assertTrue(calls.get(2), calls.get(2).startsWith("error java.net.ConnectException"));
    }
}
