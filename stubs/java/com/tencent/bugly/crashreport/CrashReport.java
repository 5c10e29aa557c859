// Stand-in for Tencent Bugly's CrashReport: initCrashReport only records what it was given; no reports are sent.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    static String appId;
    static boolean debug;

    public static void initCrashReport(Context context, String appId, boolean debug) {
        CrashReport.appId = appId;
        CrashReport.debug = debug;
        Log.i("CrashReport", "initCrashReport debug=" + debug);
    }
}
