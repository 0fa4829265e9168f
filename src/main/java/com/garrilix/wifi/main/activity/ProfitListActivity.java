/*
 * Shows a paged list of CountInfo records for the user's stored "sid" and logs a "count_show_syjl"
 * event on open. onCreate loads the first page with clear set; the list's load-more callback loads
 * further pages without clearing. Each request builds a new LoadingDialog and RecordModel, and the
 * success and error handlers dismiss the dialog unless the activity is finishing or destroyed. A
 * page holding exactly pageSize items advances pageIndex and keeps the list footer's loading state
 * on; a shorter page turns it off.
 */
package com.garrilix.wifi.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.RecordAdapter;
import com.garrilix.wifi.bean.CountInfo;
import com.garrilix.wifi.listener.RedPacketDoubleCallback;
import com.garrilix.wifi.main.model.RecordModel;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.view.ScollListView;

import java.util.ArrayList;
import java.util.List;

public class ProfitListActivity extends BaseActivity implements View.OnClickListener {
    public ScollListView listView;
    public Context context;
    public UserManager accountHelper;
    public RecordModel recordModel;
    public LoadingDialog loadingDialog;
    public String sessionId;
    /**
     * All pages received so far; after a clearing load the adapter is bound to this same list, so
     * appending and notifying updates the view.
     */
    public List<CountInfo> records = new ArrayList<>();
    public int pageSize = 20;
    /**
     * Page number sent on the next load-more request; it starts at 1 and grows only when a full
     * page arrives.
     */
    public int pageIndex = 1;
    public RecordAdapter adapter; //交易记录适配器

    public final void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor("#EEEEEE");
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profit_list_layout);
        initStatusBar();
        context = this;
        accountHelper = UserManager.getInstance(this);
        initViews();
        // Falls back to an empty sid when none is stored.
        sessionId = accountHelper.getString("sid", "");
        loadRecords(sessionId, true);
        EventTracker.getInstance().onEvent(context, "count_show_syjl");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void initViews() {
        ImageView backView = findViewById(R.id.telephone_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.tx_result_lv);
        listView.setOnLoadMoreListener(new ScollListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecords(sessionId, false);
            }
        });
    }

    /**
     * 加载交易记录
     */
    public void loadRecords(String sessionId, boolean clear) {

        loadingDialog = new LoadingDialog(context, "正在获取记录...", true, true);
        recordModel = new RecordModel(new RedPacketDoubleCallback<List<CountInfo>>() {
            @Override
            public void onSuccess(List<CountInfo> data, int requestCode) {
                if (isFinishing() || isDestroyed() || records == null) {
                    return;
                }
                loadingDialog.dismiss();
                // Nothing held and nothing returned: shows a toast and binds an adapter to the
                // returned data rather than to records.
                if ((records.isEmpty() && (data == null || data.isEmpty()))) {
                    ToastUtils.show("数据为空");
                    adapter = new RecordAdapter(context, data);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // A page with no list counts as an empty one: it ends paging.
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    // With pageSize 20, a first page of 20 moves pageIndex to 2 and keeps the
                    // footer loading; a following page of 7 turns it off and leaves pageIndex at
                    // 2.
                    if (data.size() == pageSize) {
                        pageIndex++;
                        listView.setFootLoading(true, "");
                    } else {
                        listView.setFootLoading(false, "");
                    }
                    // A clearing load replaces the contents and binds a new adapter; an appending
                    // load relies on the adapter created by an earlier load.
                    if (clear) {
                        records.clear();
                        records.addAll(data);
                        adapter = new RecordAdapter(context, records);
                        listView.setAdapter(adapter);
                    } else {
                        records.addAll(data);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String err, int requestCode) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                ToastUtils.show("数据加载失败，请重试...");
            }
        });

        // A clearing load always asks for page "1"; otherwise the current pageIndex is sent as a
        // string, for example "2" after a full first page.
        recordModel.requestRecords(sessionId, clear ? "1" : pageIndex + "");
    }
}
