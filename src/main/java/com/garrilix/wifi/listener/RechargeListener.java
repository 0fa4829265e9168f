package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.FlowExchangeBean;

/**
 * Told when the battery card's claim button is clicked.
 */
public interface RechargeListener {
    void onRechargeClick(FlowExchangeBean bean);
}
