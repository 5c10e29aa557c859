/*
 * Keeps one shared FloatWindowView in a static field: init creates it hidden, show and hide switch
 * its visibility, and isShow reports whether it exists and is anything but GONE.
 */
package com.misaza.lovelyreader.tre.util;

import android.content.Context;
import android.view.View;

import com.misaza.lovelyreader.tre.widget.FloatWindowView;

/**
 * 视图
 */

public class FloatWindowUtil {
    private static final String TAG = "FloatWindow";

    private static FloatWindowView floatWindowView;




    /**
     * Each call replaces the stored view with a new, hidden one.
     */
    public static void init(Context context){
            floatWindowView = new FloatWindowView(context);
            floatWindowView.setVisibility(View.GONE);

    }

    public static  FloatWindowView getFloatWindowView(){
        return floatWindowView;
    }

    /**
     * 显示
     */
    public static void show(){
        // init must have run first, since show and hide read the field without the null check that
        // isShow makes.
        floatWindowView.setVisibility(View.VISIBLE);
    }

    public static void hide(){
        floatWindowView.setVisibility(View.GONE);
    }

    public static boolean isShow(){
        return floatWindowView != null  && floatWindowView.getVisibility() != View.GONE;
    }

}
