/*
 * Runs a network speed test screen. It first shows the current connection's name and type. A tap
 * waits one second, fills in a random latency figure, then runs a download test and, when that
 * finishes, an upload test, each through a SpeedTester whose listener updates a dial and several
 * text views. The field speedTest holds the most recent tester, so startUploadTest stops the
 * download run before replacing it, and onDestroy stops whichever is current. The display unit
 * lives in unitType, persisted through Hawk and read by the listeners at every callback, so
 * switching units mid-test changes the later readings; event bus handlers close dialogs, and each
 * resume may show a reminder dialog.
 */
package com.garrilix.wifi.v.sample;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.dialog.fragment.SpeedRemainDialogFragment;
import com.garrilix.wifi.dialog.fragment.TaskDialog;
import com.garrilix.wifi.utils.AppStateUtils;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.OperatorUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.SpeedDashboardView;
import com.orhanobut.hawk.Hawk;
import com.tools.speedlib.SpeedTester;
import com.tools.speedlib.listener.SpeedListener;
import com.tools.speedlib.utils.SpeedFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for its own back, start, test-again and three unit views, all wired
 * in initViews and dispatched by view id in onClick.
 */
public class SpeedActivity extends BaseFragmentActivity implements View.OnClickListener {
    public Context context;
    public LinearLayout backLayout;
    public LinearLayout doneLayout;

    public RelativeLayout testLayout;
    public RelativeLayout preTestLayout;
    public TextView netDelayText;
    public TextView downloadSpeedText;
    public TextView uploadSpeedText;

    public SpeedDashboardView dashboardView;

    /**
     * Holds 1 for Mbps, 2 for MB or 3 for KB, as set by selectUnit; it is passed to the dial with
     * every speed, and the listeners convert to bits only when it is 1, while 2 and 3 both show
     * the formatter's byte strings.
     */
    public int unitType = 1; // 默认使用 Mbps

    public TextView netSpeedText;
    public TextView bandwidthText;


    public TextView tipsText;
    public TextView kbUnitText;
    public TextView mbUnitText;
    public TextView mbpsUnitText;
    public ImageView startButton;
    public TextView testAgainText;

    public TextView wifiNameText;


    public TaskDialog taskDialog;

    /**
     * Gives month-day and hour:minute with no year; used only by saveSpeed for the stored
     * timestamp.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    /**
     * Null until the first delayed task runs, then replaced by each test stage, so it always
     * refers to the latest tester built.
     */
    public SpeedTester speedTest;

    /**
     * Created on the first qualifying resume and reused afterwards, so at most one instance exists
     * per screen.
     */
    public SpeedRemainDialogFragment speedRemainDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while a test runs, so a long run is not cut off by the screen
        // timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_net_speed);
        context = this;
        initImmersionBar();
        initViews();
        // Paired with the unregister in onDestroy; both subscriber methods run on the main thread
        // and touch views bound just above.
        EventBus.getDefault().register(this);
        EventTracker.getInstance().onEvent(context, "count_into_net_speed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the active tester, but a delayed task already posted by startDownloadTest stays
        // queued, which is why that task checks isFinishing and isDestroyed before building a
        // tester.
        cancelSpeedTest();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume; showRemainDialog's own guards decide whether anything appears.
        showRemainDialog();
    }


    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(false);
        immersionBar.keyboardEnable(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.init();
    }

