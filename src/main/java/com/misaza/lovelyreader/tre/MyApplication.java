/*
 * Runs once when the app process starts: it runs the reader SDK's own startup first, keeps the
 * base context in a static field, and then sets up the core library, crash handler, Bugly, Umeng
 * analytics, WeChat sharing settings and the floating window helper. It finishes by applying the
 * saved night-mode preference.
 */
package com.misaza.lovelyreader.tre;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.misaza.lovelyreader.service.CrashHanlder;
import com.misaza.lovelyreader.tre.helper.BuglyHelper;
import com.misaza.lovelyreader.tre.util.FloatWindowUtil;
import com.misaza.reader.sdk.ReaderApplication;
import com.jalnoto.trecorelib.base.TCApp;
import com.jalnoto.trecorelib.util.LogUtils;
import com.jalnoto.trecorelib.util.SharedUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class MyApplication extends ReaderApplication {

    //上下文
    public static Context applicationContext;

    @Override
    public void onCreate() {
        // The reader SDK's setup must run before the libraries below are started on top of it.
        super.onCreate();
        // Static, so code without a context of its own can reach one once onCreate has run.
        applicationContext = getBaseContext();
        //框架中使用TCApp需要在Application中手动初始化下
        TCApp.onCreateManual(this);
        CrashHanlder.getInstance().init(this);
        // Bugly初始化
        BuglyHelper.init(getApplicationContext());
        //友盟信息
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        FloatWindowUtil.init(this.getApplicationContext());

        //根据保存的设置切换夜间模式
        if (SharedUtils.get().getNightMode()) {
            // This sets AppCompat's default night mode, so activities created after this point
            // start in the saved theme.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        LogUtils.i("ssss", "夜间模式" + SharedUtils.get().getNightMode());
    }
}
