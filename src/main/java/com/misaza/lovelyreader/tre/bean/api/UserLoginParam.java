package com.misaza.lovelyreader.tre.bean.api;

/**
 * 登录请求参数: loginType 1 signs in by password, otherwise by the SMS check code.
 */
public class UserLoginParam extends BaseParam {

    private String phone;
    private String pwd;
    private String checkCode;
    private int loginType;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
