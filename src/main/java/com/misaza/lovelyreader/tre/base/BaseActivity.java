/*
 * Base for the app's screens on the core library's TCActivity. It hides the title bar and styles
 * the status bar after creation. It sends a restored instance back to the splash screen and ends
 * the process. It offers a context lookup with fallbacks and drops any EventBus registration on
 * destroy.
 */
package com.misaza.lovelyreader.tre.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.misaza.lovelyreader.tre.ui.SplashActivity;
import com.misaza.lovelyreader.tre.util.StatusBarUtils;
import com.jalnoto.trecorelib.base.TCActivity;
import com.jalnoto.trecorelib.base.TCApp;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BaseActivity extends TCActivity {

    @Override
    protected boolean checkHideTitleBar() {
        // Returns true for every subclass that does not override it.
        return true;
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        //被系统回收后重建时，重新从启动页启动并结束当前进程
        if (savedInstanceState != null) {
            Context context = getContext();
            if (context != null) {
                Intent intent = new Intent(context, SplashActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the existing back stack, which leaves
                // the splash screen as the only activity in a fresh task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            // The process is killed even if no context was found and the splash screen was never
            // started.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Runs after creation, so the status bar is styled once the activity exists, with light
        // status-bar content.
        StatusBarUtils.with(mActivity).init();
        StatusBarUtils.setAndroidNativeLightStatusBar(mActivity, true);
    }

    //优先返回当前Context，否则依次回退到TCApp和通过反射取得的Application
    public Context getContext() {
        Context context = mContext;
        // The lookup tries the activity's own context, then TCApp's application context, then the
        // Application obtained from ActivityThread through reflection.
        if (context == null) {
            context = TCApp.get().getApplicationContext();
        }
        if (context == null) {
            try {
                //获取ActivityThread实例
                Class activityThread = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = activityThread.getMethod("currentActivityThread");
                //currentActivityThread方法是static方法返回值是可以是null
                Object realActivityThread = currentActivityThread.invoke(null);
                //通过ActivityThread实例获取Application
                Method getApplication = activityThread.getMethod("getApplication");
                Object app = getApplication.invoke(realActivityThread);
                //返回Application
                if (app != null) {
                    // The context is assigned only when the reflected Application is non-null.
                    context = (Application) app;
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // May still return null if every step of the lookup fails.
        return context;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when this activity is registered, so subclasses that never subscribed
        // skip the call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
