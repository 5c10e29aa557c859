package com.misaza.lovelyreader.tre.widget.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One action of a SwipeMenu: a titled button of the given width and background (a drawable or
 * colour resource).
 */
public class SwipeMenuItem {

    private final Context context;
    private String title;
    private int titleSize = 16;
    private int titleColor = Color.WHITE;
    private Drawable background;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title's size in sp.
     */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setBackground(int resId) {
        this.background = ContextCompat.getDrawable(context, resId);
    }

    public Drawable getBackground() {
        return background;
    }

    /**
     * The width in pixels.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
