/*
 * Static string constants for WeChat registration, read by the WeChat callback activity.
 */
package com.misaza.lovelyreader.tre.wifi;

public class Constants {
    public final static String APP_WX_ID = "YOUR_WX_APP_ID";
    public final static String APP_SECRET = "YOUR_WX_APP_SECRET";

    public final static class RxBusEventType{
    }
}
