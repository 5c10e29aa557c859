/*
 * Holds the settings for one reader page theme in public mutable fields. These cover the dark and
 * ink flags, the cursor position, the background mode, image and colors, and the text, selection
 * and translation colors. They also cover colors for the panels, catalog, notes, settings,
 * typeface controls and navigation, and the ints used for icons, menu resources, check-box text
 * color, stress-line thickness and the default selection index.
 */
package com.misaza.lovelyreader.tre.bean;

import com.misaza.reader.sdk.Color;
import com.misaza.reader.sdk.SDKStyleService;

import java.util.ArrayList;
import java.util.List;

public class ReaderPageStyle {
    /**
     * Both flags default to false until a theme sets them.
     */
    public boolean isDark;
    public boolean isInk;
    public String styleName;
    /**
     * Starts as BothEnds, so a style that never sets this still has a cursor position.
     */
    public SDKStyleService.CursorPosition cursorPosition = SDKStyleService.CursorPosition.BothEnds;
    //背景相关
    public SDKStyleService.BackgroundMode backgroundMode;
    /**
     * Only a path is stored here; the image itself is not loaded by this class.
     */
    public String backgroundImagePath;
    public Color backgroundColor;
    public Color selectionColorContainColor;//选择背景之一
    public Color selectionBgColor;//文字选择背景

    //内容相关
    public Color textColor;
    public Color noteLineTextColor;
    public Color markContentTextColor;
    public Color translateTextColor;
    public Color translateWordColor;
    public Color translateHeaderColor;
    public Color translatetBgColor;
    /**
     * These lists start empty rather than null, so callers can add entries without first checking
     * for null.
     */
    public List<Integer> textSelectedBackgroundColorList = new ArrayList<>();
    public List<Integer> textSelectedForegroundList = new ArrayList<>();
    public List<Integer> themeTextSelectedColorAlphaList = new ArrayList<>();

    /**
     * Also starts as an empty list, holding Color objects rather than ints.
     */
    public List<Color> selectedTextColorArray = new ArrayList<>();

    public Color translateButtonColor;
    public Color hyperlinkTextColor;

    //面板相关
    public Color panelBackgroundDrawableName;
    public Color panelBackgroundColor;
    public Color panelHighColor;
    public Color panelGrayColor;
    public Color panelTextColor;
    public Color panelHintTextColor;
    public Color panelLineColor;

    //目录相关
    public Color catalogTextColor;
    public Color catalogItermSelectedTextColor;

    //笔记相关
    public Color noteEditTextColor;
    public Color noteConfirmTextColor;
    public Color markBottomBgColor;
    public Color noteContentTextColor;
    public Color noteLine2TextColor;
    public Color noteTimeTextColor;
    public Color markPageNumTextColor;
    public Color markBottomSelectedTextColor;
    public Color markBottomUnSelectedTextColor;
    public Color noteListItemCardViewBgColor;
    public Color noteListItemBgColor;
    public Color noteListBackCardViewBgColor;
    public Color noteListItemNoteContentTextColor;
    public Color noteListBookNameTextColor;
    public Color noteListItemTimeTextColor;
    public Color noteListItemCatelogTextColor;
    public Color noteListBackTextColor;
    public Color noteListItemBookContentTextColor;
    public Color pageNumberColor;
    public Color timeColor;
    public Color battaryColor;

    //设置相关
    public Color settingLeftTextColor;
    public Color settingRightTextColor;


    //阅读设置相关
    public Color typefaceSizeTextColor;
    public Color progressTextColor;
    public Color progressBookTextColor;
    public Color progressDoubleSpeedBgColor;

    public Color typefaceLeftTextColor;
    public Color typefaceRightTextColor;
    public Color typefaceSizeBgColor;
    public Color typefaceSizeIndexTextColor;
    public Color typefaceSizeIndexColor;
    public Color typefaceItemBgColor;
    public Color typefaceItemTextColor;
    public Color typefaceItemSelectedColor;

    //阅读目录章节相关
    public Color navigationBookNameTextColor;
    public Color navigationBookCatalogTextColor;

    //笔记带颜色标注
    public int[] noteLabelIconIds;

    //翻译带颜色标注
    public int[] translateLabelIconIds;

    //底部菜单相关
    public int menuDrawableId;
    /**
     * The int fields here default to 0 when a theme leaves them unset.
     */
    public int bookmarkIconId;
    public int menuTextColorId;
    public int selectTextAboveIconId;
    public int selectTextBelowIconId;

    //选择框文字颜色
    public int settingCheckBoxTextColorId;

    //重音线宽度
    public int stressLineThickness;

    /**
     * Defaults to 0 when not assigned.
     */
    public int textSelectDefaultIndex;
}
