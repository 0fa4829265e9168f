/*
 * Two public, non-final strings set by the constructor and writable directly afterward.
 */
package com.garrilix.yundong.Bean;

public class Order{

    public String orderNumber;
    public String result;

    public Order(String orderNumber, String result) {
        this.orderNumber = orderNumber;
        this.result = result;
    }
}
