/*
 * Shows a ranking of per-app mobile or Wi-Fi traffic for one time window, either today so far or
 * all of yesterday, picked by the "DateType" intent extra. initViews sets the window and starts a
 * mobile load, and the radio group switches between mobile and Wi-Fi loads. Each load shows a
 * dialog and runs a query on an IO thread. The query lists the installed apps that may use the
 * network, fills in their bytes through TrafficStatsHelper, adds a "系统应用" remainder row and sorts
 * the rows. The result comes back on the main thread to showTrafficList, which binds it.
 * compositeDisposable holds every running query so a tab switch or onDestroy can drop it.
 */
package com.garrilix.wifi.v.sample;

import android.Manifest;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.CommonAdapter;
import com.garrilix.wifi.adapter.ViewHolder;
import com.garrilix.wifi.used.time.AppIconLoader;
import com.garrilix.wifi.used.time.ExcludedAppChecker;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.v.sample.bean.TrafficBean;
import com.garrilix.wifi.v.sample.dialog.LoadingDialog;
import com.garrilix.wifi.v.sample.utils.TrafficStatsHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 流量分析
 */
public class TrafficRankActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Used only as the log tag for the totals written in the two query methods.
     */
    public String TAG = "TrafficRankActivity";
    /**
     * Built in initViews and then read by both query methods on the IO thread.
     */
    public TrafficStatsHelper trafficStats;
    public RecyclerView recyclerView;
    /**
     * Created on the first result with that list; later results go in through setData.
     */
    public CommonAdapter<TrafficBean> adapter;
    /**
     * Set back to null by dismissLoading, so the next showLoading builds a new dialog.
     */
    public LoadingDialog loadingDialog;
    /**
     * Created lazily by addDisposable, cleared on each tab change and disposed in onDestroy.
     */
    public CompositeDisposable compositeDisposable;
    /**
     * Epoch-millisecond bounds set once in initViews and shared by both queries. DateType 2 gives
     * yesterday's start to today's start, and any other value gives today's start to now.
     */
    public long startTime;
    public long endTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is kept on while this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_traffic_rank);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        // The disposed query no longer reaches dismissLoading, so the dialog is closed here.
        dismissLoading();
    }

    public final void initViews() {
        ImageView backIv = findViewById(R.id.back_iv);
        TextView headTitleTv = findViewById(R.id.headTitleTv);
        RadioGroup trafficRg = findViewById(R.id.trafficRg);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        backIv.setOnClickListener(this);
        trafficRg.setOnCheckedChangeListener(this);

        Intent intent = getIntent();
        // Finishing here returns before trafficStats and the time window are set, so no query is
        // started.
        if (intent == null) {
            finish();
            return;
        }
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) getApplicationContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        trafficStats = new TrafficStatsHelper(networkStatsManager);
        // The default is 1, and only 2 selects yesterday.
        int dateType = intent.getIntExtra("DateType", 1);
        Calendar calendar = Calendar.getInstance(); //得到日历
        calendar.setTime(new Date());//把当前时间赋给日历
        if (dateType == 2) {
            // The calendar is moved back a day only for the header text; the query window comes
            // from TrafficStatsHelper.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            startTime = TrafficStatsHelper.getYesterdayStart();
            endTime = TrafficStatsHelper.getTodayStart();
        } else {
            startTime = TrafficStatsHelper.getTodayStart();
            endTime = System.currentTimeMillis();
        }
        Date date = calendar.getTime();
        // The header shows the weekday and date of the day being counted.
        headTitleTv.setText(DateUtils.getWeekText(date) + " " + DateUtils.formatDate(date, DateUtils.DATE_FORMAT));
        // The first load is always mobile traffic and does not wait for a radio check.
        loadMobileTraffic();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The old rows are cleared and the other tab's query, if still running, is dropped before
        // reloading, so its figures neither show with nor replace this tab's, and its end does
        // not close this load's dialog.
        if (compositeDisposable != null) {
            // clear disposes the queries it holds but leaves the container open for later adds,
            // unlike dispose.
            compositeDisposable.clear();
        }
        switch (checkedId) {
            case R.id.rb1:
                if (adapter != null) {
                    adapter.clear();
                }
                loadMobileTraffic();
                break;
            case R.id.rb2:
                if (adapter != null) {
                    adapter.clear();
                }
                loadWifiTraffic();
                break;
        }
    }

    //获取手机流量使用统计
    public final void loadMobileTraffic() {
        // The dialog goes up before subscribing, so it shows while the IO thread works.
        showLoading();
        //耗时操作，在子线程中完成
        final Observable<List<TrafficBean>> observable = Observable.create(emitter -> queryMobileTraffic(emitter));
        Observer<List<TrafficBean>> observer = new Observer<List<TrafficBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the query lets a tab change or onDestroy drop it before its result
                // arrives.
                addDisposable(d);
            }

            @Override
            public void onNext(List<TrafficBean> value) {
                showTrafficList(value);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the dialog is closed, a toast is shown and the rows are emptied, so
                // no stale ranking stays on screen.
                dismissLoading();
                ToastUtils.show("获取应用流量信息失败！");
                if (adapter != null) {
                    adapter.clear();
                }
            }

            @Override
            public void onComplete() {

            }
        };
        //在主线程中显示数据
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    //获取WiFi流量使用统计
    public final void loadWifiTraffic() {
        // Mirrors loadMobileTraffic but calls queryWifiTraffic. Its rows carry type 1.
        showLoading();
        //耗时操作，在子线程中完成
        final Observable<List<TrafficBean>> observable = Observable.create(emitter -> queryWifiTraffic(emitter));
        Observer<List<TrafficBean>> observer = new Observer<List<TrafficBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered in the same container as mobile queries, so a tab change drops
                // whichever is running.
                addDisposable(d);
            }

            @Override
            public void onNext(List<TrafficBean> value) {
                showTrafficList(value);
            }

            @Override
            public void onError(Throwable e) {
                // Same failure handling as the mobile load: close the dialog, show a toast, empty
                // the rows.
                dismissLoading();
                ToastUtils.show("获取应用流量信息失败！");
                if (adapter != null) {
                    adapter.clear();
                }
            }

            @Override
            public void onComplete() {

            }
        };
        //在主线程中显示数据
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Called from onSubscribe on the subscribing thread, which is the main thread for both loads.
     */
    public void addDisposable(Disposable d) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(d);
    }

    public void showLoading() {
        // Nothing is shown once the activity is finishing or destroyed, since a dialog needs a
        // live window. An open dialog is reused, and only its message is reset.
        if (!this.isFinishing() && !isDestroyed()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCanceledOnTouchOutside(false);
            }
            loadingDialog.setMessage("加载中...");
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            // Nulling the field makes later calls do nothing until showLoading builds a new
            // dialog.
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    //获取手机流量
    private void queryMobileTraffic(ObservableEmitter<List<TrafficBean>> emitter) throws Exception {
        long allBytes, dataBytes;
        // Runs on the IO thread. The list starts with one bean per qualifying app, without bytes.
        List<TrafficBean> list = collectAppTraffic();
        // fillMobileTraffic writes each listed app's mobile bytes for the window into the beans.
        trafficStats.fillMobileTraffic(this, startTime, endTime, list);

        dataBytes = 0;
        for (TrafficBean bean : list) {
            // Only positive values are summed, so beans left at zero or below add nothing.
            if (bean.getMobileBytes() > 0) {
                dataBytes += bean.getMobileBytes();
            }
        }
        // The device-wide total minus the listed apps' sum gives the remainder row. For example,
        // 500 MB total and 420 MB listed gives an 80 MB "系统应用" row. If the apps sum to more than
        // the total, the row is negative and shows its no-traffic status.
        allBytes = trafficStats.getMobileTotal(this, startTime, endTime);
        LogUtils.d(TAG, "allBytesMobile = " + NetworkUtils.formatFileSize(allBytes));
        //添加系统应用程序流量
        TrafficBean systemTraffic = new TrafficBean();
        systemTraffic.setMobileBytes(allBytes - dataBytes);
        systemTraffic.setName("系统应用");
        // The row is added before sorting so it takes its own rank among the apps.
        list.add(systemTraffic);

        Collections.sort(list, new Comparator<TrafficBean>() {
            @Override
            public int compare(TrafficBean o1, TrafficBean o2) {
                // Comparing o2 to o1 sorts descending, so the largest user comes first.
                return Long.compare(o2.getMobileBytes(), o1.getMobileBytes());
            }
        });

        long max = 0;
        // The list always holds at least the remainder row here, so max comes from the top row.
        if (!list.isEmpty()) {
            // The top row's bytes times 1.1 make every bar's 100% mark. A 200 MB top row gives max
            // 220 MB, so its bar shows at 90%.
            max = (long) (list.get(0).getMobileBytes() * 1.1);
        }
        for (TrafficBean model : list) {
            // Type 0 tells the row binder to read mobile bytes.
            model.setType(0);
            model.setMax(max);
        }
        // One list is emitted, then the stream completes.
        emitter.onNext(list);
        emitter.onComplete();
    }

    //获取WiFi流量
    private void queryWifiTraffic(ObservableEmitter<List<TrafficBean>> emitter) throws Exception {
        long allBytes, dataBytes;
        List<TrafficBean> list = collectAppTraffic();
        // Same steps as the mobile query, with Wi-Fi byte fields.
        trafficStats.fillWifiTraffic(this, startTime, endTime, list);

        dataBytes = 0;
        for (TrafficBean bean : list) {
            if (bean.getWifiBytes() > 0) {
                dataBytes += bean.getWifiBytes();
            }
        }
        // Unlike getMobileTotal, the Wi-Fi total is read without a Context.
        allBytes = trafficStats.getWifiTotal(startTime, endTime);
        LogUtils.d(TAG, "allBytesWifi = " + NetworkUtils.formatFileSize(allBytes));
        //添加系统应用程序流量
        TrafficBean systemTraffic = new TrafficBean();
        // The remainder row holds total Wi-Fi bytes minus the positive per-app sum.
        systemTraffic.setWifiBytes(allBytes - dataBytes);
        systemTraffic.setName("系统应用");
        list.add(systemTraffic);

        Collections.sort(list, new Comparator<TrafficBean>() {
            @Override
            public int compare(TrafficBean o1, TrafficBean o2) {
                return Long.compare(o2.getWifiBytes(), o1.getWifiBytes());
            }
        });

        long max = 0;
        if (!list.isEmpty()) {
            // The bar scale is 1.1 times the largest Wi-Fi row after the descending sort.
            max = (long) (list.get(0).getWifiBytes() * 1.1);
        }
        for (TrafficBean model : list) {
            // Type 1 makes the row binder show Wi-Fi bytes.
            model.setType(1);
            model.setMax(max);
        }
        emitter.onNext(list);
        emitter.onComplete();
    }

    public final void showTrafficList(List<TrafficBean> list) {
        // Runs on the main thread and closes the dialog before binding.
        dismissLoading();

        if (adapter == null) {
            adapter = new CommonAdapter<TrafficBean>(this, R.layout.item_traffic_rank, list) {
                @Override
                public void convert(ViewHolder holder, TrafficBean item, int position) {
                    RelativeLayout itemView = (RelativeLayout) holder.getView(R.id.itemView);
                    View lineView = holder.getView(R.id.lineView);
                    ImageView iconIv = (ImageView) holder.getView(R.id.iconIv);
                    TextView titleTv = (TextView) holder.getView(R.id.titleTv);
                    ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progressBar);
                    TextView statusTv = (TextView) holder.getView(R.id.statusTv);
                    TextView trafficTv = (TextView) holder.getView(R.id.trafficTv);

                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    // Row 0 gets the rounded top background, a 10dp top margin and no divider. The
                    // last row gets the rounded bottom and a 10dp bottom margin. Middle rows are
                    // plain white with zero margins.
                    if (position == 0) {
                        lineView.setVisibility(View.INVISIBLE);
                        params.topMargin = DensityUtils.dpToPx(TrafficRankActivity.this, 10);
                        params.bottomMargin = DensityUtils.dpToPx(TrafficRankActivity.this, 0);
                        itemView.setBackgroundResource(R.drawable.bg_shape_white_top);
                    } else if (position == list.size() - 1) {
                        lineView.setVisibility(View.VISIBLE);
                        params.topMargin = DensityUtils.dpToPx(TrafficRankActivity.this, 0);
                        params.bottomMargin = DensityUtils.dpToPx(TrafficRankActivity.this, 10);
                        itemView.setBackgroundResource(R.drawable.bg_shape_white_bottom);
                    } else {
                        lineView.setVisibility(View.VISIBLE);
                        params.bottomMargin = DensityUtils.dpToPx(TrafficRankActivity.this, 0);
                        params.topMargin = DensityUtils.dpToPx(TrafficRankActivity.this, 0);
                        itemView.setBackgroundColor(Color.WHITE);
                    }
                    // The remainder row has no package name, so it uses the platform's default app
                    // icon instead of AppIconLoader.
                    if ("系统应用".equals(item.getName())) {
                        iconIv.setImageResource(android.R.drawable.sym_def_app_icon);
                    } else {
                        iconIv.setImageDrawable(AppIconLoader.loadIcon(TrafficRankActivity.this, item.getPackageName()));
                    }
                    titleTv.setText(item.getName());
                    // The row's type picks which byte field drives the bar and label.
                    if (item.getType() == 1) {
                        if (item.getWifiBytes() > 0) {
                            statusTv.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            trafficTv.setVisibility(View.VISIBLE);
                            // Progress is bytes over max times 100. For example, 110 MB against a
                            // 220 MB max gives 50. Rows with zero or fewer bytes skip this and
                            // show statusTv.
                            progressBar.setProgress((int) (item.getWifiBytes() / (double) item.getMax() * 100));
                            trafficTv.setText(NetworkUtils.formatFileSize(item.getWifiBytes()));
                        } else {
                            statusTv.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            trafficTv.setVisibility(View.GONE);
                        }
                    } else {
                        if (item.getMobileBytes() > 0) {
                            statusTv.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            trafficTv.setVisibility(View.VISIBLE);
                            progressBar.setProgress((int) (item.getMobileBytes() / (double) item.getMax() * 100));
                            trafficTv.setText(NetworkUtils.formatFileSize(item.getMobileBytes()));
                        } else {
                            statusTv.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            trafficTv.setVisibility(View.GONE);
                        }
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            // Later results replace the existing adapter's data instead of building a new adapter.
            adapter.setData(list);
        }
    }

    /**
     * Called on the IO thread by both query methods. It returns beans that hold only the name,
     * package and version.
     */
    public final List<TrafficBean> collectAppTraffic() {
        final PackageManager pm = getPackageManager();
        final List<PackageInfo> packageInfoList = pm.getInstalledPackages(PackageManager.GET_META_DATA);

        List<TrafficBean> trafficList = new ArrayList<>(packageInfoList.size());
        for (final PackageInfo pi : packageInfoList) {
            // Packages not granted INTERNET permission are left out of the ranking.
            if (pm.checkPermission(Manifest.permission.INTERNET, pi.packageName) != PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            if (ExcludedAppChecker.isExcluded(this, pi.packageName)) {
                continue;
            }
            TrafficBean data = new TrafficBean();
            data.setVersionName(pi.versionName);
            data.setPackageName(pi.packageName);
            // The bean is added before its label lookup. If getApplicationInfo fails, the bean
            // stays in the list with no name.
            trafficList.add(data);

            ApplicationInfo appInfo = null;
            try {
                appInfo = pm.getApplicationInfo(pi.packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo == null) {
                continue;
            }
            // The app's display label becomes the row title.
            String label = pm.getApplicationLabel(appInfo).toString();
            data.setName(label);
        }
        return trafficList;
    }
}
