/*
 * Order and membership request fields added on top of BaseParam. The fields have setters but no
 * getters, and ApiRequest.getContent turns a parameter object like this into JSON request content.
 */
package com.misaza.lovelyreader.tre.bean.api;

/**
 * 会员与支付请求参数
 */
public class Param extends BaseParam {

    private String uid;
    private String orderNum;
    private String payChannel;
    private String orderType;
    private String orderProductId;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrderProductId(String orderProductId) {
        this.orderProductId = orderProductId;
    }
}
