/*
 * Compares the server's latest build with the installed versionCode and acts on the type passed.
 * On a 200 reply with a higher version_code, checkUpdate sets ready. Type "3" then shows the
 * update dialog, and any other type only posts AppUpdateEvent(true). A failed request is only
 * logged and leaves ready as it was.
 */
package com.garrilix.wifi.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garrilix.wifi.bean.AppUpdateEvent;
import com.garrilix.wifi.utils.HttpUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * Asks the server for its newest build. A plain check ("") that finds one newer than this app posts
 * AppUpdateEvent(true), on which the home screen checks again with "3"; a "3" check shows the
 * update: a dialog whose button opens the download link.
 */
public class AppUpdatePresenter {
    /** The last check found a newer build. */
    public boolean ready;
    /**
     * Used for the version lookup, the dialog and launching the download link.
     */
    private final Activity activity;

    public AppUpdatePresenter(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(String type) {
        // The type is not sent; the body is empty, and type only decides what is done with the
        // reply.
        HttpUtils.post(activity, "api/update", Collections.emptyMap(), JsonObject.class,
                new HttpUtils.Callback<JsonObject>() {
                    @Override
                    public void onResponse(int code, String msg, JsonObject data) {
                        // Recomputed on each reply, so a non-200 or same-version answer sets ready
                        // back to false. Server 12 against installed 11 sets it true. data is read
                        // only when code is 200.
                        ready = code == 200 && data.get("version_code").getAsInt() > versionCode();
                        if (ready && "3".equals(type)) {
                            showUpdate(data);
                        } else if (ready) {
                            EventBus.getDefault().post(new AppUpdateEvent(true));
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtils.d("AppUpdatePresenter", "checkUpdate " + error);
                    }
                });
    }

    private int versionCode() {
        try {
            // The catch is there for the checked exception; a 0 here would make any positive
            // server version count as newer.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showUpdate(JsonObject data) {
        // The reply can arrive after the activity has gone, and a dialog cannot be shown on a
        // finishing or destroyed one, so nothing is shown then.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The reply must carry url, version_name and content strings; the url is parsed once for
        // the button's view intent.
        Uri url = Uri.parse(data.get("url").getAsString());
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + data.get("version_name").getAsString())
                .setMessage(data.get("content").getAsString())
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, url)))
                .show();
    }
}
