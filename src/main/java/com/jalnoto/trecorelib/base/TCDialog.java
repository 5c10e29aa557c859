/*
 * Dialog base that keeps the construction context in mContext, so subclasses can build views and
 * read resources.
 */
package com.jalnoto.trecorelib.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog 基类
 */
public class TCDialog extends Dialog {

    protected Context mContext;

    public TCDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }
}
