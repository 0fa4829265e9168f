package com.garrilix.wifi.bean;

/**
 * A claim from the battery card: type 1 claims the pending gold, 3 means nothing is pending.
 */
public class FlowExchangeBean {
    private int type;
    private double flow;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFlow(double flow) {
        this.flow = flow;
    }
}
