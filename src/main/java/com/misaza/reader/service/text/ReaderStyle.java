/*
 * Holds the reader's display settings: colors, background mode and image path, line thickness,
 * cursor and icon positions, and bitmaps decoded from resource ids through the application context
 * taken at construction. Icon setters decode at call time and keep only the Bitmap, so the getters
 * hand back ready bitmaps rather than ids. Text-selection colors and alphas live in lists that the
 * set methods append to. getColorIndex and getColorAlpha map a requested color index onto those
 * lists, falling back to textSelectDefaultIndex. Stress label icons are kept per stress type as
 * bitmap arrays indexed by color.
 */
package com.misaza.reader.service.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.misaza.reader.sdk.ReaderApplication;
import com.misaza.reader.sdk.SDKStyleService;
import com.misaza.reader.sdk.Stress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderStyle {
    /**
     * Application context from ReaderApplication; each resource-id setter decodes through its
     * Resources, so it has to be non-null before those setters run.
     */
    private Context context;

    private SDKStyleService.BackgroundMode backgroundMode;
    private String backgroundImagePath;
    private int backgroundColor;
    private int battaryColor;
    private int textColor;
    private int catalogTextColor;
    private int catalogItermSelectedTextColor;
    private int pageNumberColor;
    private int timeColor;
    private int hyperlinkTextColor;
    private int stressLineThickness;

    private Bitmap selectTextCursorAbove;
    private Bitmap selectTextCursorBelow;
    private Bitmap bookMarkIcon;
    private Bitmap[] noteLabelIcons;
    private Bitmap[] translateLabelIcons;
    private SDKStyleService.CursorPosition cursorPosition;

    private SDKStyleService.IconPosition stressIconPosition;

    private boolean isInk;

    /**
     * Fallback index into the selection color and alpha lists; it is 0 until
     * setTextSelectDefaultIndex is called.
     */
    private int textSelectDefaultIndex;

    private List<Integer> textSelectedForegroundColorList;

    private List<Integer> textSelectedBackgroundColorList;

    /**
     * Per-color alpha values for the selection background, read by getColorAlpha with the same
     * index as the color lists.
     */
    private List<Integer> textSelectedBackgroundAlphaList;

    private Map<Integer, Bitmap> bitmapMap;

    /**
     * Stress label bitmaps per stress type, each array indexed by color index and filled by
     * setStressLabelIcon.
     */
    private Map<Stress.StressType,Bitmap[]> stressIconBitmapMap;


    /**
     * All three selection lists start here as empty lists that the setters fill, so they are never
     * null.
     */
    public ReaderStyle() {
        context = ReaderApplication.getContext();
        textSelectedForegroundColorList = new ArrayList<Integer>();
        textSelectedBackgroundColorList = new ArrayList<Integer>();
        textSelectedBackgroundAlphaList = new ArrayList<Integer>();
        // Seeds six alpha entries of 160, so indexes 0 to 5 resolve even if no alpha list is ever
        // set; values from setTextSelectedBackgroundAlphaList are appended after these and start
        // at index 6.
        textSelectedBackgroundAlphaList.add(160);
        textSelectedBackgroundAlphaList.add(160);
        textSelectedBackgroundAlphaList.add(160);
        textSelectedBackgroundAlphaList.add(160);
        textSelectedBackgroundAlphaList.add(160);
        textSelectedBackgroundAlphaList.add(160);
        stressIconBitmapMap=new HashMap<Stress.StressType,Bitmap[]>();
        // Defaults used until the style service sets other positions.
        stressIconPosition= SDKStyleService.IconPosition.LeftTop;
        cursorPosition= SDKStyleService.CursorPosition.BothUpDownSide;
    }

    public SDKStyleService.BackgroundMode getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(SDKStyleService.BackgroundMode backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    public String getBackgroundImagePath() {
        return backgroundImagePath;
    }

    public void setBackgroundImagePath(String backgroundImagePath) {
        this.backgroundImagePath = backgroundImagePath;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBattaryColor() {
        return battaryColor;
    }

    public void setBattaryColor(int battaryColor) {
        this.battaryColor = battaryColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getCatalogTextColor() {
        return catalogTextColor;
    }

    public void setCatalogTextColor(int catalogTextColor) {
        this.catalogTextColor = catalogTextColor;
    }

    public int getCatalogItermSelectedTextColor() {
        return catalogItermSelectedTextColor;
    }

    public void setCatalogItermSelectedTextColor(int catalogItermSelectedTextColor) {
        this.catalogItermSelectedTextColor = catalogItermSelectedTextColor;
    }

    public int getPageNumberColor() {
        return pageNumberColor;
    }

    public void setPageNumberColor(int pageNumberColor) {
        this.pageNumberColor = pageNumberColor;
    }

    public int getTimeColor() {
        return timeColor;
    }

    public void setTimeColor(int timeColor) {
        this.timeColor = timeColor;
    }

    public int getHyperlinkTextColor() {
        return hyperlinkTextColor;
    }

    public void setHyperlinkTextColor(int hyperlinkTextColor) {
        this.hyperlinkTextColor = hyperlinkTextColor;
    }

    public int getStressLineThickness() {
        return stressLineThickness;
    }

    public void setStressLineThickness(int stressLineThickness) {
        this.stressLineThickness = stressLineThickness;
    }

    public Bitmap getSelectTextAboveIcon() {
        return selectTextCursorAbove;
    }

    public void setCursorPosition(SDKStyleService.CursorPosition cursorPosition) {
        this.cursorPosition = cursorPosition;
    }

    public SDKStyleService.CursorPosition getCursorPosition() {
        return cursorPosition;
    }


    public void setSelectTextAboveIconId(int selectTextAboveIconId) {
        // Decodes the resource immediately and keeps only the Bitmap; the id is not stored, so a
        // later call replaces the earlier bitmap.
        Bitmap selectTextCursorAbove = BitmapFactory.decodeResource(context.getResources(), selectTextAboveIconId);
        this.selectTextCursorAbove = selectTextCursorAbove;
    }

    public Bitmap getSelectTextBelowIcon() {
        return selectTextCursorBelow;
    }

    public void setSelectTextBelowIconId(int selectTextBelowIconId) {
        Bitmap selectTextCursorBelow = BitmapFactory.decodeResource(context.getResources(), selectTextBelowIconId);
        this.selectTextCursorBelow = selectTextCursorBelow;
    }

    public Bitmap getBookmarkIcon() {
        return bookMarkIcon;
    }

    public void setBookmarkIconId(int bookmarkIconId) {
        Bitmap bookMarkIcon = BitmapFactory.decodeResource(context.getResources(), bookmarkIconId);
        this.bookMarkIcon = bookMarkIcon;
    }




    public SDKStyleService.IconPosition getStressIconPosition() {
        return stressIconPosition;
    }

    public void setStressIconPosition(SDKStyleService.IconPosition stressIconPosition) {
        this.stressIconPosition=stressIconPosition;
    }

    public Bitmap getStressLabelIcon(int colorIndex,Stress.StressType stressType) {
        Bitmap[] bitmaps=stressIconBitmapMap.get(stressType);
        // Returns null for a type with no icons or an index outside the array, e.g. index 3 on a
        // three-icon array; a slot can also hold null if decodeResource could not decode that id.
        return bitmaps != null && colorIndex >= 0 && colorIndex < bitmaps.length ? bitmaps[colorIndex] : null;
    }

    public void setStressLabelIcon(int[] noteLabelIconIds,Stress.StressType stressType) {
        // A null id array is logged and ignored, leaving any earlier icons for this type in place.
        if(noteLabelIconIds==null){
            Log.d("setNoteLabelIconIds"," setNoteLabelIconIds : noteLabelIconIds == null");
            return;
        }
        Bitmap[] bitmaps=stressIconBitmapMap.get(stressType);

        // The array is sized on the first call for a type and replaced when a later call carries
        // more ids. A shorter one reuses it and overwrites only the leading slots.
        if(bitmaps==null || bitmaps.length<noteLabelIconIds.length){
            bitmaps=new Bitmap[noteLabelIconIds.length];
            stressIconBitmapMap.put(stressType,bitmaps);
        }

        for(int i=0;i<noteLabelIconIds.length;i++) {
            int iconId=noteLabelIconIds[i];
            // Ids are decoded in order, so slot i holds the icon for color index i.
            Bitmap bitmap= BitmapFactory.decodeResource(context.getResources(), iconId);
            bitmaps[i]=bitmap;
        }
    }

    public boolean isInk() {
        return isInk;
    }

    public void setInk(boolean ink) {
        isInk = ink;
    }

    public List<Integer> getTextSelectedForegroundColorList() {
        // Returns the live internal list, so changes made by callers alter this style directly.
        return textSelectedForegroundColorList;
    }

    public void setTextSelectedForegroundColorList(List<Integer> textSelectedForegroundColorList) {
        // Appends rather than replaces: calling twice with [a, b] leaves [a, b, a, b].
        for (Integer strColor : textSelectedForegroundColorList) {
            this.textSelectedForegroundColorList.add(strColor);
        }
    }

    public List<Integer> getTextSelectedBackgroundColorList() {
        return textSelectedBackgroundColorList;
    }

    public void setTextSelectedBackgroundColorNameList(List<Integer> textSelectedBackgroundColorList) {
        for (Integer strColor : textSelectedBackgroundColorList) {
            this.textSelectedBackgroundColorList.add(strColor);
        }
    }

    public List<Integer> getTextSelectedBackgroundAlphaList() {
        return textSelectedBackgroundAlphaList;
    }

    public void setTextSelectedBackgroundAlphaList(List<Integer> textSelectedBackgroundAlphaList) {
        // Appended after the six seeded alphas, so the first value passed in is read by color
        // index 6, not 0.
        for (Integer alpha : textSelectedBackgroundAlphaList) {
            this.textSelectedBackgroundAlphaList.add(alpha);
        }
    }

    /**
     * Negative indexes and indexes at or past the alpha list's size fall back to the default index.
     * With only the six defaults, index 7 reads entry textSelectDefaultIndex, which must itself be
     * in range.
     */
    public int getColorAlpha(int colorIndex) {
        int realColorIndex = colorIndex >= 0 && colorIndex < getTextSelectedBackgroundAlphaList().size() ? colorIndex : getTextSelectDefaultIndex();
        int textSelectedBackgroundAlpha = getTextSelectedBackgroundAlphaList().get(realColorIndex);
        return textSelectedBackgroundAlpha;
    }
    public int getTextSelectDefaultIndex() {
        return textSelectDefaultIndex;
    }

    public void setTextSelectDefaultIndex(int textSelectDefaultIndex) {
        this.textSelectDefaultIndex = textSelectDefaultIndex;
    }

    /**
     * Maps a requested color index onto the background color list; the style service uses it to
     * pick stress label icons.
     */
    public int getColorIndex(int colorIndex) {
        // Indexes at or past the background color list size go to the default index; e.g. with
        // four colors and default 2, index 5 becomes 2.
        int realColorIndex = colorIndex < getTextSelectedBackgroundColorList().size() ? colorIndex : getTextSelectDefaultIndex();
        // A default index that is also past the list end falls back to the first entry.
        return realColorIndex < getTextSelectedBackgroundColorList().size() ? realColorIndex : 0;
    }
}
