/*
 * Checks that the dispatch screen routes each type string to its destination and then finishes.
 * The dispatch helper chains three steps: startDispatch produces an intent, that intent is opened
 * as a DispatchActivity, and whatever that screen starts in turn is returned. Each call consumes
 * the intent startDispatch produced before it reads the next started intent, so calls can follow
 * one another on the same source screen.
 */
package com.garrilix.wifi.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.garrilix.wifi.ScreenTestCase;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DispatchActivityTest extends ScreenTestCase {

    /** Dispatches the type from a screen and returns what the dispatch screen started, if anything. */
    private Intent dispatch(Activity from, String type, String data) {
        DispatchActivity.startDispatch(from, type, data);
        // Opening the intent that startDispatch just produced is what runs the routing, and the
        // screen must finish whether or not it started anything.
        DispatchActivity dispatch = open(DispatchActivity.class, started());
        assertTrue(dispatch.isFinishing());
        return started();
    }

    @Test
    public void eachTypeGoesWhereItNames() {
        Activity from = open(Activity.class, null);
        assertEquals(CircleLotteryActivity.class.getName(), dispatch(from, "index_guideLottery", "").getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), dispatch(from, "about", "").getComponent().getClassName());

        // This type also copies its data to the clipboard and shows a toast, which the next two
        // lines read back, besides starting an outside app's launcher screen.
        assertEquals("com.tencent.mm.ui.LauncherUI", dispatch(from, "jump2mp", "网络助手").getComponent().getClassName());
        assertEquals("网络助手", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("公众号已复制成功，请到微信搜索关注", ShadowToast.getTextOfLatestToast());

        // Types with no destination here, including an unrecognised one, start nothing, so
        // dispatch returns null for each; the type doubles as the assertion message so a failure
        // names it.
        for (String type : new String[]{"share", "jlvideo", "rewardVideo", "unknown"}) {
            assertNull(type, dispatch(from, type, ""));
        }

        // with no screen of the app started, the dispatch screen only closes
        DispatchActivity.startDispatch(from, "about", "");
        // The intent is taken before the screens close so that it can still be opened once none of
        // the app's screens are running.
        Intent late = started();
        closeScreens();
        assertTrue(open(DispatchActivity.class, late).isFinishing());
        assertNull(started());
    }
}
