/*
 * Reads and writes the page-turning animation name in the reader UI's SharedPreferences, which it
 * takes from ReaderUISharedPreferences when constructed.
 */
package com.misaza.reader;

import android.app.Activity;
import android.content.SharedPreferences;

public class PageTurningSharedPreferences {
    private Activity activity;
    private SharedPreferences sharedPreferences;
    public static final String CurrentPageAnimationKey =  "currentPageAnimation";

    public PageTurningSharedPreferences(Activity activity){
        this.activity = activity;

        ReaderUISharedPreferences readerUISharedPreferences = new ReaderUISharedPreferences(activity);
        sharedPreferences = readerUISharedPreferences.getSharedPreferences();
    }



    /**
     * Returns the value stored under CurrentPageAnimationKey, defaulting to an empty string when
     * nothing is stored.
     */
    public String getCurrentLocalTypeFace(){
         String currentPageAnimation = sharedPreferences.getString(CurrentPageAnimationKey,
                "");
        return currentPageAnimation;
    }

    public void setCurrentPageAnimation(String currentPageAnimation){
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(CurrentPageAnimationKey, currentPageAnimation);
        // commit writes synchronously, so the new value is on disk before this method returns.
        edit.commit();
    }
}
