package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.FloatTxBean;

/**
 * Answer of the float cash button request; errCode is the server's code, or -1 when no answer came.
 */
public interface FloatTxListener {
    void onFloatTxLoaded(FloatTxBean bean);

    void onFloatTxFailed(int errCode, String errMsg);
}
