/*
 * Shows a short toast using the application context, from any thread. A call made off the main
 * thread posts itself to the main looper, where the recursive call takes the first branch and
 * shows the toast.
 */
package com.jalnoto.trecorelib.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.jalnoto.trecorelib.base.TCApp;

/**
 * 提示, from any thread
 */
public class ToastUtils {

    public static void show(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(TCApp.get().getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show(msg);
            }
        });
    }
}
