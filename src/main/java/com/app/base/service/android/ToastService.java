/*
 * Shows a message in a long-duration toast for the given context.
 */
package com.app.base.service.android;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastService {

	public static void showMsgLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
