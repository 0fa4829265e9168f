/*
 * Shows the app's dialog fragments and plain dialogs in a bare FragmentActivity and checks what
 * their buttons do: flags kept in Hawk, permission requests, listener callbacks and EventBus
 * events. The subscriber takes Object, so with EventBus's default event inheritance every posted
 * event lands in events in order. The tests read those events by position. Each test gets its own
 * screen, which is closed after it, and the subscription is dropped.
 */
package com.garrilix.wifi.dialog.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ExitAppEvent;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.view.CustomDialog;
import com.garrilix.wifi.view.LoadingDialog;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Events posted while this test instance is registered, oldest first.
     */
    private final List<Object> events = new ArrayList<>();
    private ActivityController<FragmentActivity> screen;
    private FragmentActivity activity;

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = screen.get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        screen.close();
    }

    private View shown(DialogFragment dialog, int id) {
        // show() only commits a fragment transaction; idling the main looper runs it, so the
        // dialog exists before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void agreeingRemembersItAndGoesOnToPermissions() {
        boolean[] granted = {false};
        AgreementDialog dialog = AgreementDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "UserAgreementDialog");
        dialog.setPermissionCallback(() -> granted[0] = true);
        // KEY_SHOW_GUIDE is read with true as its default, so before agreeing it is either unset
        // or true.
        assertTrue(Hawk.get("KEY_SHOW_GUIDE", true));

        // Agreeing runs the permission callback, stores false under KEY_SHOW_GUIDE and dismisses
        // the dialog.
        shown(dialog, R.id.agreeBtn).performClick();
        assertTrue(granted[0]);
        assertFalse(Hawk.get("KEY_SHOW_GUIDE", true));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitClosesTheAppAndAPermissionAnswerBringsTheDialogBack() {
        // Notification permission is denied so that the notify button has to ask for it.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ExitDialog dialog = ExitDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "exit");
        shown(dialog, R.id.noRemindCb).performClick();
        assertTrue(Hawk.get("KEY_NO_SHOW_REMIND_DIALOG", false));

        // The dialog is already shown, so its view is looked up without idling again.
        dialog.getDialog().findViewById(R.id.notifyBtn).performClick();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A grant result (0 is PackageManager.PERMISSION_GRANTED) for request code 100 makes the
        // dialog post an ExitAppEvent that does not exit.
        dialog.onRequestPermissionsResult(100, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{0});
        assertFalse(((ExitAppEvent) events.get(0)).isExit());

        dialog.show(activity.getSupportFragmentManager(), "exit");
        // Shown again, the dialog's exit button posts the event that does exit.
        shown(dialog, R.id.exitBtn).performClick();
        assertTrue(((ExitAppEvent) events.get(1)).isExit());
    }

    @Test
    public void redPacketsShowTheMoneyAskToClaimOrDoubleAndTellTheirClose() {
        List<Integer> closed = new ArrayList<>();
        NewUserDialog newUser = NewUserDialog.newInstance();
        newUser.showDialog(activity.getSupportFragmentManager(), "NewUserDialog", "8.8");
        newUser.setListener((status, packetId) -> closed.add(status));
        // showDialog takes the amount as a string, and the money text adds "元" after it.
        assertEquals("8.8元", ((TextView) shown(newUser, R.id.moneyTv)).getText().toString());
        assertEquals("开心收下", ((TextView) newUser.getDialog().findViewById(R.id.openBtn)).getText().toString());
        newUser.getDialog().findViewById(R.id.openBtn).performClick();
        // Claiming posts a red packet event that is not doubled, and reports status 1 through the
        // listener.
        assertFalse(((NewUserRedPacketEvent) events.get(0)).isDouble());

        DoubleRedPacketDialog doubled = DoubleRedPacketDialog.newInstance();
        doubled.showDialog(activity.getSupportFragmentManager(), "DoubleRedPacket", "8.8");
        // The dialog is shown twice in a row, yet the checks below see only one close and one
        // event from its single click.
        doubled.showDialog(activity.getSupportFragmentManager(), "DoubleRedPacket", "8.8");
        doubled.setListener((status, packetId) -> closed.add(status));
        assertEquals("翻倍领取", ((TextView) shown(doubled, R.id.openBtn)).getText().toString());
        doubled.getDialog().findViewById(R.id.openBtn).performClick();
        assertTrue(((NewUserRedPacketEvent) events.get(1)).isDouble());
        // Lets the dismissal finish before the same fragment is shown again.
        shadowOf(Looper.getMainLooper()).idle();

        doubled.showDialog(activity.getSupportFragmentManager(), "DoubleRedPacket", "8.8");
        // Closing through the close text reports status 0 and posts no event, leaving two events
        // in all.
        shown(doubled, R.id.closeTv).performClick();
        assertEquals(List.of(1, 1, 0), closed);
        assertEquals(2, events.size());

        // Only the user closes a packet: the screen going away with one shown tells nothing.
        newUser.showDialog(activity.getSupportFragmentManager(), "NewUserDialog", "8.8");
        screen.close();
        assertEquals(List.of(1, 1, 0), closed);
    }

    @Test
    public void taskDialogContinuesItsTaskAndSpeedRemainCanBeSilenced() {
        // Both numbers come back in the continue event, the first as position and the second as
        // type.
        TaskDialog task = TaskDialog.newInstance(1025, 5000);
        task.show(activity.getSupportFragmentManager(), "task");
        shown(task, R.id.continueBtn).performClick();
        TaskContinueEvent event = (TaskContinueEvent) events.get(0);
        assertEquals(1025, event.getPosition());
        assertEquals(5000, event.getType());

        SpeedRemainDialogFragment remain = SpeedRemainDialogFragment.newInstance();
        remain.show(activity.getSupportFragmentManager(), "SpeedRemainDialog");
        // Choosing not to be reminded stores true under KEY_NET_SPEED_REMAIN and dismisses the
        // dialog.
        shown(remain, R.id.noRemindBtn).performClick();
        assertTrue(Hawk.get("KEY_NET_SPEED_REMAIN", false));
        assertFalse(remain.isShowing());
    }

    @Test
    public void plainDialogsShowTheirContentAndLoadingShowsItself() {
        TextView content = new TextView(activity);
        // The false argument leaves the dialog not cancelable, as checked below.
        CustomDialog custom = new CustomDialog(activity, false);
        custom.setCustomView(content);
        custom.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The custom view is attached to a window only after the looper has run the show.
        assertTrue(content.isAttachedToWindow());
        assertFalse(shadowOf(custom).isCancelable());

        // This LoadingDialog shows itself from its constructor, so it is found as the latest
        // dialog instead of through a reference.
        new LoadingDialog(activity, "正在注销...", false, true);
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest.isShowing());
        assertEquals("正在注销...", ((TextView) latest.findViewById(R.id.messageTv)).getText().toString());

        // The sample LoadingDialog, unlike the one above, stays hidden until show() is called, and
        // a message set before then appears in its text view.
        com.garrilix.wifi.v.sample.dialog.LoadingDialog loading = new com.garrilix.wifi.v.sample.dialog.LoadingDialog(activity);
        assertFalse(loading.isShowing());
        loading.setMessage("加载中...");
        loading.show();
        assertEquals("加载中...", ((TextView) loading.findViewById(R.id.messageTv)).getText().toString());
    }
}
