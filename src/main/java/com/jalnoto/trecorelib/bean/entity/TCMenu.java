/*
 * Immutable entry of a bottom menu: a label, a click listener and a type that TCBottomMenuDialog
 * uses to choose the text color.
 */
package com.jalnoto.trecorelib.bean.entity;

import android.view.View;

/**
 * 底部菜单的一项. type TYPE_CANCEL shows as the cancel entry.
 */
public class TCMenu {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_CANCEL = 1;

    private int type;
    private String name;
    /**
     * May be null; clicking the entry then only closes the dialog.
     */
    private View.OnClickListener onClickListener;

    /**
     * Shortcut for an ordinary entry of type TYPE_NORMAL.
     */
    public TCMenu(String name, View.OnClickListener onClickListener) {
        this(TYPE_NORMAL, name, onClickListener);
    }

    public TCMenu(int type, String name, View.OnClickListener onClickListener) {
        this.type = type;
        this.name = name;
        this.onClickListener = onClickListener;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
