/*
 * Wraps a List of ATMSelectItem that is null until setList runs; getList returns that same
 * reference.
 */
package com.garrilix.yundong.Bean;

import java.util.List;

public class ATMSelectItemList {
    private List<ATMSelectItem> list;

    public List<ATMSelectItem> getList() {
        return list;
    }

    public void setList(List<ATMSelectItem> list) {
        this.list = list;
    }
}
