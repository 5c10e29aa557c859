/*
 * Password-reset fields: the phone, the SMS code sent to it, and the new password with its
 * confirmation. The class holds them without checking that the two passwords agree.
 */
package com.misaza.lovelyreader.tre.bean.api;

/**
 * 重置密码请求参数
 */
public class UserResetPswParam extends BaseParam {

    private String phone;
    private String pwd;
    private String smsCode;
    private String confirmPwd;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setConfirmPwd(String confirmPwd) {
        this.confirmPwd = confirmPwd;
    }
}
