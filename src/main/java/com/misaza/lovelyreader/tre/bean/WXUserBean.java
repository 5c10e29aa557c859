package com.misaza.lovelyreader.tre.bean;

/**
 * The user a WeChat sign-in finishes with; uid is numeric here, UserBean keeps it as text.
 */
public class WXUserBean {

    private long uid;
    private String token;
    private String nickName;
    private String phone;
    private String headimgurl;

    public long getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
