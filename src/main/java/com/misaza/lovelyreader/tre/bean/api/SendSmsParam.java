/*
 * Phone number and its country dialling code, in the 0086 form that CountryInfoBean holds, for
 * sending an SMS code.
 */
package com.misaza.lovelyreader.tre.bean.api;

/**
 * 发送短信验证码请求参数
 */
public class SendSmsParam extends BaseParam {

    private String phone;
    private String countryCode;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
