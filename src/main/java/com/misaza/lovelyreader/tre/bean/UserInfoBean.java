/*
 * Account snapshot of the signed-in user: membership level and expiry time, avatar, invitation
 * code with its reward sizes, and a nested cloud-storage summary. The class offers only getters.
 */
package com.misaza.lovelyreader.tre.bean;

/**
 * The signed-in user's account: memberId (1 free, 2 standard, 3 gold, 4 diamond), invitation
 * rewards and cloud storage, sizes in bytes.
 */
public class UserInfoBean {

    private int memberId;
    private String userToken;
    private String inviteDesc;
    private String headImgUrl;
    private String expireTime;
    private String invitationCode;
    /**
     * Invitation reward sizes in bytes, held as long so that values beyond about 2 GiB still fit;
     * Global has fields with the same names.
     */
    private long defaultInvitationSize;
    private long giveInvitationSize;
    private UserStorageVo userStorageVo;

    public int getMemberId() {
        return memberId;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getInviteDesc() {
        return inviteDesc;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public long getDefaultInvitationSize() {
        return defaultInvitationSize;
    }

    public long getGiveInvitationSize() {
        return giveInvitationSize;
    }

    public UserStorageVo getUserStorageVo() {
        return userStorageVo;
    }

    /**
     * 云空间
     */
    public static class UserStorageVo {
        /**
         * Total, free and used storage in bytes, the same three values that OnStorageChangeEvent
         * carries.
         */
        private long totalSize;
        private long freeSize;
        private long usedSize;

        public long getTotalSize() {
            return totalSize;
        }

        public long getFreeSize() {
            return freeSize;
        }

        public long getUsedSize() {
            return usedSize;
        }
    }
}
