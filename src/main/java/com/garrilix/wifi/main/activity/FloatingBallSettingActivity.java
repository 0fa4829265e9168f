/*
 * Lets the user choose how the floating network-speed window appears, storing the choice as an int
 * under the Hawk key "KEY_SHOW_NET_FLOW_WINDOW_TYPE". The values 1, 2 and 3 match the always-show,
 * only-in-app and not-shown rows, and 0 is written when overlay permission is refused. A shown
 * mode goes through applyWindowType, which on Android M and later needs the overlay permission.
 * Without it, applyWindowType sends the user to the system settings with request code 11, and
 * onActivityResult handles the outcome. After changes the bound PollingService is asked to refresh
 * through updateFlowState(true), and NetSpeedConfig.isNetFlowWindowShown records whether a shown
 * mode is active.
 */
package com.garrilix.wifi.main.activity;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.netspeed.NetSpeedConfig;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.EventTracker;
import com.garrilix.wifi.utils.ConfigFlagUtils;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.OperatorUtils;

import com.orhanobut.hawk.Hawk;

public class FloatingBallSettingActivity extends BaseActivity implements View.OnClickListener {

    public TextView authorizedText;
    public RelativeLayout unAuthorizedLayout;
    public LinearLayout authorizedLayout;
    public TextView alwaysShowText;
    public TextView onlyAppShowText;
    public TextView notShowText;
    /**
     * Set only while bound; null before onServiceConnected runs and after a disconnect, so every
     * use checks it first.
     */
    public PollingService pollingService;
    public ServiceConnection serviceConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floating_ball_setting);
        initImmersionBar();
        bindPollingService();
        initViews();
        // The block with the mode rows shows only when overlay permission already exists;
        // otherwise the permission prompt shows.
        if (ConfigFlagUtils.hasOverlayPermission(this)) {
            authorizedLayout.setVisibility(View.VISIBLE);
            unAuthorizedLayout.setVisibility(View.GONE);
        } else {
            authorizedLayout.setVisibility(View.GONE);
            unAuthorizedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bindPollingService in onCreate always assigns serviceConnection, so it is not null here.
        unbindService(serviceConnection);
    }

    public final void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarDarkFont(true);
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.statusBarColorTransform("#ffffff");
        immersionBar.statusBarDarkFont(true, 0.2f);
        immersionBar.init();
    }

    public final void bindPollingService() {
        Intent intent = new Intent(this, PollingService.class);
        // Keeps one connection object for the activity so the same instance reaches unbindService.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    PollingService.LocalBinder localBinder = (PollingService.LocalBinder) binder;
                    pollingService = localBinder.getService();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    pollingService = null;
                }
            };
        }
        // Binding is asynchronous: pollingService stays null until the callback arrives, and
        // BIND_AUTO_CREATE starts the service if it is not running.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public final void initViews() {
        ImageView backImg = findViewById(R.id.back);
        unAuthorizedLayout = findViewById(R.id.unAuthorizedLay);
        authorizedText = findViewById(R.id.authorizedTv);
        authorizedLayout = findViewById(R.id.authorizedLay);
        alwaysShowText = findViewById(R.id.alwaysShowTv);
        onlyAppShowText = findViewById(R.id.onlyAppShowTv);
        notShowText = findViewById(R.id.notShow);
        backImg.setOnClickListener(this);
        authorizedText.setOnClickListener(this);
        alwaysShowText.setOnClickListener(this);
        onlyAppShowText.setOnClickListener(this);
        notShowText.setOnClickListener(this);
        // Defaults to 1 when nothing is stored. Only the row whose number matches gets the check
        // icon, so a stored 0 leaves all three rows unchecked.
        int flowWindowType = Hawk.get("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 1);
        alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, flowWindowType == 1 ? R.mipmap.icon_gou : 0, 0);
        onlyAppShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, flowWindowType == 2 ? R.mipmap.icon_gou : 0, 0);
        notShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, flowWindowType == 3 ? R.mipmap.icon_gou : 0, 0);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the request code applyWindowType uses for the overlay settings screen.
        if (requestCode == 11) {
            // Still no permission after returning: the prompt reappears and 0 is stored, which
            // matches none of the rows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ConfigFlagUtils.hasOverlayPermission(this)) {
                ToastUtils.show(R.string.permission_result);
                if (unAuthorizedLayout != null) {
                    unAuthorizedLayout.setVisibility(View.VISIBLE);
                }

                if (authorizedLayout != null) {
                    authorizedLayout.setVisibility(View.GONE);
                }

                Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 0);
            } else {
                // Permission is now present, or the device is below M, so applyWindowType stores 1
                // and marks the window shown, and the always-show row gets the check icon.
                applyWindowType(1);
                if(alwaysShowText != null) {
                    alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
                }
                if (unAuthorizedLayout != null) {
                    unAuthorizedLayout.setVisibility(View.GONE);
                }
                if (authorizedLayout != null) {
                    authorizedLayout.setVisibility(View.VISIBLE);
                }
                EventTracker.getInstance().onEvent(this, "count_set_xfc");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.authorizedTv) {
            // Granting from the prompt requests mode 1; without permission this only opens the
            // settings screen.
            applyWindowType(1);
        } else if (id == R.id.alwaysShowTv) {
            alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
            onlyAppShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            notShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            applyWindowType(1);
        } else if (id == R.id.onlyAppShowTv) {
            alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            onlyAppShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
            notShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            applyWindowType(2);
        } else if (id == R.id.notShow) {
            // Hiding needs no permission, so this branch never calls applyWindowType.
            hideFloatingBall();
            alwaysShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            onlyAppShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            notShowText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_gou, 0);
            Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
        }
    }

    public final void applyWindowType(int windowType) {
        // On M and later without the permission, nothing is stored. Special devices reporting ROM
        // version "8.1.0" only get a toast. Others open the overlay-permission screen for this
        // package, and the answer returns through onActivityResult with request code 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ConfigFlagUtils.hasOverlayPermission(this)) {
            if (DeviceUtils.isSpecialDevice() && "8.1.0".equals(OperatorUtils.getRomVersion())) {
                ToastUtils.show(R.string.permission_result);
            } else {
                Uri packageUri = Uri.parse("package:" + AppApplication.getAppContext().getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
                startActivityForResult(intent, 11);
            }
        } else {
            // Only 1 and 2 set isNetFlowWindowShown. Any other value is just stored.
            if (windowType == 1 || windowType == 2) {
                NetSpeedConfig.isNetFlowWindowShown = true;
            }

            Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", windowType);
        }

        // Runs on both branches, so the service is notified even when the user was only sent to
        // settings.
        if (pollingService != null) {
            pollingService.updateFlowState(true);
        }
    }

    public final void hideFloatingBall() {
        // Clears the shown flag and stores 3, the not-shown row's value, then lets the service
        // react.
        NetSpeedConfig.isNetFlowWindowShown = false;
        Hawk.put("KEY_SHOW_NET_FLOW_WINDOW_TYPE", 3);
        if (pollingService != null) {
            pollingService.updateFlowState(true);
        }
    }
}
