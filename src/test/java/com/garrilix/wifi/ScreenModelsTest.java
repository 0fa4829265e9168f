/*
 * Checks the models that call back into a screen: the new-user red packet, the lucky draw and the
 * update check, plus the rows RecordAdapter builds. Callbacks reach the test's Host, and the
 * EventBus events the models post reach this class's subscriber methods; both are recorded into
 * calls. Each test waits on the number of calls before checking them.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garrilix.wifi.adapter.RecordAdapter;
import com.garrilix.wifi.bean.AppUpdateEvent;
import com.garrilix.wifi.bean.CountInfo;
import com.garrilix.wifi.bean.HomeNewUserCountDownEvent;
import com.garrilix.wifi.dialog.model.NewUserRedPacketPresenter;
import com.garrilix.wifi.luckly.model.LuckyDrawModel;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import server.Server;

/** The models that a screen hands itself to, and the record rows the screens show. */
public class ScreenModelsTest extends ServerTestCase {

    @Before
    public void subscribe() {
        // Registered for each test so the countdown and update events get recorded, and
        // unregistered after it so an earlier test's instance stops receiving events.
        EventBus.getDefault().register(this);
    }

    @After
    public void unsubscribe() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onCountDown(HomeNewUserCountDownEvent event) {
        record("countdown", event.getMillisecond(), event.getRmb());
    }

    @Subscribe
    public void onUpdate(AppUpdateEvent event) {
        record("update", event.isUpdate());
    }

    @Test
    public void newUserRedPacketPaysTheHostAndStartsThePayoutCountdown() throws Exception {
        // The presenter reports gold to the Host and also posts the countdown event, which is why
        // two calls are awaited.
        new NewUserRedPacketPresenter(new Host()).request(newUser());
        await(() -> calls.size() == 2);
        // The gold update's last field is a token of word characters, so it is matched by pattern
        // rather than by value.
        assertTrue(calls.get(0), calls.get(0).matches("gold 3000 \\w+@main"));
        // 86400000 ms is 24 × 60 × 60 × 1000, one day, and 0.3 is the amount the event carries.
        assertEquals("countdown 86400000 0.3@main", calls.get(1));
    }

    @Test
    public void luckyDrawHandsTheScreenItsBannersAndAnUnknownUserAnError() throws Exception {
        LuckyDrawModel model = new LuckyDrawModel(new Host());
        model.draw(newUser(), "7");
        await(() -> calls.size() == 1);
        // Two banners come back, and only the first one's image and link are recorded.
        assertEquals("banners 2 http://127.0.0.1:18080/Uploads/img/lottery.png app://index_guideLottery@main", calls.get(0));

        model.draw("unknown", "10");
        await(() -> calls.size() == 2);
        assertEquals("bannerError 401 用户不存在，请重新登录@main", calls.get(1));
    }

    @Test
    public void aNewerBuildIsAnnouncedThenShownAndOpensItsDownloadLink() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        AppUpdatePresenter presenter = new AppUpdatePresenter(activity);
        // A latest version above the app's own makes the server answer that an update exists.
        Server.latestVersion = 99;
        // With an empty argument the check posts the update event and marks the presenter ready;
        // the dialog appears once it is called with "3".
        presenter.checkUpdate("");
        await(() -> calls.size() == 1);
        assertEquals("update true@main", calls.get(0));
        assertTrue(presenter.ready);

        presenter.checkUpdate("3");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.99", shadowOf(dialog).getTitle().toString());
        // The positive button starts an activity for the apk link, and the looper is idled so that
        // start is processed before it is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1:18080/Uploads/apk/app.apk",
                shadowOf(activity).getNextStartedActivity().getDataString());

        Server.latestVersion = 0;
        // With no newer version the presenter clears ready and records no further event, so calls
        // stays at one.
        presenter.checkUpdate("");
        await(() -> !presenter.ready);
        assertEquals(1, calls.size());
        screen.close();
    }

    @Test
    public void recordRowsShowTitleTimeAndAmount() {
        // Gson accepts the single-quoted JSON because fromJson reads leniently, and the TypeToken
        // subclass keeps the list's element type.
        List<CountInfo> records = new Gson().fromJson("[{'title':'幸运抽奖','time':'2024-05-01 10:00','num':'+50金币'}]",
                new TypeToken<List<CountInfo>>() {
                }.getType());
        View row = new RecordAdapter(context, records).getView(0, null, new FrameLayout(context));
        assertEquals("幸运抽奖", ((TextView) row.findViewById(R.id.record_title)).getText().toString());
        assertEquals("2024-05-01 10:00", ((TextView) row.findViewById(R.id.record_time)).getText().toString());
        assertEquals("+50金币", ((TextView) row.findViewById(R.id.record_num)).getText().toString());
        // A null list gives an empty adapter rather than a failure.
        assertEquals(0, new RecordAdapter(context, null).getCount());
    }
}
