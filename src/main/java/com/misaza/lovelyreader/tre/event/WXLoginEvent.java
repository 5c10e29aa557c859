/*
 * Event carrying login data in wxOpenId, nickName, headImgUrl and unionid. The constructor fills
 * all four public fields, which stay mutable afterwards.
 */
package com.misaza.lovelyreader.tre.event;

public class WXLoginEvent {
    public String wxOpenId;
    public String nickName;
    public String headImgUrl;
    public String unionid;

    public WXLoginEvent(String wxOpenId, String nickName, String headImgUrl, String unionid) {
        this.wxOpenId = wxOpenId;
        this.nickName = nickName;
        this.headImgUrl = headImgUrl;
        this.unionid = unionid;

    }
}
