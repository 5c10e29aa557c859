package com.misaza.basedata;

import com.misaza.reader.link.AppInfoService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the reader's native library "BaseData": the app id and key the licence check was
 * given, "" before it ran.
 */
@Implements(value = AppInfoService.class, isInAndroidSdk = false)
public class ShadowAppInfoService {

    static volatile String appId = "";
    static volatile String appKey = "";

    @Implementation
    protected String getAppId() {
        return appId;
    }

    @Implementation
    protected String getAppKey() {
        return appKey;
    }
}
