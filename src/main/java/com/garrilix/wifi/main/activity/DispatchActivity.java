/*
 * Acts as a short-lived trampoline. Callers start it through startDispatch or
 * startDispatchWithPosition, which pack a type string and optional data into extras under the
 * action "DISPATCH_ACTION". onCreate rejects the launch unless the app is in the foreground and
 * both the action and a non-empty DISPATCH_TYPE are present, then copies the extras into fields.
 * dispatch then acts on the type: it logs an event, copies data to the clipboard and opens WeChat,
 * or opens the lottery or about screen. Every launch that passes these checks ends with this
 * activity finishing itself with a fade.
 */
package com.garrilix.wifi.main.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.garrilix.wifi.R;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.AppStateUtils;

public class DispatchActivity extends FragmentActivity {

    public String taskId;
    public String data;
    public String adTaskId;
    public int position;
    public String type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked first, so a launch while the app is in the background finishes without reading
        // the intent.
        if (!AppStateUtils.isForeground()) {
            finish();
            return;
        }
        Intent intent = getIntent();
        // All four conditions must hold; a missing action, a different action or no extras at all
        // closes the screen.
        if (intent == null || intent.getAction() == null || !intent.getAction().equals("DISPATCH_ACTION") || intent.getExtras() == null) {
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (!bundle.containsKey("DISPATCH_TYPE") || TextUtils.isEmpty(bundle.getString("DISPATCH_TYPE"))) {
            finish();
            return;
        }
        type = bundle.getString("DISPATCH_TYPE");
        data = bundle.getString("DISPATCH_DATA");
        // getInt returns 0 when the key is absent, as with launches from startDispatch.
        position = bundle.getInt("DISPATCH_POSITION");
        // Neither starter method sets these keys, so both stay "" unless the caller adds them.
        taskId = bundle.getString("DISPATCH_TASK_ID", "");
        adTaskId = bundle.getString("DISPATCH_AD_TASK_ID", "");
        dispatch(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 启动分发页面
     *
     * @param context
     * @param type
     * @param data
     *            对应type的扩展字段
     * @param position
     */
    public static void startDispatchWithPosition(Context context,  String type, String data, int position) {
        if (context == null || TextUtils.isEmpty(type)) {
            return;
        }
        Intent intent = new Intent(context, DispatchActivity.class);
        intent.putExtra("DISPATCH_TYPE", type);
        intent.putExtra("DISPATCH_DATA", data);
        intent.putExtra("DISPATCH_POSITION", position);
        intent.setAction("DISPATCH_ACTION");
        context.startActivity(intent);
    }

    public static void startDispatch(Context context, String type, String data) {
        if (context == null || TextUtils.isEmpty(type)) {
            return;
        }
        Intent intent = new Intent(context, DispatchActivity.class);
        intent.putExtra("DISPATCH_TYPE", type);
        intent.putExtra("DISPATCH_DATA", data);
        intent.setAction("DISPATCH_ACTION");
        context.startActivity(intent);
    }

    /**
     * 分配
     */
    public final void dispatch(Bundle bundle){
        LogUtils.i("JLSdk","dispatchActivity mType = "+ type +" mTaskId = "+ taskId +" mData = "+ data+" mDownLoadTaskId = "+ adTaskId + " mPosition = "+position);
        switch (type) {
            case "share":
                EventTracker.getInstance().onEvent(this, "count_into_Friend");
                break;
            case "jlvideo":
            case "index_rewardVideo":
            case "rewardVideo":
            case "index_tencentVideo":
                EventTracker.getInstance().onEvent(this, "count_into_quwei_video");
                break;
            case "jump2mp":
                // Concatenation turns a null data into the text "null", so a string is always
                // copied.
                String official = data + "";
                copyAndOpenWeChat(this, official);
                break;
            case "index_guideLottery":
                openCircleLottery(bundle);
                break;
            case "about":
                openAboutPage(bundle);
                break;
            default:
                break;
        }
        // Runs for every type, including unknown ones; any activity started above has already been
        // launched, so finishing here only removes this trampoline.
        finish();

        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    public final void copyAndOpenWeChat(Context context, String officialAccount) {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
            clipboardManager.setText("" + officialAccount);
            ToastUtils.show("公众号已复制成功，请到微信搜索关注");
            // Opens the target app's launcher activity by explicit component in a new task; if
            // that app is missing, startActivity throws ActivityNotFoundException and a toast
            // explains instead, after the clipboard was already set.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    public final void openAboutPage(Bundle bundle){
        // onCreate rejects null extras, so calls from dispatch always pass a bundle; its contents
        // are not read here.
        if (bundle == null) {
            finish();
            return;
        }
        startActivity(new Intent(this, AboutActivity.class));
    }

    public final void openCircleLottery(Bundle bundle){
        if (bundle == null) {
            finish();
            return;
        }
        startActivity(new Intent(this, CircleLotteryActivity.class));
    }
}
