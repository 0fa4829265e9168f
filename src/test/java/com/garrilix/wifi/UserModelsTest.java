/*
 * Runs the user's own server calls through their models: the config request that hands an empty
 * sid a new one, the float cash button's data for a new user, and logout. Logout is tried both
 * with the server up and after it is stopped. Each answer is recorded along with the thread it ran
 * on.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrilix.wifi.bean.FloatTxBean;
import com.garrilix.wifi.listener.FloatTxListener;
import com.garrilix.wifi.listener.RequestCallback;
import com.garrilix.wifi.main.model.AppConfigManager;
import com.garrilix.wifi.main.model.FloatTxPresenter;
import com.garrilix.wifi.main.model.LogoutModel;
import com.garrilix.wifi.utils.UserManager;

import org.junit.Test;

import server.Server;

/** The user's own calls: config and the sid hand-out, the float cash button, logout. */
public class UserModelsTest extends ServerTestCase {

    /**
     * Shared by the config and logout tests: a response records its code and message, and a
     * failure records its message.
     */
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

    @Test
    public void aNewDeviceIsHandedASidThatIsStored() throws Exception {
        // Given an empty sid, the server hands out a new one; the manager stores it under "sid"
        // and passes it back as the response message.
        new AppConfigManager(callback).requestConfig("");
        await(() -> calls.size() == 1);
        String sid = UserManager.getInstance(context).getString("sid", "");
        assertFalse(sid.isEmpty());
        assertEquals("response 200 " + sid + "@main", calls.get(0));
    }

    @Test
    public void floatCashButtonGetsTheUsersState() throws Exception {
        new FloatTxPresenter(new FloatTxListener() {
            @Override
            public void onFloatTxLoaded(FloatTxBean bean) {
                record("floatTx", bean.isIsGood(), bean.getRemain_withdraw_ltv());
            }

            @Override
            public void onFloatTxFailed(int errCode, String errMsg) {
                record("floatTxFailed", errCode, errMsg);
            }
        }).requestData(newUser());
        await(() -> calls.size() == 1);
        // A fresh user is not marked good and has 0.00 left to withdraw.
        assertEquals("floatTx false 0.00@main", calls.get(0));
    }

    @Test
    public void logoutIsAnsweredAndAServerThatIsDownIsAnError() throws Exception {
        String sid = newUser();
        new LogoutModel(callback).logout(sid);
        await(() -> calls.size() == 1);
        // With the server stopped, the second logout cannot connect, so it ends in onError
        // carrying the ConnectException text.
        Server.stop();
        new LogoutModel(callback).logout(sid);
        await(() -> calls.size() == 2);
        assertEquals("response 200 注销成功@main", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).startsWith("error java.net.ConnectException"));
    }
}
