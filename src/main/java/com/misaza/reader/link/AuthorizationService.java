/*
 * Starts authorization in the background. A new thread prepares the row-end character table, runs
 * the native auth step with the app id and key, then initializes parameters for the context,
 * strictly in that order.
 */
package com.misaza.reader.link;

import android.content.Context;

import com.misaza.reader.service.ParamService;
import com.misaza.reader.service.text.CharParseService;

public class AuthorizationService
{
    static {
        // Runs once at class load, before any native call on this class.
        System.loadLibrary("BaseData");
    }

    public AuthorizationService()
    {}


    public void authorize(final String appId, final String appKey ,final Context context) {
        new Thread() {
            @Override
            public void run() {
                CharParseService.initRowBothEndsChar();
                auth(appId, appKey, context);
                ParamService paramService=new ParamService();
                paramService.initParameter(context);

            }
        }.start();
    }

    private native void auth(String appId, String appKey, Context context);



}
