/*
 * Static factories for the library's confirm dialog and bottom menu dialog, and for platform
 * AlertDialog builders. The custom dialogs come back configured but not shown. The builder methods
 * return an AlertDialog.Builder, so the caller can add settings before calling create or show.
 */
package com.jalnoto.trecorelib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jalnoto.trecorelib.bean.entity.TCMenu;

import java.util.List;

/**
 * 对话框工厂
 */
public class DialogHelper {

    /**
     * @param cancelable whether back and a touch outside close the dialog
     */
    public static TCAlertDialog createTCAlertDialog(Context context, String title, String message,
                                                    String ok, String cancel, boolean cancelable,
                                                    TCAlertDialog.OnTCActionListener listener) {
        // The dialog binds its texts to views in onCreate, so here they are only stored until the
        // dialog is first shown.
        TCAlertDialog dialog = new TCAlertDialog(context, title, message, ok, cancel, listener);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * @param onCancelListener told when back or a touch outside closes the dialog; may be null
     */
    public static Dialog createTCBottomMenuDialog(Context context, DialogInterface.OnCancelListener onCancelListener,
                                                  String title, boolean cancelable, List<TCMenu> menus) {
        TCBottomMenuDialog dialog = new TCBottomMenuDialog(context, title, menus);
        dialog.setCancelable(cancelable);
        // A null listener is accepted and leaves the dialog with no cancel callback.
        dialog.setOnCancelListener(onCancelListener);
        return dialog;
    }

    public static AlertDialog.Builder createAlertMenuBuilder(Context context, String title, String[] items,
                                                             DialogInterface.OnClickListener listener) {
        // Tapping an item passes its index to the listener, and the platform closes the dialog.
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener);
    }

    public static AlertDialog.Builder createAlertBuilder(Context context, String title, String message,
                                                         String positive, DialogInterface.OnClickListener positiveListener,
                                                         String negative, DialogInterface.OnClickListener negativeListener) {
        // Each button calls its listener, if one is given, and then the platform dismisses the
        // dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener);
    }
}
