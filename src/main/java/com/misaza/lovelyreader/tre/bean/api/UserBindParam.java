/*
 * A phone number and the SMS code sent to it, which together bind that phone to the account.
 */
package com.misaza.lovelyreader.tre.bean.api;

/**
 * 绑定手机号请求参数
 */
public class UserBindParam extends BaseParam {

    private String phone;
    private String smsCode;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