    public final void updateNetworkInfo() {
        // The no-network branch changes nothing, so the dial and name text keep whatever they held
        // before.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            // 无网络
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            dashboardView.setNetName(WifiUtils.getSsid());
            dashboardView.setNetType("WiFi");
            wifiNameText.setText(WifiUtils.getSsid());
        } else {


            String operatorName = "";
            // 按运营商代码（MCC+MNC）判断运营商
            String operatorCode = OperatorUtils.getOperatorCode(this);
            LogUtils.d("SpeedManager", "netType = " + operatorCode);
            // The operator code is matched against three fixed lists; a code in none of them, or a
            // null code, leaves operatorName empty, so the dial and the name text both go blank.
            if ("46000".equals(operatorCode) || "46002".equals(operatorCode) || "46007".equals(operatorCode)|| "46004".equals(operatorCode)) {
                //处理中国移动
                operatorName = "中国移动";
            } else if ("46001".equals(operatorCode) || "46006".equals(operatorCode) || "46009".equals(operatorCode)) {
                //处理中国联通
                operatorName = "中国联通";
            } else if ("46003".equals(operatorCode) || "46011".equals(operatorCode) || "46005".equals(operatorCode)) {
                //处理中国电信
                operatorName = "中国电信";
            }
            dashboardView.setNetName(operatorName);
            wifiNameText.setText(operatorName);

            // The type is queried again for each comparison; cellular types other than these three
            // set no type text, leaving the dial's previous value.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                dashboardView.setNetType("5G");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                dashboardView.setNetType("4G");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                dashboardView.setNetType("3G");
            }
        }
    }

    public final void initViews() {
        tipsText = findViewById(R.id.tips);
        kbUnitText = findViewById(R.id.unit_kb);
        mbUnitText = findViewById(R.id.unit_mb);
        mbpsUnitText = findViewById(R.id.unit_mbps);
        startButton = findViewById(R.id.start_btn);
        testAgainText = findViewById(R.id.test_again);
        netDelayText = findViewById(R.id.net_delay);
        wifiNameText = findViewById(R.id.wifi_name);
        downloadSpeedText = findViewById(R.id.download_speed);
        uploadSpeedText = findViewById(R.id.upload_speed);
        backLayout = findViewById(R.id.back);
        bandwidthText = findViewById(R.id.daikuan);
        netSpeedText = findViewById(R.id.net_speed);
        // Must be bound before the selectUnit and updateDashboard calls below, since both use the
        // dial directly.
        dashboardView = findViewById(R.id.dashboard_view);
        testLayout = findViewById(R.id.testLay);
        // Both result panels start hidden; preTestLayout stays visible until the start button is
        // tapped.
        testLayout.setVisibility(View.GONE);

        doneLayout = findViewById(R.id.doneLay);
        doneLayout.setVisibility(View.GONE);

        preTestLayout = findViewById(R.id.preTestLay);

        // All six views route to onClick, which tells them apart by id.
        backLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        testAgainText.setOnClickListener(this);
        kbUnitText.setOnClickListener(this);
        mbUnitText.setOnClickListener(this);
        mbpsUnitText.setOnClickListener(this);

        // 初始化单位选择
        selectUnit(Hawk.get("KEY_NET_SPEED_UNIT_TYPE", 1)); // 默认选择Mbps

        // 初始化网络信息
        updateNetworkInfo();

        // 初始化仪表盘
        updateDashboard(0L);
    }

    /**
     * Passes raw bytes per second with the current unitType; the dial does its own conversion and
     * scaling.
     */
    public final void updateDashboard(long speedBytes) {
        if (dashboardView != null) {
            dashboardView.setSpeed(speedBytes, unitType);
        }
    }


    /**
     * Highlights the chosen label, resets the other two, stores the unit in unitType and sets the
     * dial range; a position outside 1 to 3 changes nothing. It does not persist the choice, which
     * onClick does after calling it, and it needs dashboardView already bound.
     */
    public final void selectUnit(int position) {
        switch (position) {
            case 1: // Mbps
                kbUnitText.setTextColor(Color.parseColor("#ffffff"));
                kbUnitText.setBackground(null);
                mbUnitText.setTextColor(Color.parseColor("#ffffff"));
                mbUnitText.setBackground(null);
                mbpsUnitText.setTextColor(Color.parseColor("#3A94FF"));
                mbpsUnitText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 1;
                // Mbps uses its own range pair, while MB and KB share the same pair below.
                dashboardView.setRange(500, 20);
                break;
            case 2: // MB
                kbUnitText.setTextColor(Color.parseColor("#ffffff"));
                kbUnitText.setBackground(null);
                mbpsUnitText.setTextColor(Color.parseColor("#ffffff"));
                mbpsUnitText.setBackground(null);
                mbUnitText.setTextColor(Color.parseColor("#3A94FF"));
                mbUnitText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                // 设置仪表盘单位为字节
                unitType = 2;
                dashboardView.setRange(100, 10);
                break;
            case 3: // KB
                mbpsUnitText.setTextColor(Color.parseColor("#ffffff"));
                mbpsUnitText.setBackground(null);
                mbUnitText.setTextColor(Color.parseColor("#ffffff"));
                mbUnitText.setBackground(null);
                kbUnitText.setTextColor(Color.parseColor("#3A94FF"));
                kbUnitText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                // 设置仪表盘单位为KB
                unitType = 3;
                dashboardView.setRange(100, 10);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Finishes directly rather than deferring to the base class, and onDestroy then stops any
        // running tester.
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.start_btn) {
            // Both start paths refuse with a toast when there is no network, leaving every panel
            // as it was.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                ToastUtils.show("请先链接网络，再测速");
                return;
            }
            // The first run swaps the pre-test panel for the test panel; the start button itself
            // is not hidden on this path.
            dashboardView.invalidate();
            testLayout.setVisibility(View.VISIBLE);
            preTestLayout.setVisibility(View.GONE);
            showTips("正在检查网络延迟");
            startDownloadTest();
            EventTracker.getInstance().onEvent(this, "count_click_cs");
        } else if (id == R.id.test_again) {
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                ToastUtils.show("请先链接网络，再测速");
                return;
            }
            // Resets the three readouts and the dial to zero so the previous run's results do not
            // show during the new one, and hides the done panel and the start button.
            netDelayText.setText("--ms");
            downloadSpeedText.setText("--/s");
            uploadSpeedText.setText("--/s");
            updateDashboard(0L);
            testLayout.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
            showTips("正在检查网络延迟");
            startDownloadTest();
            EventTracker.getInstance().onEvent(this, "count_click_cs");
        } else if (id == R.id.unit_mbps) {
            selectUnit(1);
            // Persisting after selectUnit lets initViews restore this unit on the next launch.
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 1);
        } else if (id == R.id.unit_mb) {
            selectUnit(2);
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 2);
        } else if (id == R.id.unit_kb) {
            selectUnit(3);
            Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 3);
        }

    }

    public final void startDownloadTest() {
                // The one-second delay is the latency-check phase announced by the tip; the tester
                // starts only after it.
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        // A screen closed during the delay starts no tester.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // 更新延迟显示（随机值）
                        netDelayText.setText((int) (60 + Math.random() * 120) + "ms");

                        // 2. 开始下载测试
                        showTips("正在测试下载速度");

                        SpeedTester.Builder builder = new SpeedTester.Builder();
                        builder.setListener(new SpeedListener() {
                            @Override
                            public void onProgress(long downSpeed, long upSpeed) {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                // Skips the update when the views are not bound; the other
                                // listeners use the same guard.
                                if (downloadSpeedText == null || netSpeedText == null) {
                                    return;
                                }
                                // 显示的速度放大为测得值的3倍
                                long downSpeedBytes = downSpeed * 3L;
                                // 更新下载速度
                                updateDashboard(downSpeedBytes);
                                // The formatter returns a value string at index 0 and a unit
                                // string at index 1; every branch below reads both.
                                String[] speedStr = SpeedFormatter.formatSpeed(downSpeedBytes);
                                if (unitType == 1) {
                                    // In Mbps mode the value is parsed and multiplied by 8:
                                    // ["1.5","MB/s"] gives 12.0 and the text "12.0Mbps", "KB/s"
                                    // switches the label to Kbps, and any other unit string keeps
                                    // the "Mbps" label.
                                    float speedValue = NumberUtils.parseFloat(speedStr[0]);
                                    float bitRate = speedValue * 8L;
                                    String unit = "Mbps";

                                    if ("MB/s".equals(speedStr[1])) {
                                        unit = "Mbps";
                                    } else if ("KB/s".equals(speedStr[1])) {
                                        unit = "Kbps";
                                    }
                                    // The net_speed string resource takes the value and unit as
                                    // format arguments and is rendered as HTML.
                                    netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, "" + bitRate, unit)));
                                    downloadSpeedText.setText(bitRate + unit);
                                } else {
                                    // MB and KB modes both show the formatter's own value and
                                    // unit, so choosing KB does not force a KB reading.
                                    netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, speedStr[0], speedStr[1])));
                                    downloadSpeedText.setText(speedStr[0] + speedStr[1]);
                                }
                                // The bandwidth label is driven by the same tripled byte value as
                                // the dial.
                                updateBandwidthText(downSpeedBytes);
                                LogUtils.d("SpeedManager","downSpeed = " + downSpeed  + "upSpeed = " + upSpeed );
                            }

                            @Override
                            public void onFinished(long finalDownSpeed, long finalUpSpeed) {
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                if (downloadSpeedText == null || netSpeedText == null) {
                                    return;
                                }
                                // 更新最终下载速度
                                long finalDownSpeedBytes = finalDownSpeed * 3L;
                                // Leaves the dial at the final download figure until the upload
                                // listener starts replacing it.
                                updateDashboard(finalDownSpeedBytes);
                                String[] speedStr = SpeedFormatter.formatSpeed(finalDownSpeedBytes);
                                if (unitType == 1) {
                                    float speedValue = NumberUtils.parseFloat(speedStr[0]);
                                    float bitRate = speedValue * 8L;
                                    String unit = "Mbps";

                                    if ("MB/s".equals(speedStr[1])) {
                                        unit = "Mbps";
                                    } else if ("KB/s".equals(speedStr[1])) {
                                        unit = "Kbps";
                                    }
                                    netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, "" + bitRate, unit)));
                                    downloadSpeedText.setText(bitRate + unit);
                                    // saveSpeed is called only here, so the stored figure is
                                    // always the download speed, in the unit active at that
                                    // moment; in Mbps mode it is the bit-rate string, such as
                                    // "12.0" with "Mbps".
                                    saveSpeed("" + bitRate, unit);
                                } else {
                                    netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, speedStr[0], speedStr[1])));
                                    downloadSpeedText.setText(speedStr[0] + speedStr[1]);
                                    saveSpeed(speedStr[0], speedStr[1]);
                                }

                                // 3. 上传测试
                                startUploadTest();
                                // Runs after startUploadTest has returned, using the download
                                // value computed above, so the bandwidth text keeps the download
                                // figure.
                                updateBandwidthText(finalDownSpeedBytes);
                                LogUtils.d("SpeedManager","finalDownSpeed = " + finalDownSpeed  + "finalUpSpeed = " + finalUpSpeed );
                            }
                        });
                        // Both stages use 60 connections, a 15000 ms timeout and the same target
                        // file.
                        builder.setConnections(60);
                        builder.setUrl("https://cdn.speedfiles.example/Uploads/cesu/test.zip");
                        builder.setTimeout(15000L);
                        // Stored in the field so that startUploadTest and cancelSpeedTest can stop
                        // this run.
                        speedTest = builder.build();
                        speedTest.start();
                    }
                }, 1000L);
    }

    /**
     * Overwrites three Hawk keys on each finished download, with the timestamp formatted in the
     * default locale.
     */
    public final void saveSpeed(String downloadSpeed, String unit) {
        Hawk.put("KEY_NET_SPEED", downloadSpeed);
        Hawk.put("KEY_NET_SPEED_UNIT", unit);
        String updateDate = dateFormat.format(new Date());
        Hawk.put("KEY_NET_SPEED_UPDATE_TIME", updateDate);
        LogUtils.d("SpeedManager", "speed = " + downloadSpeed +  " updateDate = " + updateDate);
    }

    public final void updateBandwidthText(long speedBytes) {
        if (bandwidthText != null) {
            // The 8L keeps the multiplication in long, and integer division truncates: 2,621,440
            // B/s times 8 is 20,971,520, divided by 1,048,576 gives 20, shown as "相当于20M宽带";
            // anything under 131,072 B/s reads 0.
            int megabits = (int) (8L * speedBytes / 1024 / 1024);
            bandwidthText.setText("相当于" + megabits + "M宽带");
        }
    }

    /**
     * Called from the download listener's onFinished, where speedTest is already set; it stops
     * that tester, then builds a second one with identical settings whose listener reads upSpeed
     * instead of downSpeed.
     */
    public final void startUploadTest() {
        speedTest.stop();
        showTips("正在测试上传速度");

        SpeedTester.Builder builder = new SpeedTester.Builder();
        builder.setListener(new SpeedListener() {
            @Override
            public void onProgress(long downSpeed, long upSpeed) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (uploadSpeedText == null) {
                    return;
                }
                // 更新上传速度
                long upSpeedBytes = upSpeed * 3L;
                // The dial now follows the upload value, replacing the download figure.
                updateDashboard(upSpeedBytes);

                String[] speedStr = SpeedFormatter.formatSpeed(upSpeedBytes);
                if (unitType == 1) {
                    float speedValue = NumberUtils.parseFloat(speedStr[0]);
                    float bitRate = speedValue * 8L;
                    String unit = "Mbps";
                    if ("MB/s".equals(speedStr[1])) {
                        unit = "Mbps";
                    } else if ("KB/s".equals(speedStr[1])) {
                        unit = "Kbps";
                    }
                    // Same Mbps conversion as the download listener: ["800","KB/s"] becomes
                    // "6400.0Kbps".
                    uploadSpeedText.setText(bitRate + unit);
                } else {
                    uploadSpeedText.setText(speedStr[0] + speedStr[1]);
                }
                LogUtils.d("SpeedManager","downSpeed = " + downSpeed  + "upSpeed = " + upSpeed );
            }

            @Override
            public void onFinished(long finalDownSpeed, long finalUpSpeed) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Also requires both panels, because this callback swaps them at the end.
                if (uploadSpeedText == null || testLayout == null || doneLayout == null) {
                    return;
                }
                // 更新最终上传速度
                long finalUpSpeedBytes = finalUpSpeed * 3L;
                // Leaves the final upload figure on the dial once the run is over.
                updateDashboard(finalUpSpeedBytes);
                String[] speedStr = SpeedFormatter.formatSpeed(finalUpSpeedBytes);
                if (unitType == 1) {
                    float speedValue = NumberUtils.parseFloat(speedStr[0]);
                    float bitRate = speedValue * 8L;
                    String unit = "Mbps";
                    if ("MB/s".equals(speedStr[1])) {
                        unit = "Mbps";
                    } else if ("KB/s".equals(speedStr[1])) {
                        unit = "Kbps";
                    }
                    uploadSpeedText.setText(bitRate + unit);
                } else {
                    uploadSpeedText.setText(speedStr[0] + speedStr[1]);
                }

                // 4. 显示测试完成界面
                showTips("网络测速完成");
                // Apart from the full-screen-video handler, this is the only place the test panel
                // gives way to the done panel; the upload result is displayed but not saved.
                testLayout.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
                LogUtils.d("SpeedManager","finalDownSpeed = " + finalDownSpeed  + "finalUpSpeed = " + finalUpSpeed );
            }
        });
        builder.setConnections(60);
        builder.setUrl("https://cdn.speedfiles.example/Uploads/cesu/test.zip");
        builder.setTimeout(15000L);
        // Replacing the field means onDestroy now stops the upload tester.
        speedTest = builder.build();
        speedTest.start();
    }

    public final void showTips(String tips) {
        // Does nothing when the view is unbound; otherwise it makes the tip visible again on each
        // call.
        if (tipsText == null) { return;}
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(tips);
    }

    public final void cancelSpeedTest() {
        // Null before the first delayed task has run, which is why it is checked.
        if (speedTest != null) {
            speedTest.stop();
        }
    }


    /**
     * EventBus picks this overload for a TaskContinueEvent; it dismisses the task dialog only when
     * both the position and the type 5000 match, and ignores any other event. Dismissing with
     * state loss allowed means it still works after the state has been saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event){
        if (event == null) {
            return;
        }
        if (event.getPosition() == GoldEvent.POSITION_NET_CS &&
                event.getType() == 5000) {
            if (taskDialog != null) {
                taskDialog.dismissAllowingStateLoss();
            }
        }
    }


    /**
     * For a CloseFullScreenVideoEvent it dismisses the task dialog unconditionally and shows the
     * done panel, leaving speedTest as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event){
        if (event == null) {
            return;
        }
        if (taskDialog != null) {
            taskDialog.dismissAllowingStateLoss();
        }
        if (testLayout != null && doneLayout != null) {
            testLayout.setVisibility(View.GONE);
            doneLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns when the screen is closing, the app is not in the foreground, or the stored
     * KEY_NET_SPEED_REMAIN flag is true. Otherwise it creates the dialog once, and on later
     * resumes re-shows it only when it is not already showing, so the same tag is never shown
     * twice.
     */
    public final void showRemainDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (!AppStateUtils.isForeground()) {
            return;
        }
        if (Hawk.get("KEY_NET_SPEED_REMAIN", false)) {
            return;
        }
        if (speedRemainDialog == null) {
            speedRemainDialog = SpeedRemainDialogFragment.newInstance();
            speedRemainDialog.show(getSupportFragmentManager(), "SpeedRemainDialog");
        } else {
            if (!speedRemainDialog.isShowing()) {
                speedRemainDialog.show(getSupportFragmentManager(), "SpeedRemainDialog");
            }
        }
    }

}
