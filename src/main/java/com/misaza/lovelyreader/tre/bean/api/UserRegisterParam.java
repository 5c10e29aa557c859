/*
 * Registration fields: nickname, invitation code, phone with its SMS code, and password with its
 * confirmation. The class only stores them and does not check that the passwords match or that any
 * field is set.
 */
package com.misaza.lovelyreader.tre.bean.api;

/**
 * 注册请求参数
 */
public class UserRegisterParam extends BaseParam {

    private String nickName;
    private String invitationCode;
    private String phone;
    private String smsCode;
    private String pwd;
    private String confirmPwd;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setConfirmPwd(String confirmPwd) {
        this.confirmPwd = confirmPwd;
    }
}
