package com.misaza.lovelyreader;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.misaza.lovelyreader";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "official";
    public static final int VERSION_CODE = 59;
    public static final String VERSION_NAME = "4.1.0";
}
