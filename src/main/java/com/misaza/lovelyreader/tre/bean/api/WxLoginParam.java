/*
 * WeChat identity and profile sent to finish registration after a WeChat login: open id, union id,
 * nickname and avatar address, each set through its own setter.
 */
package com.misaza.lovelyreader.tre.bean.api;

/**
 * 微信登录完成注册请求参数
 */
public class WxLoginParam extends BaseParam {

    private String wxOpenId;
    private String nickName;
    private String headImgUrl;
    private String wxUnionId;

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setWxUnionId(String wxUnionId) {
        this.wxUnionId = wxUnionId;
    }
}
