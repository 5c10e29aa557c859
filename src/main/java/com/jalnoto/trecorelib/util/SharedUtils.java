/*
 * Typed getters and setters over one private preferences file, covering account fields, a prefixed
 * generic store, night mode and reader settings. get builds a new wrapper around TCApp's
 * application context on each call, so TCApp.onCreateManual must have run first. Every setter
 * writes with apply. Missing keys fall back to fixed defaults: empty strings, false, theme 0, line
 * space 40 and animation 0.
 */
package com.jalnoto.trecorelib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoto.trecorelib.base.TCApp;

/**
 * 应用设置的持久化 (SharedPreferences "tc_shared")
 */
public class SharedUtils {

    private static final String NAME = "tc_shared";

    private static final String KEY_ACCOUNT_USERNAME = "account_username";
    private static final String KEY_ACCOUNT_PASSWORD = "account_password";
    /**
     * Keeps generic keys apart from the named keys: setCommon("x", ...) stores under common_x.
     */
    private static final String KEY_COMMON_PREFIX = "common_";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_CONFIG_READ_THEME_ID = "config_read_theme_id";
    private static final String KEY_LINE_SPACE = "line_space";
    private static final String KEY_ROW_ANIMATION = "row_animation";
    private static final String KEY_CURRENT_POPUP_MENU = "current_popup_menu";

    /** 阅读主题默认 0 (elink) */
    private static final int DEFAULT_READ_THEME_ID = 0;
    /** 行距默认 40, the reader's default line space */
    private static final int DEFAULT_LINE_SPACE = 40;

    private final SharedPreferences mPreferences;

    private SharedUtils(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedUtils get() {
        // Each call returns a new wrapper, but the platform hands back the same SharedPreferences
        // for the same name, so all wrappers see the same data.
        return new SharedUtils(TCApp.get().getApplicationContext());
    }

    public String getAccountUsername() {
        return mPreferences.getString(KEY_ACCOUNT_USERNAME, "");
    }

    public void setAccountUsername(String username) {
        // apply updates the in-memory values at once, so a following get sees the new value before
        // the disk write finishes.
        mPreferences.edit().putString(KEY_ACCOUNT_USERNAME, username).apply();
    }

    public String getAccountPassword() {
        return mPreferences.getString(KEY_ACCOUNT_PASSWORD, "");
    }

    public void setAccountPassword(String password) {
        mPreferences.edit().putString(KEY_ACCOUNT_PASSWORD, password).apply();
    }

    /**
     * 通用键值, 未保存时返回 ""
     */
    public String getCommon(String key) {
        // Reads the prefixed key, so getCommon("x") returns what setCommon("x", ...) stored.
        return mPreferences.getString(KEY_COMMON_PREFIX + key, "");
    }

    public void setCommon(String key, String value) {
        mPreferences.edit().putString(KEY_COMMON_PREFIX + key, value).apply();
    }

    public boolean getNightMode() {
        return mPreferences.getBoolean(KEY_NIGHT_MODE, false);
    }

    public void setNightMode(boolean nightMode) {
        mPreferences.edit().putBoolean(KEY_NIGHT_MODE, nightMode).apply();
    }

    /**
     * 阅读主题: 0 elink, 1 white, 2 skin, 3 night
     */
    public int getConfigReadThemeId() {
        return mPreferences.getInt(KEY_CONFIG_READ_THEME_ID, DEFAULT_READ_THEME_ID);
    }

    public void setConfigReadThemeId(int themeId) {
        mPreferences.edit().putInt(KEY_CONFIG_READ_THEME_ID, themeId).apply();
    }

    public int getLineSpace() {
        // Line space falls back to 40 until setLineSpace stores a value.
        return mPreferences.getInt(KEY_LINE_SPACE, DEFAULT_LINE_SPACE);
    }

    public void setLineSpace(int lineSpace) {
        mPreferences.edit().putInt(KEY_LINE_SPACE, lineSpace).apply();
    }

    /**
     * 翻页动画 (AnimationType value), 0 when never chosen
     */
    public int getRowanimation() {
        return mPreferences.getInt(KEY_ROW_ANIMATION, 0);
    }

    public void setRowAnimation(int animation) {
        mPreferences.edit().putInt(KEY_ROW_ANIMATION, animation).apply();
    }

    /**
     * 阅读菜单当前打开的面板: 0 progress, 2 setting
     */
    public void setCurrentPopupMenu(int menu) {
        mPreferences.edit().putInt(KEY_CURRENT_POPUP_MENU, menu).apply();
    }
}
