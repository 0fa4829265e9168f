package com.garrilix.wifi.bean;

/**
 * The WeChat Pay result code (0 paid, -1 error, -2 cancelled).
 */
public class PayResultsEvent {
    private final int errCode;

    public PayResultsEvent(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
