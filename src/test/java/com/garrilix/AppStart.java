package com.garrilix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.v.sample.utils.TrafficStatsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.Server;

/**
 * The start command (README): boots the app from the manifest's launcher activity with the
 * stand-in server up (which also points the speed test, speedlib.host, at it), on a device that
 * allows the app's permissions, is on the Wi-Fi "home" at -55 dBm, has a battery at 76% not charging,
 * reports traffic (README: today 300 MB Wi-Fi and 120 MB mobile, yesterday 700 MB and 200 MB, this
 * month 6 GB and 2 GB; half of it the app's own) and runs the app's PollingService when bound. It runs the main looper through the app's delays, follows every activity a screen
 * starts, taps the views named in start.tap when they show (by default the agreement's 同意), and
 * prints each screen it reaches (class and visible texts) and writes its picture to target/screens/.
 * The launcher is started start.launches times (default 2: first run, then a second launch);
 * start.activity names one activity to start instead, with its extras given as
 * start.extra.NAME=VALUE. start.home sets the home the server's config chooses (1 the traffic
 * overview; by default the stand-in's, the home).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final long STEP = 100;
    private static final long SETTLE = 8000;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> taps = Arrays.asList(System.getProperty("start.tap", "agreeBtn").split(","));
    private final File dir = new File("target/screens");
    private int screens;

    @Test
    public void start() throws Exception {
        Server.start();
        Server.toMainActivity = Integer.getInteger("start.home", Server.toMainActivity);
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ScreenTestCase.onWifi("home", -55);
        long today = TrafficStatsHelper.getTodayStart();
        long yesterday = TrafficStatsHelper.getYesterdayStart();
        ScreenTestCase.publishTraffic(app.getApplicationInfo().uid, (wifi, start) -> (start == today ? (wifi ? 300 : 120)
                : start == yesterday ? (wifi ? 700 : 200) : (wifi ? 6144 : 2048)) * (1L << 20));
        ScreenTestCase.battery(76, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ScreenTestCase.bindPollingService(app);
        try {
            String named = System.getProperty("start.activity");
            if (named != null) {
                Intent intent = new Intent().setClassName(app, named);
                for (String key : System.getProperties().stringPropertyNames()) {
                    if (key.startsWith("start.extra.")) {
                        putExtra(intent, key.substring("start.extra.".length()), System.getProperty(key));
                    }
                }
                follow(intent);
            } else {
                for (int i = Integer.getInteger("start.launches", 2); i > 0; i--) {
                    follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
                }
            }
        } finally {
            Server.stop();
        }
    }

    private static void putExtra(Intent intent, String name, String value) {
        if (value.matches("-?\\d+")) {
            intent.putExtra(name, Integer.parseInt(value));
        } else if (value.equals("true") || value.equals("false")) {
            intent.putExtra(name, Boolean.parseBoolean(value));
        } else {
            intent.putExtra(name, value);
        }
    }

    /** Starts the intent's activity, then each activity it leads to, until a screen stays put. */
    private void follow(Intent intent) throws Exception {
        ActivityController<? extends Activity> current = null;
        while (intent != null) {
            if (current != null) {
                current.pause().stop();
                if (current.get().isFinishing()) {
                    current.destroy();
                }
            }
            if (intent.getComponent() == null || app.getPackageManager().resolveActivity(intent, 0) == null) {
                System.out.println("   started outside the app: " + intent);
                return;
            }
            current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            intent = run(current.get());
        }
    }

    /** Runs the looper until the activity starts another one (returned) or stays quiet for SETTLE ms. */
    private Intent run(Activity activity) throws Exception {
        boolean shown = false;
        for (long quiet = 0; quiet < SETTLE; quiet += STEP) {
            ShadowLooper.idleMainLooper(STEP, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                if (!shown) {
                    screen(activity);
                }
                return next;
            }
            for (String name : taps) {
                View view = find(activity, app.getResources().getIdentifier(name, "id", app.getPackageName()));
                if (view != null) {
                    screen(activity);
                    shown = true;
                    System.out.println("   tap " + name);
                    view.performClick();
                    quiet = 0;
                }
            }
        }
        screen(activity);
        return null;
    }

    private static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private static View find(Activity activity, int id) {
        for (View root : windows(activity)) {
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Prints the screen's class and visible texts, and draws it with its dialogs into a PNG. */
    private void screen(Activity activity) throws Exception {
        List<View> roots = windows(activity);
        List<String> texts = new ArrayList<>();
        for (View root : roots) {
            texts(root, texts);
        }
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("== " + activity.getClass().getName() + "\n   " + String.join(" | ", texts));
        View decor = roots.get(0);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View dialog : roots.subList(1, roots.size())) {
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((decor.getWidth() - dialog.getWidth()) / 2f, (decor.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
