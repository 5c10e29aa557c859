/*
 * Starts Bugly crash reporting with the given context; the final false argument turns its debug
 * mode off.
 */
package com.misaza.lovelyreader.tre.helper;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyHelper {

    public static void init(Context context) {
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false); //开发者可以根据自己的情况，初始化的时候设置debug信息
    }
}
