/*
 * Implements the SDK style service by storing the settings it receives in a shared ReaderStyle and
 * reading them back from there, so the renderer and the SDK caller see the same values.
 * Resource-id setters pass straight through to ReaderStyle, which decodes the bitmaps during the
 * call. Setting the background color also notifies an optional listener. Stress label lookups
 * first map the color index through ReaderStyle.getColorIndex.
 */
package com.misaza.reader.service.text;

import android.graphics.Bitmap;

import com.misaza.reader.sdk.SDKStyleService;
import com.misaza.reader.sdk.Stress;

import java.util.List;

public class SDKStyleServiceImpl extends SDKStyleService {
    private ReaderStyle readerStyle;
    /**
     * Optional observer of background color changes; null until setBackgroundColorChangelistener
     * is called, and null means no notification.
     */
    private BackgroundColorChangelistener backgroundColorChangelistener;

    public SDKStyleServiceImpl(ReaderStyle readerStyle) {
        this.readerStyle= readerStyle;
        backgroundColorChangelistener = null;
    }

    /**
     * Only one listener is kept; setting another replaces it, and passing null stops
     * notifications.
     */
    public void setBackgroundColorChangelistener(BackgroundColorChangelistener changelistener) {
        backgroundColorChangelistener = changelistener;
    }

    @Override
    public void setBackgroundMode(BackgroundMode backgroundMode) {
        readerStyle.setBackgroundMode(backgroundMode);
    }

    @Override
    public void setBackgroundImagePath(String backgroundImagePath) {
        readerStyle.setBackgroundImagePath(backgroundImagePath);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // The color is stored before the listener runs, so a listener that reads
        // getBackgroundColor sees the new value.
        readerStyle.setBackgroundColor(backgroundColor);
        if (backgroundColorChangelistener != null) {
            backgroundColorChangelistener.onBackgroundColorChange(backgroundColor);
        }
    }

    @Override
    public void setBattaryColor(int battaryColor) {
        readerStyle.setBattaryColor(battaryColor);
    }

    @Override
    public void setTextColor(int textColor) {
        readerStyle.setTextColor(textColor);
    }

    @Override
    public void setCatalogTextColor(int catalogTextColor) {
        readerStyle.setCatalogTextColor(catalogTextColor);
    }

    @Override
    public void setPageNumberColor(int pageNumberColor) {
        readerStyle.setPageNumberColor(pageNumberColor);
    }

    @Override
    public void setTimeColor(int timeColor) {
        readerStyle.setTimeColor(timeColor);
    }

    @Override
    public void setHyperlinkTextColor(int hyperlinkTextColor) {
        readerStyle.setHyperlinkTextColor(hyperlinkTextColor);
    }

    @Override
    public void setStressLineThickness(int lineThickness) {
        readerStyle.setStressLineThickness(lineThickness);
    }

    @Override
    public void setCursorPosition(CursorPosition cursorPosition) {
        readerStyle.setCursorPosition(cursorPosition);
    }

    @Override
    public void setSelectTextAboveIconId(int iconId) {
        // Decoding happens inside ReaderStyle during this call, so the matching getter returns a
        // ready Bitmap.
        readerStyle.setSelectTextAboveIconId(iconId);
    }

    @Override
    public void setSelectTextBelowIconId(int iconId) {
        readerStyle.setSelectTextBelowIconId(iconId);
    }

    @Override
    public void setBookmarkIconId(int iconId) {
        readerStyle.setBookmarkIconId(iconId);
    }

    @Override
    public void setStressLabelIcon(int[] stressLabelIcons,Stress.StressType stressType){
        // Icons are stored per stress type; a later call for the same type overwrites slots
        // starting at index 0.
        readerStyle.setStressLabelIcon(stressLabelIcons,stressType);
    }

    @Override
    public void setStressIconPosition(IconPosition stressIconPosition) {

        readerStyle.setStressIconPosition(stressIconPosition);
    }

    @Override
    public void setInk(boolean isInk) {
        readerStyle.setInk(isInk);
    }

    @Override
    public void setTextSelectDefaultIndex(int textSelectDefaultIndex) {
        // ReaderStyle falls back to this index when a requested color index is at or past the list
        // end.
        readerStyle.setTextSelectDefaultIndex(textSelectDefaultIndex);
    }

    @Override
    public void setTextSelectedBackgroundColorNameList(List<Integer> colorNameList) {
        // Appends to ReaderStyle's list rather than replacing it, so calling again adds colors
        // after the existing ones.
        readerStyle.setTextSelectedBackgroundColorNameList(colorNameList);
    }

    @Override
    public void setTextSelectedForegroundColorNameList(List<Integer> colorNameList) {
        readerStyle.setTextSelectedForegroundColorList(colorNameList);
    }

    @Override
    public void setTextSelectedBackgroundAlphaList(List<Integer> alphaList) {
        // Alphas are appended after ReaderStyle's six seeded values.
        readerStyle.setTextSelectedBackgroundAlphaList(alphaList);
    }

    @Override
    public BackgroundMode getBackgroundMode() {
        return readerStyle.getBackgroundMode();
    }

    @Override
    public String getBackgroundImagePath() {
        return readerStyle.getBackgroundImagePath();
    }

    @Override
    public int getBackgroundColor() {
        return readerStyle.getBackgroundColor();
    }

    @Override
    public int getBattaryColor() {
        return readerStyle.getBattaryColor();
    }

    @Override
    public int getTextColor() {
        return readerStyle.getTextColor();
    }

    @Override
    public int getCatalogTextColor() {
        return readerStyle.getCatalogTextColor();
    }

    @Override
    public int getPageNumberColor() {
        return readerStyle.getPageNumberColor();
    }

    @Override
    public int getTimeColor() {
        return readerStyle.getTimeColor();
    }


    @Override
    public int getHyperlinkTextColor() {
        return readerStyle.getHyperlinkTextColor();
    }

    @Override
    public int getStressLineThickness() {
        return readerStyle.getStressLineThickness();
    }

    @Override
    public Bitmap getSelectTextAboveIcon() {
        return readerStyle.getSelectTextAboveIcon();
    }

    @Override
    public Bitmap getSelectTextBelowIcon() {
        return readerStyle.getSelectTextBelowIcon();
    }

    @Override
    public Bitmap getBookmarkIcon() {
        return readerStyle.getBookmarkIcon();
    }

    @Override
    public Bitmap getStressLabelIcon(int colorIndex,Stress.StressType stressType) {
        // The index is checked against the background color list, not the icon array: with four
        // colors and default 1, index 6 becomes 1, and the icon lookup then returns null if that
        // type has no slot 1.
        int realColorIndex = readerStyle.getColorIndex(colorIndex);
        return readerStyle.getStressLabelIcon(realColorIndex,stressType);
    }

    @Override
    public boolean getInk() {
        return readerStyle.isInk();
    }

    @Override
    public int getTextSelectDefaultIndex() {
        return readerStyle.getTextSelectDefaultIndex();
    }

    @Override
    public List<Integer> getTextSelectedForegroundColorNameList() {
        // Returns ReaderStyle's own list, so callers that modify it change the stored style.
        return readerStyle.getTextSelectedForegroundColorList();
    }

    @Override
    public List<Integer> getTextSelectedBackgroundColorNameList() {
        return readerStyle.getTextSelectedBackgroundColorList();
    }

}
