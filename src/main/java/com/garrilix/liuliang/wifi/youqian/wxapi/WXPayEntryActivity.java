/*
 * Receives WeChat SDK callbacks: the launching or new intent is passed to the SDK, which calls
 * back into onResp with the result. Pay responses are logged and their error code is posted on the
 * default EventBus as a PayResultsEvent for subscribers elsewhere. The activity finishes after
 * every response.
 */
package com.garrilix.liuliang.wifi.youqian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.garrilix.wifi.bean.PayResultsEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;
    /**
     * Read once in onCreate to build the API object, so it has to be assigned before WeChat starts
     * this activity.
     */
    public static String appId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        wxApi.handleIntent(getIntent(), WXPayEntryActivity.this);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the intent just handed to the
        // SDK.
        setIntent(intent);
        wxApi.handleIntent(intent, WXPayEntryActivity.this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }


    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.d("WXPayEntryActivity", "onPayFinish, errCode = " + baseResp.errCode);
        // Only pay responses are logged by outcome and posted, while other response types just
        // close the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == 0) {
                LogUtils.d("WXPayEntryActivity", "支付成功");
            } else if (baseResp.errCode == -1) {
                LogUtils.d("WXPayEntryActivity", "支付失败");
            } else {
                LogUtils.d("WXPayEntryActivity", "取消支付");
            }
            // The raw error code is posted unchanged, so subscribers do their own success/failure
            // mapping.
            EventBus.getDefault().post(new PayResultsEvent(baseResp.errCode));
        }
        finish();
    }
}
