/*
 * Exposes an app id and key, both supplied by native code.
 */
package com.misaza.reader.link;

public class AppInfoService
{
    public native String getAppId();

    public native String getAppKey();
}
