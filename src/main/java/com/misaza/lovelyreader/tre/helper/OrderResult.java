package com.misaza.lovelyreader.tre.helper;

/**
 * Answer of an order: orderInfo is what the chosen pay channel is started with.
 */
public class OrderResult {

    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
