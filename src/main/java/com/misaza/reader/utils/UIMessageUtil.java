/*
 * Shows an error message to the user as a long Android toast.
 */
package com.misaza.reader.utils;

import android.content.Context;
import android.widget.Toast;

public class UIMessageUtil {

    public static void showErrorMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
