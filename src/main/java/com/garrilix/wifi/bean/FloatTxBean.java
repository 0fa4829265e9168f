/*
 * Holds an int, a boolean and a String, each set by its setter and returned unchanged by its
 * getter, with no validation or conversion.
 */
package com.garrilix.wifi.bean;

public class FloatTxBean {

    private int entrance_switch;
    private boolean is_good;
    /**
     * Kept as text, while DayAtmBean stores the same-named field as a double.
     */
    private String remain_withdraw_ltv;

    public int getEntrance_switch() {
        return entrance_switch;
    }

    public String getRemain_withdraw_ltv() {
        return remain_withdraw_ltv;
    }

    public boolean isIsGood() {
        return is_good;
    }

    public void setEntrance_switch(int entrance_switch) {
        this.entrance_switch = entrance_switch;
    }

    public void setIs_good(boolean is_good) {
        this.is_good = is_good;
    }

    public void setRemain_withdraw_ltv(String remain_withdraw_ltv) {
        this.remain_withdraw_ltv = remain_withdraw_ltv;
    }
}
