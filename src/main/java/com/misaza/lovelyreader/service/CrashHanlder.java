/*
 * Installs a singleton as the default uncaught-exception handler; the handler logs the error,
 * opens CrashDialog in a fresh task and kills the process. init must run first, because it stores
 * the application context that uncaughtException uses to start the activity.
 */
package com.misaza.lovelyreader.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.misaza.lovelyreader.tre.ui.CrashDialog;

/**
 * 全局未捕获异常处理：记录异常，打开 CrashDialog（联系客服），然后结束进程
 */
public class CrashHanlder implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHanlder";
    private static final CrashHanlder instance = new CrashHanlder();

    private Context mContext;

    private CrashHanlder() {
    }

    public static CrashHanlder getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), throwable);
        Intent intent = new Intent(mContext, CrashDialog.class);
        // The activity is started from a non-activity context, so it needs NEW_TASK; CLEAR_TASK
        // drops the older activities of that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
