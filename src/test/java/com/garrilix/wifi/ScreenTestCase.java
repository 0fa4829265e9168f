package com.garrilix.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.garrilix.wifi.main.service.PollingService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Screens against the stand-in server: opens activities as the system would (binding the real
 * PollingService), follows the ones they start, and closes every screen after the test so none
 * keeps listening on EventBus.
 */
public abstract class ScreenTestCase extends ServerTestCase {
    protected final Application app = (Application) context;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void bindPollingService() {
        bindPollingService(app);
    }

    /** Has the app's binds to PollingService reach a running instance of it, as the system would. */
    public static void bindPollingService(Application app) {
        PollingService service = Robolectric.buildService(PollingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PollingService.class), service.onBind(null));
    }

    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).close();
            }
        }
    }

    /** Opens a screen after the system has destroyed the finished ones. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        for (ActivityController<?> screen : screens) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.close();
            }
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Opens the next activity a screen started, which must be of the given type. */
    protected <T extends Activity> T follow(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    protected Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper, its clock moving on, until the condition holds (five seconds at most). */
    protected static void until(BooleanSupplier condition) throws InterruptedException {
        poll(50, condition);
    }

    /** Puts the device on the Wi-Fi network ssid, its signal at rssi dBm. */
    public static void onWifi(String ssid, int rssi) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setRssi(rssi);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
    }

    /** Sends the system's sticky battery broadcast: the level out of 100 and the BatteryManager status. */
    public static void battery(int level, int status) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    /** How many bytes the device moved on mobile or Wi-Fi in the window from start. */
    public interface Usage {
        long bytes(boolean wifi, long start);
    }

    /** Publishes the device's traffic as usage answers it, and half of it for the app of the given uid. */
    public static void publishTraffic(int uid, Usage usage) {
        StatsService.publish((wifi, start, device) -> device
                ? new NetworkStats(0, 1).insertEntry("all", -1, 0, 0, usage.bytes(wifi, start), 1, 0, 0, 0)
                : new NetworkStats(0, 1).insertEntry("app", uid, 0, 0, usage.bytes(wifi, start) / 2, 1, 0, 0, 0));
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
