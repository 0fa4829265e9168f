/*
 * Loads home-page data over the network and turns it into a mixed list of view beans for
 * HomePresenter. loadHomeData stores the request type and starts the request with this object as
 * its callback. On success, the response object is serialized back to JSON with Gson and
 * parseHomeList builds the list from its "list" array. The presenter then receives the list and
 * the static residueTime, both tagged with the stored type. Parsing also writes residueTime and
 * user values into Hawk as a side effect, so residueTime must be read after parseHomeList runs.
 */
package com.garrilix.yundong.home.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.yundong.Bean.HomeImageTask;
import com.garrilix.yundong.Bean.HomeLotteryTask;
import com.garrilix.yundong.Bean.HomeMainUserDataBean;
import com.garrilix.yundong.Bean.HomeMainUserInfo;
import com.garrilix.yundong.Bean.HomeMeDivider;
import com.garrilix.yundong.Bean.HomeSignTask;
import com.garrilix.yundong.Bean.HomeTask;
import com.garrilix.yundong.Bean.HomeTaskCategoryTitle;
import com.garrilix.yundong.Bean.HomeWifi;
import com.garrilix.yundong.Bean.VideoTaskInfo;
import com.garrilix.yundong.Utils.AppApplication;
import com.garrilix.yundong.Utils.Logger;
import com.garrilix.yundong.Utils.NetworkUtils2;
import com.garrilix.yundong.home.presenter.HomePresenter;
import com.garrilix.yundong.network.NetworkRequester;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeDataModel implements NetworkRequester.RequestCallback {
    public NetworkRequester networkRequester;
    /**
     * Type of the most recent loadHomeData call; both callbacks report this value, so a newer call
     * retags any response still pending.
     */
    public int requestType;
    /**
     * Static, so it keeps the last value parsed from any type 1 item across instances; a response
     * without such an item leaves the earlier value in place.
     */
    public static int residueTime;
    public HomePresenter presenter;

    public HomeDataModel(HomePresenter presenter) {
        this.presenter = presenter;
        this.networkRequester = new NetworkRequester();
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (networkRequester != null){
            networkRequester.release();
        }
    }

    @Override
    public void onRequestFail(boolean action, int code, String msg) {
        if (presenter != null){
            presenter.onHomeDataFail(msg, requestType);
        }
    }

    @Override
    public void onRequestSuccess(Object object, int errorNo, String errMsg) {
        // A null payload returns without calling the presenter at all, neither the success nor the
        // fail path.
        if (object == null){
            return;
        }
        Gson gson = new Gson();
        // The response arrives as a decoded object; turning it back into JSON lets parseHomeList
        // read it as a JSONObject with a "list" key.
        String jsonString = gson.toJson(object);
        if (presenter != null){
            presenter.onHomeDataLoaded(parseHomeList(jsonString), requestType);
            presenter.onResidueTimeLoaded(residueTime, requestType);
        }
    }

    public void loadHomeData(String url, int type) {
        requestType = type;
        if (networkRequester != null) {
            networkRequester.requestHomeData(url, "1", this);
        }
    }


    // 按 type 将列表项解析为对应的 Bean
    public static List<Object> parseHomeList(String resultListJson) {
        // Returns null for empty input and for a missing or empty "list". Because list is created
        // before the outer JSON is parsed, a parse failure returns an empty list, and an exception
        // in the loop returns the items added so far.
        if (TextUtils.isEmpty(resultListJson)) {
            return null;
        }
        List<Object> list = null;
        try {
            list = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(resultListJson);
            String resultListString = jsonObject.optString("list", "");
            if (TextUtils.isEmpty(resultListString)) {
                return null;
            }
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(resultListString).getAsJsonArray();
            int len = array.size();
            for (int i = 0; i < len; i++) {
                // getAsJsonObject throws for a non-object element, which ends the whole parse
                // through the catch. Elements without "type" are skipped, and unknown types add
                // nothing.
                JsonObject obj = array.get(i).getAsJsonObject();
                if (obj == null || obj.isJsonNull()){
                    continue;
                }
                if (obj.get("type") == null){
                    continue;
                }
                int type = obj.get("type").getAsInt();
                Logger.info("HomeBatteryChangeModel", "type = " + type);
                switch (type) {
                    case 1:
                        // A type 1 item counts only when its data is present. It then adds the
                        // user info, records the remaining time, saves the old-user flag and the
                        // gold as a string in Hawk, and may append a sign task.
                        HomeMainUserInfo homeMainUserInfo = gson.fromJson(obj, HomeMainUserInfo.class);
                        if (homeMainUserInfo != null) {
                            HomeMainUserDataBean mainUserDataBean = homeMainUserInfo.getData();
                            if (mainUserDataBean != null) {
                                list.add(homeMainUserInfo);
                                residueTime = mainUserDataBean.getResiduetime();
                                Hawk.put("KEY_IS_OLD_USER", mainUserDataBean.isOldUser());
                                Hawk.put("KEY_USER_GOLD", "" + mainUserDataBean.getGold());
                                // This break leaves the switch, so no sign task follows when
                                // signing is finished or the daily gold list is null or empty.
                                if (mainUserDataBean.isSigned_finish() || mainUserDataBean.getDaily_gold() == null || mainUserDataBean.getDaily_gold().isEmpty()){
                                    break;
                                }
                                HomeSignTask signTask = new HomeSignTask();
                                signTask.setSign_title(mainUserDataBean.getSign_title());
                                signTask.setSign_hot(mainUserDataBean.getSign_hot());
                                signTask.setList(mainUserDataBean.getDaily_gold());
                                list.add(signTask);
                            }
                        }

                        break;
                    case 6:
                        HomeMeDivider homeMeDivider = gson.fromJson(obj, HomeMeDivider.class);
                        if (homeMeDivider != null) {
                            list.add(homeMeDivider);
                        }
                        break;
                    case 8:
                        HomeTaskCategoryTitle homeTaskCategoryTitle = gson.fromJson(obj, HomeTaskCategoryTitle.class);
                        if (homeTaskCategoryTitle != null) {
                            list.add(homeTaskCategoryTitle);
                        }
                        break;
                    case 4:
                        // Type 4 items are flattened: the HomeTask wrapper is never added, only
                        // its entries, each as its own list element.
                        HomeTask homeTask = gson.fromJson(obj, HomeTask.class);
                        if (homeTask != null && homeTask.getData() != null && homeTask.getData().getList() != null
                                && !homeTask.getData().getList().isEmpty()) {
                            int size = homeTask.getData().getList().size();
                            // The last entry of the received list, in server order, gets its
                            // divider hidden.
                            HomeTask.DataBean.ListBean listBean = homeTask.getData().getList().get(size - 1);
                            if (listBean != null) {
                                listBean.setHideDivider(true);
                            }
                            if (homeTask.getData() != null && homeTask.getData().getList() != null) {
                                List<HomeTask.DataBean.ListBean> notInstallApps = new ArrayList<>();
                                int len2 = homeTask.getData().getList().size();
                                for (int j = 0; j < len2; j++) {
                                    HomeTask.DataBean.ListBean listBean2 = homeTask.getData().getList().get(j);
                                    if (listBean2 == null) {
                                        continue;
                                    }
                                    // Entries without a package name are always kept, and entries
                                    // with one only when that app is not installed; for example,
                                    // entries A (no package), B (installed) and C (not installed)
                                    // add A and C.
                                    String packageName = listBean2.getApkPackagename();
                                    if (TextUtils.isEmpty(packageName)) {
                                        list.add(listBean2);
                                    } else {
                                        boolean isInstall = NetworkUtils2.isAppInstalled(AppApplication.getContext(), packageName);
                                        if (!isInstall) {
                                            list.add(listBean2);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 9:
                    // Types 9 and 16 map to the same bean class.
                    case 16:
                        HomeLotteryTask lotteryTask = gson.fromJson(obj, HomeLotteryTask.class);
                        if (lotteryTask != null) {
                            list.add(lotteryTask);
                        }
                        break;
                    case 15:
                        VideoTaskInfo taskInfo = gson.fromJson(obj, VideoTaskInfo.class);
                        if (taskInfo != null) {
                            list.add(taskInfo);
                        }
                        break;
                    case 3:
                        HomeImageTask imageTask = gson.fromJson(obj, HomeImageTask.class);
                        if (imageTask != null) {
                            list.add(imageTask);
                        }
                        break;
                    case 12:
                        // Type 12 adds a new HomeWifi without reading any field of the item.
                        HomeWifi wifi = new HomeWifi();
                        list.add(wifi);
                        break;
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
