/*
 * Shows the user's withdrawal records in a list that loads them a page at a time. onCreate reads
 * the stored sid and loads page one. Reaching the list's end calls loadRecords with isHead false,
 * which appends the next page. The response callback keeps pageIndex pointing at the next page to
 * request and turns on the list footer's loading state only when a full page arrived.
 */
package com.garrilix.wifi.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.RecordAdapter;
import com.garrilix.wifi.bean.CzjlInfo;
import com.garrilix.wifi.listener.RedPacketDoubleCallback;
import com.garrilix.wifi.main.model.WithdrawRecordModel;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.view.ScollListView;
import com.garrilix.wifi.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class WithDrawDataActivity extends BaseActivity {
    public ScollListView listView;
    public List<CzjlInfo> records = new ArrayList<>();
    // 提现记录适配器
    public RecordAdapter adapter;
    public LoadingDialog loadingDialog;
    public Context context;
    /**
     * A response of exactly pageSize items is taken to mean more may follow; pageIndex is the page
     * the next load-more asks for.
     */
    public int pageSize = 20,pageIndex = 1;
    /**
     * 用户帮助类
     */
    public UserManager userHelper;
    /**
     * 用户sid
     */
    public String sid;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdrawjl_layout);
        initImmersionBar();
        context = WithDrawDataActivity.this;
        userHelper = UserManager.getInstance(this);
        // Falls back to an empty string when no sid is stored.
        sid = userHelper.getString("sid", "");
        initViews();
        loadRecords(sid,true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * isHead true replaces the list with page "1"; false appends the page at pageIndex. For
     * example, a first response of 20 items raises pageIndex to 2 and shows the footer. A
     * following response of 7 is appended and hides the footer.
     */
    public void loadRecords(String sid, boolean isHead) {
        loadingDialog = new LoadingDialog(context, "正在获取记录...", true,true);
        WithdrawRecordModel model = new WithdrawRecordModel(new RedPacketDoubleCallback<List<CzjlInfo>>() {
            @Override
            public void onSuccess(List<CzjlInfo> list, int type) {
                // Drops late responses after the screen closes.
                if (isFinishing() || isDestroyed() || records == null) return;
                loadingDialog.dismiss();
                // Shows the toast only when nothing has ever loaded and this page is empty too.
                if(records.isEmpty() && (list == null || list.isEmpty())){
                    ToastUtils.show("没有提现记录");
                    adapter = new RecordAdapter(context, list);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }else {
                    // A page with no list counts as an empty one: it ends paging.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    // Only a full page moves pageIndex forward, so a short last page leaves it in
                    // place and turns the footer off.
                    if(list.size() == pageSize) {
                        pageIndex++;
                        listView.setFootLoading(true,"");
                    }else {
                        listView.setFootLoading(false,"");
                    }
                    Log.d("TAG","---------- responseStr isHead =" + isHead);
                    // A head load rebuilds the adapter over records. A load-more appends to that
                    // same list, so notifyDataSetChanged is enough, relying on the adapter an
                    // earlier load set up.
                    if(isHead) {
                        records.clear();
                        records.addAll(list);
                        adapter = new RecordAdapter(context, records);
                        listView.setAdapter(adapter);
                    }else {
                        records.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String error, int type) {
                if (isFinishing() || isDestroyed()) return;
                // Skips the dialog when no dialog was created.
                if (loadingDialog == null) return;
                loadingDialog.dismiss();
                ToastUtils.show("数据加载失败，请重试...");
            }
        });
        // A head load always asks for page "1"; otherwise the current pageIndex goes as a string.
        model.requestRecords(sid, isHead?"1":pageIndex+"");
    }

    /**
     * 状态栏同一设置
     */
    public final void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor("#EEEEEE");
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }
    public final void initViews(){
        ImageView backView = findViewById(R.id.telephone_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.tx_result_lv);
        // Each load-more call passes isHead false, so results are appended rather than replacing
        // the list.
        listView.setOnLoadMoreListener(new ScollListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecords(sid,false);
            }
        });
    }
}
