/*
 * Holds the signed-in user's id, login token, profile and invitation code. DBHelper saves it with
 * Gson under the current-user key and keeps the same instance in Global.mCurrentUser.
 */
package com.misaza.lovelyreader.tre.bean;

/**
 * The signed-in user as login and register answer it; token is the login token.
 */
public class UserBean {

    /**
     * Gson maps JSON keys to these field names, so renaming a field stops it being read back from
     * JSON that DBHelper has already saved.
     */
    private String uid;
    private String token;
    private String nickName;
    private String phone;
    private String headimgurl;
    private String invitationCode;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
