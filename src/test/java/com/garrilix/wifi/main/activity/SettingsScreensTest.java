/*
 * Covers the account screens. The tests delete the account from the about screen, use the user
 * settings switches, rows and logout, try a deletion the server refuses, and store the
 * floating-ball choice. Confirmations go through confirm, which checks that the dialog's button
 * starts disabled and becomes enabled after six seconds of looper time. Tests that need a real
 * server account create one with newUser and store its sid before opening a screen.
 */
package com.garrilix.wifi.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.main.model.HomeInitializer;
import com.garrilix.wifi.netspeed.NetSpeedConfig;
import com.garrilix.wifi.utils.UserManager;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class SettingsScreensTest extends ScreenTestCase {

    /** Confirms the latest dialog once its button unlocks, about six seconds after it opened. */
    private static void confirm(int button) {
        // The button must still be disabled right after the dialog opens, and idle(6000) advances
        // the main looper past the unlock delay.
        Button confirm = ShadowDialog.getLatestDialog().findViewById(button);
        assertFalse(confirm.isEnabled());
        idle(6000);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
    }

    @Test
    public void aboutDeletesTheAccountOnTheServerAndLogsOut() throws Exception {
        UserManager.getInstance(app).put("sid", newUser());
        AboutActivity about = open(AboutActivity.class, null);
        assertEquals("版本: 1.0", text(about, R.id.soft_versionName));
        click(about, R.id.destroyAccountBtn);
        confirm(R.id.rightBtn);
        // The first confirmation shows a loading dialog. Waiting for a different latest dialog
        // means the server has answered and the exit dialog is up.
        Dialog loading = ShadowDialog.getLatestDialog();
        until(() -> ShadowDialog.getLatestDialog() != loading);
        confirm(R.id.exitBtn);
        // Logout stores an empty sid rather than removing the key, so the null default is not what
        // comes back.
        assertEquals("", UserManager.getInstance(app).getString("sid", null));
        assertTrue(about.isFinishing());
    }

    @Test
    public void userSettingsSwitchOpenTheServersRowsAndLogOut() throws Exception {
        String sid = newUser();
        UserManager.getInstance(app).put("sid", sid);
        // HomeInitializer posts the sticky HomeMeFeatures event, and its list becomes the extra
        // the settings screen builds its rows from.
        new HomeInitializer().init();
        until(() -> EventBus.getDefault().getStickyEvent(HomeMeFeatures.class) != null);
        Intent intent = new Intent().putExtra("HomeMeFeaturesList",
                new ArrayList<>(EventBus.getDefault().getStickyEvent(HomeMeFeatures.class).getData().getList()));
        UserSettingActivity settings = open(UserSettingActivity.class, intent);

        ((Switch) settings.findViewById(R.id.tkjSwitch)).setChecked(false);
        ((Switch) settings.findViewById(R.id.notificationSwitch)).setChecked(false);
        // The default of true in each get makes a missing write show up as a failure.
        assertFalse(Hawk.get("KEY_SHOW_TKJ_WINDOW", true));
        assertFalse(Hawk.get("KEY_SHOW_NOTIFICATION_BAR", true));
        ((Switch) settings.findViewById(R.id.flowPopSwitch)).setChecked(true);
        // Turning the flow-pop switch on starts the system overlay-permission settings action.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started().getAction());

        LinearLayout rows = settings.findViewById(R.id.taskLay);
        // The three rows come from the server's list: row 1 opens floating-ball settings and row 2
        // goes through DispatchActivity with the about type.
        assertEquals(3, rows.getChildCount());
        rows.getChildAt(1).performClick();
        assertEquals(FloatingBallSettingActivity.class.getName(), started().getComponent().getClassName());
        rows.getChildAt(2).performClick();
        assertEquals("about", started().getStringExtra("DISPATCH_TYPE"));

        click(settings, R.id.exitAccountTv);
        // Confirming logout exits the process with status 0. A security manager that throws on
        // exit turns that into an exception carrying the status, so the test keeps running. The
        // finally block restores the original manager.
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn)).performClick();
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        assertEquals("", UserManager.getInstance(app).getString("sid", null));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aDeletionTheServerRefusesKeepsTheUser() throws Exception {
        UserManager.getInstance(app).put("sid", "unknown");
        // An empty features list gives the screen no rows, leaving only the deletion path under
        // test.
        UserSettingActivity settings = open(UserSettingActivity.class, new Intent().putExtra("HomeMeFeaturesList", new ArrayList<>()));
        click(settings, R.id.destroyAccountTv);
        confirm(R.id.rightBtn);
        // The server rejects the unknown sid and its message arrives as a toast, after which the
        // sid and the screen both stay.
        until(() -> "用户不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unknown", UserManager.getInstance(app).getString("sid", null));
        assertFalse(settings.isFinishing());
    }

    @Test
    public void theFloatingBallChoiceIsStored() {
        // With overlay permission granted, a choice that shows the floating window can take
        // effect.
        ShadowSettings.setCanDrawOverlays(true);
        FloatingBallSettingActivity ball = open(FloatingBallSettingActivity.class, null);
        int[] choices = {R.id.alwaysShowTv, R.id.onlyAppShowTv, R.id.notShow};
        // Choice i stores i + 1, so the three choices store 1, 2 and 3. Only the first two turn
        // isNetFlowWindowShown on, and the chosen row gains a right-side compound drawable as its
        // mark.
        for (int i = 0; i < choices.length; i++) {
            click(ball, choices[i]);
            assertEquals(i + 1, (int) Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE"));
            assertEquals(i < 2, NetSpeedConfig.isNetFlowWindowShown);
            assertTrue(((TextView) ball.findViewById(choices[i])).getCompoundDrawables()[2] != null);
        }
        // Closing the screen must leave no bound service behind.
        closeScreens();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
