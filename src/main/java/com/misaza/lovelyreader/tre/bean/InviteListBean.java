package com.misaza.lovelyreader.tre.bean;

import java.util.List;

/**
 * The users invited by a code and the storage they earned the inviter, in bytes.
 */
public class InviteListBean {

    private List<InviteBean> webUserList;
    private long inviteGainSize;

    public List<InviteBean> getWebUserList() {
        return webUserList;
    }

    public long getInviteGainSize() {
        return inviteGainSize;
    }
}
