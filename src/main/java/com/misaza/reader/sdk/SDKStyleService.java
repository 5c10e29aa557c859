/*
 * Abstract style settings for the reading view, whose values subclasses store: colors for text,
 * time, page number, catalog, hyperlinks, battery and background, the background mode and image
 * path, stress line thickness, text selection color lists and several icons. Icons are set by an
 * int id and read back as a Bitmap, while colors pass as int values. Three enums give each
 * constant a stable int code, and their static valueOf(int) overloads map a stored code back,
 * falling back to a default constant for unknown codes instead of throwing.
 */
package com.misaza.reader.sdk;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 视图风格管理器
 *
 */
public abstract class SDKStyleService {
    public enum BackgroundMode {
        Color(1), Image(2), Tile(3), Drawable(4);
        /**
         * Int code used for storage; valueOf(int) reverses it, while the built-in valueOf(String)
         * still looks constants up by name.
         */
        private int value;

        private BackgroundMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Codes 1 to 4 map one to one; anything else, 0 included, falls back to Color, the first
         * constant.
         */
        public static BackgroundMode valueOf(int value) {
            switch (value) {
            case 1:
                return Color;
            case 2:
                return Image;
            case 3:
                return Tile;
            case 4:
                return Drawable;
            default:
                return Color;
            }
        }
    }

    public enum CursorPosition {
        BothEnds(1), BothUpDownSide(2);
        private int value;

        private CursorPosition(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * The default case returns BothUpDownSide, so an unknown code and 2 give the same result.
         */
        public static CursorPosition valueOf(int value) {
            switch (value) {
            case 1:
                return BothEnds;
            case 2:
                return BothUpDownSide;
            default:
                return BothUpDownSide;
            }
        }
    }

    public enum IconPosition {
        LeftTop(1), LeftBottom(2), RightTop(3), RightBottom(4);
        private int value;

        private IconPosition(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Unknown codes fall back to RightBottom, the constant for 4, not to the first constant.
         */
        public static IconPosition valueOf(int value) {
            switch (value) {
            case 1:
                return LeftTop;
            case 2:
                return LeftBottom;
            case 3:
                return RightTop;
            case 4:
                return RightBottom;
            default:
                return RightBottom;
            }
        }
    }

    /**
     * Receives the background color as an int value when it changes.
     */
    public interface BackgroundColorChangelistener {
        public void onBackgroundColorChange(int value);
    }

    /**
     * 获取划线标签图标
     *
     * @param index 第*个划线标签
     * @param type 标签类型
     * @return 标签图标
     */
    public abstract Bitmap getStressLabelIcon(int index, Stress.StressType type);

    public abstract void setStressIconPosition(IconPosition iconPosition);

    public abstract void setBookmarkIconId(int iconId);

    public abstract Bitmap getBookmarkIcon();

    public abstract void setCursorPosition(CursorPosition position);

    public abstract void setSelectTextAboveIconId(int iconId);

    public abstract Bitmap getSelectTextAboveIcon();

    public abstract void setSelectTextBelowIconId(int iconId);

    public abstract Bitmap getSelectTextBelowIcon();

    /**
     * 取得背景颜色
     *
     * @return 背景颜色
     */
    public abstract int getBackgroundColor();

    public abstract int getTextColor();

    public abstract int getTimeColor();

    public abstract int getPageNumberColor();

    public abstract int getCatalogTextColor();

    public abstract int getHyperlinkTextColor();

    public abstract int getBattaryColor();

    public abstract void setBackgroundMode(BackgroundMode background);

    public abstract BackgroundMode getBackgroundMode();

    public abstract void setTextColor(int color);

    public abstract void setTimeColor(int color);

    public abstract void setPageNumberColor(int color);

    public abstract void setCatalogTextColor(int color);

    public abstract void setHyperlinkTextColor(int color);

    public abstract void setBattaryColor(int color);

    public abstract void setBackgroundColor(int color);

    public abstract void setBackgroundImagePath(String imagePath);

    public abstract String getBackgroundImagePath();

    public abstract void setStressLineThickness(int width);

    public abstract int getStressLineThickness();

    /**
     * Background and foreground selection colors are separate Integer lists with separate setters;
     * alphas can be set but have no getter here.
     */
    public abstract List<Integer> getTextSelectedBackgroundColorNameList();

    public abstract List<Integer> getTextSelectedForegroundColorNameList();

    public abstract void setTextSelectedBackgroundColorNameList(List<Integer> colorNameList);

    public abstract void setTextSelectedForegroundColorNameList(List<Integer> colorNameList);

    public abstract void setTextSelectedBackgroundAlphaList(List<Integer> alphaList);

    public abstract void setTextSelectDefaultIndex(int index);

    public abstract int getTextSelectDefaultIndex();

    /**
     * Takes an array of icon values for one stress type, while getStressLabelIcon reads back a
     * single Bitmap by index and type.
     */
    public abstract void setStressLabelIcon(int[] icons, Stress.StressType stressType);

    public abstract boolean getInk();

    public abstract void setInk(boolean ink);
}
