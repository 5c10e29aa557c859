/*
 * Shorthands for findViewById on a given view, cast to the expected view type.
 */
package com.misaza.reader.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewUtil {

    public static View findView(View view, int id) {
        return view.findViewById(id);
    }

    public static ImageView findImageView(View view, int id) {
        // A view of another type under this id makes the cast throw.
        return (ImageView) view.findViewById(id);
    }

    public static TextView findTextView(View view, int id) {
        return (TextView) view.findViewById(id);
    }
}
