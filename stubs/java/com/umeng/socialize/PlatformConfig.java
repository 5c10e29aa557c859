// Stand-in for the umeng share SDK's PlatformConfig: records the WeChat app id it is given.
package com.umeng.socialize;

public class PlatformConfig {
    static String weixinId;

    public static void setWeixin(String appId, String appSecret) {
        // The secret is not kept: nothing here talks to WeChat.
        weixinId = appId;
    }
}
