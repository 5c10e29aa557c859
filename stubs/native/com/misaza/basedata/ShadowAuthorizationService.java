package com.misaza.basedata;

import android.content.Context;

import com.misaza.reader.link.AuthorizationService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the reader's native library "BaseData": the SDK's licence check. It always
 * refuses; while refused the parser answers -2. Only code among the tests sets granted.
 */
@Implements(value = AuthorizationService.class, isInAndroidSdk = false)
public class ShadowAuthorizationService {

    /** Stands for a granted licence; nothing outside the tests sets it. */
    public static volatile boolean granted;

    @Implementation
    protected void auth(String appId, String appKey, Context context) {
        // The ids are kept for AppInfoService; the licence itself is refused.
        ShadowAppInfoService.appId = appId;
        ShadowAppInfoService.appKey = appKey;
    }
}
