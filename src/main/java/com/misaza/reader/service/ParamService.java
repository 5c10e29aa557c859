/*
 * Collects device, OS and app identity values into one static map shared by every caller, and
 * passes the same values to BookParserService.initParameter. initParameter must run before these
 * keys can be read from getParams. setUserId adds or replaces the user id on its own schedule.
 */
package com.misaza.reader.service;

import android.content.Context;

import com.app.base.service.android.AndroidSystemService;
import com.misaza.reader.link.AppInfoService;
import com.misaza.reader.link.BookParserService;
import com.misaza.reader.service.book.impl.BookParseService;

import java.util.HashMap;
import java.util.Map;

public class ParamService {
    private final static String UserIdKey = "UserId";
    /**
     * Static, so all instances share one map. getParams returns this live map, so an entry changed
     * by one caller is seen by all.
     */
    private static Map<String, String> Params = new HashMap<String, String>();

    public static Map<String, String> getParams() {
        return Params;
    }

    public static void setUserId(String userId) {
        Params.remove(UserIdKey);
        Params.put(UserIdKey, userId);
    }

    public void initParameter(Context context) {
        String deviceBrand = AndroidSystemService.getDeviceBrand();
        String systemModel = AndroidSystemService.getSystemModel();
        String systemLanguage = AndroidSystemService.getSystemLanguage();
        String osVersion = AndroidSystemService.getSystemVersion();
        // The device ID is the fixed string "0", both in the map and in the call to the parser.
        String deviceID = "0";

        AppInfoService appInfoService = new AppInfoService();

        String appID = appInfoService.getAppId();
        String appKey = appInfoService.getAppKey();
        // The parser receives these values before the map below is filled.
        BookParserService.initParameter(deviceBrand, systemModel, systemLanguage, osVersion, deviceID, BookParseService.SDK_VERSION, appID, appKey, context);

        Params.put("osName", "android");
        Params.put("deviceBrand", deviceBrand);
        Params.put("systemModel", systemModel);
        Params.put("systemLanguage", systemLanguage);
        Params.put("osVersion", osVersion);
        Params.put("platform", "1");
        Params.put("deviceID", deviceID);
        Params.put("sdkVersion", BookParseService.SDK_VERSION);
        Params.put("appID", appID);
        Params.put("appKey", appKey);
        // uniqueID is the application's package name, taken from the context passed in.
        Params.put("uniqueID", context.getPackageName());

    }
}
