package com.misaza.lovelyreader.tre.bean;

/**
 * One user who registered with the invitation code.
 */
public class InviteBean {

    private String nickName;
    private String phone;
    private String createDate;

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getCreateDate() {
        return createDate;
    }
}
