/*
 * Builds the four reader themes (elink, white, skin, night) as ReaderPageStyle objects from
 * parallel per-theme arrays and keeps them in a static list, where a theme id saved in shared
 * settings picks the current one. setReaderStyle then pushes a chosen style's colors and icons
 * into an SDKStyleService. startReader opens a book: it records it as recently read for a
 * logged-in user (in the local database and through a server request), copies an xhtml template
 * asset into a cache directory once, and initialises the reader SDK only when no book or a
 * different book is loaded. makeReaderPageStyleList must run before getcurrentReaderStyle, which
 * returns null while the list is empty, and every call to it appends four more styles.
 */
package com.misaza.lovelyreader.tre.helper;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.BookBean;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.CommonParam;
import com.misaza.lovelyreader.tre.http.MyRequestEntity;
import com.misaza.lovelyreader.tre.http.RequestCallback;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.Color;
import com.misaza.reader.sdk.ReaderSDK;
import com.misaza.reader.sdk.SDKStyleService;
import com.misaza.reader.sdk.Stress;
import com.jalnoto.trecorelib.helper.GsonHelper;
import com.jalnoto.trecorelib.http.RequestSender;
import com.jalnoto.trecorelib.util.LogUtils;
import com.jalnoto.trecorelib.util.SharedUtils;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.jalnoto.trecorelib.util.UserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * All state is static; the private constructor and the eager instance give one shared object,
 * needed only for setReaderStyle, the one instance method.
 */
public class PageStyleService {
    private PageStyleService() {
    }

    /**
     * Style last returned by getcurrentReaderStyle or passed to setReaderPageStyle; both write
     * this one static field, so the latest caller wins.
     */
    private static ReaderPageStyle readerPageStyle;
    public static PageStyleService instance = new PageStyleService();

    /**
     * Returns the eagerly created object, so no lazy setup or locking is involved.
     */
    public static PageStyleService getInstance()  {
        return PageStyleService.instance;
    }
    public static void setReaderPageStyle(ReaderPageStyle readerPageStyle) {
        PageStyleService.readerPageStyle  = readerPageStyle;
    }
    /**
     * Filled by makeReaderPageStyleList in the order elink, white, skin, night, so a style's
     * position equals the theme id that setCurrentreadStyleIndex saves. The list is public and
     * mutable, so every caller shares the same objects.
     */
    public static List<ReaderPageStyle> readerPageStyles = new ArrayList<>();

    /**
     * Every array below is indexed by theme position i (0 elink, 1 white, 2 skin, 3 night), and
     * the loop reads entry i of each one. The loop count comes from wallPaperArray, so a new theme
     * needs an entry at the same position in every array, or the loop fails with an index error.
     */
    public static void makeReaderPageStyleList() {
        // Six highlight background colors for the ink theme, grays from light to dark. Each
        // selection list here has six entries, the same count as the note and translate label icon
        // arrays further down.
        final List<String> inkSelectedBackgroundColorArray = new ArrayList<String>() {{
            add("#818181");
            add("#717171");
            add("#616161");
            add("#515151");
            add("#414141");
            add("#313131");
        }};
        // Six highlight background colors for the colored themes, in the same order as the green,
        // yellow, orange, red, purple and blue label icons further down.
        final List<String> dSelectedBackgroundColorArray = new ArrayList<String>() {{
            add("#85C253");
            add("#ECE400");
            add("#FF7E00");
            add("#E22828");
            add("#D81EA6");
            add("#5679E8");
        }};
        // Per-theme selection background lists: entry 0 (elink) gets the grays and the colored
        // themes share one list object. The loop reads only entries 0 to 3.
        final List<List<String>> themeTextSelectedColorList = new ArrayList<List<String>>(){{
            add(inkSelectedBackgroundColorArray);
            add(dSelectedBackgroundColorArray);
            add(dSelectedBackgroundColorArray);
            add(dSelectedBackgroundColorArray);
            add(dSelectedBackgroundColorArray);
        }};
        // The ink theme draws selected text in a light color on its gray highlights. The other
        // themes use black, except #4A4600 paired with the yellow second highlight.
        List<String> inkSelectedForegroundColorArray = new ArrayList<String>() {{
            add("#F1F1F1");
            add("#F1F1F1");
            add("#F1F1F1");
            add("#F1F1F1");
            add("#F1F1F1");
            add("#F1F1F1");
        }};
        List<String> selectedForegroundColorArray = new ArrayList<String>() {{
            add("#000000");
            add("#4A4600");
            add("#000000");
            add("#000000");
            add("#000000");
            add("#000000");
        }};
        // Indexed by theme like themeTextSelectedColorList, so entry 0 holds the light ink
        // foregrounds and the rest share the dark list.
        List<List<String>> themeTextSelectedForegroundColorList = new ArrayList<List<String>>() {{
            add(inkSelectedForegroundColorArray);
            add(selectedForegroundColorArray);
            add(selectedForegroundColorArray);
            add(selectedForegroundColorArray);
            add(selectedForegroundColorArray);
        }};
        // Alpha for each highlight slot, one list shared by all themes: slot 0 uses 60, slot 3
        // (the red highlight) uses 240 and the others use 100.
        List<Integer> selectedBackgroundColorAlphaArray = new ArrayList<Integer>() {{
            add(60);
            add(100);
            add(100);
            add(240);
            add(100);
            add(100);
        }};
        List<List<Integer>> themeTextSelectedColorAlphaList = new ArrayList<List<Integer>>() {{
            add(selectedBackgroundColorAlphaArray);
            add(selectedBackgroundColorAlphaArray);
            add(selectedBackgroundColorAlphaArray);
            add(selectedBackgroundColorAlphaArray);
            add(selectedBackgroundColorAlphaArray);
        }};
        int[] defaultValues = {1, 0, 0, 0, 0};
        // Theme identity flags: only night (index 3) is dark and only elink (index 0) is ink. The
        // ink flag later chooses the ink bookmark and the gray note and translate icons.
        String[] themeNameArray = {"elink", "white", "skin", "night"};
        boolean[] isDarkArray = {false, false, false, true};
        boolean[] isInkArray = {true, false, false, false};

        // Menu panel colors per theme. The drawable value differs from the panel background color
        // only for night (#3B3A3C against #333333).
        String[] panelBackgroundColorArray = {"#F5F5F6","#F5F5F6","#E8D8B7","#333333"};
        String[] panelBackgroundDrawableArray = {"#F5F5F6","#F5F5F6","#E8D8B7","#3B3A3C"};
        String[] panelTextColorArray = {"#454545","#454545","#43331D","#D0D0D0"};
        String[] panelHintTextColorArray = {"#A1A1A1","#A1A1A1","#313131","#414141"};
        String[] panelLineColorArray = {"#DEDEDF","#DEDEDF","#D2C196","#546E7A"};
        String[] panelGrayTextColorArray = {"#B8B8B8","#B8B8B8","#91661A","#B8B8B8"};
        String[] panelHighTextColorArray = {"#000000","#000000","#000000","#000000","#000000"};

        // Color of the selected catalog entry, stored as catalogItermSelectedTextColor.
        String[] selectedTextColorArray = {"#666666","#85C253","#DE9312","#85C253"};

        String[] markPageNumTextColorArray = {"#999999","#85C253","#91661A","#85C253"};
        String[] markContentTextColorArray = {"#666666","#666666","#5C4000","#CCCCCC"};
        String[] markBottomBgColorArray = {"#BCBCBC","#85C253","#AC7F30","#85C253"};
        String[] markBottomSelectedTextColorArray = {"#666666","#85C253","#91661A","#85C253"};
        String[] markBottomUnSelectedTextColorArray = {"#FFFFFF","#FFFFFF","#D2C196","#FFFFFF"};
        String[] navigationBookNameTextColorArray = {
                "#666666","#666666","#43331D","#FFFFFF"
        };
        String[] navigationBookCatalogTextColorArray = {
                "#CCCCCC","#CCCCCC","#43331D","#FFFFFF"
        };
        String[] selectionBgColorArray = {"#232323","#232323","#333333","#222222"};
        String[] selectionColorContainBgArray = {"#444444","#4D4D4D","#6A5315","#444444"};

        String[] hyperlinkTextColorArray = {"#0096FF","#0096FF","#1071A9","#0096FF"};

        // Battery indicator color: dark gray for elink, the three-digit form #9c6 for the other
        // themes. Both are passed as they are to Color.toColor.
        String[] battaryColorArray = {"#454545", "#9c6", "#9c6", "#9c6"};

        // Page body text color. These values use a 0x prefix instead of #, like wallPaperArray,
        // and also go straight to Color.toColor.
        String[] wordColorArray = {"0x2A2A2A", "0x2A2A2A", "0x252424", "0xD0D0D0"};

        String[] translateWordColorArray = {"#FFFFFF", "#454545", "#5A3F02", "#FFFFFF"};
        String[] translateTextColorArray = {"#CDCDCD", "#454545", "#5A3F02", "#CCCCCC"};
        String[] translateButtonColorArray = {"#313131", "#85C253", "#DE9312", "#85C253"};
        String[] translateHeaderColorArray = {"#FFFFFF", "#454545", "#DE9312", "#85C253"};
        String[] translateBgColorArray = {"#5B5B5B", "#CAF6B6", "#F4DBA3", "#222222"};

        String[] noteTimeTextColorArray = {"#999999", "#999999", "#D2C196", "#999999"};
        String[] noteContentTextColorArray = {"#FFFFFF", "#454545", "#70551C", "#CCCCCC"};
        String[] noteEditTextColorArray = {"#C5C5C5", "#85C253", "#70551C", "#999999"};// hint
        String[] noteConfirmTextColorArray = {"#383838", "#85C253", "#DE9312", "#85C253"};
        String[] noteLineColorArray = {"#D0D0D0", "#85C253", "#3A2800", "#85C253"};
        String[] noteLine2ColorArray = {"#5B5B5B", "#CAF6B6", "#96762D", "#D0D0D0"};

        String[] progressTextColorArray = {"#454545", "#454545", "#5C4000", "#D0D0D0"};
        String[] progressBookTextColorArray = {"#333333", "#454545", "#91661A", "#999999"};
        String[] progressDoubleSpeedBgColorArray = {"#AAAAAA", "#85C253", "#DE9312", "#85C253"};

        String[] settingLeftTextColorArray = {"#323333", "#323333", "#5C4000", "#D0D0D0"};
        String[] settingRightTextColorArray = {"#666666", "#D0D0D0", "#A1A1A1", "#D0D0D0"};

        String[] typefaceItemTextColorArray = {"#535353", "#535353", "#5C4000", "#D0D0D0"};
        String[] typefaceLeftTextColorArray = {"#323333", "#323333", "#43331D", "#FFFFFF"};
        String[] typefaceRightTextColorArray = {"#B8B8B8", "#B8B8B8", "#91661A", "#B8B8B8"};
        String[] typefaceItemBgColorArray = {"#909090", "#85C253", "#DE9312", "#222222"};
        String[] typefaceItemSelectedColorArray = {"#535353", "#85C253", "#E8D8B7", "#85C253"};
        String[] typefaceSizeBgColorArray= {"#838383", "#85C253", "#DE9312", "#85C253"};
        String[] typefaceSizeTextColorArray = {
                "#F5F5F6", "#F5F5F6", "#F5F5F6",
                "#F5F5F6"
        };
        String[] typefaceSizeIndexColorArray = {
                "#CFCFCF", "#CFCFCF", "#91661A",
                "#222222"
        };
        String[] typefaceSizeIndexTextColorArray = {
                "#666666", "#666666", "#D0D0D0",
                "#D0D0D0"
        };

        String[] noteListBackCardViewBgColorArray = {"#E8E8E8", "#E8E8E8", "#D2C196", "#232222"};
        String[] noteListBackTextColorArray = {"#848484", "#848484", "#91661A", "#848484"};
        String[] noteListBookNameTextColorArray = {"#454545", "#454545", "#91661A", "#999999"};
        String[] noteListItemBgColorArray = {"#FFFFFF", "#FFFFFF", "#F1E3C0", "#353535"};
        String[] noteListItemCatelogTextColorArray = {"#000000", "#000000", "#96762D", "#FFFFFF"};
        String[] noteListItemTimeTextColorArray = {"#A2A2A2", "#86C354", "#96762D", "#86C354"};
        String[] noteListItemBookContentTextColorArray = {"#999999", "#999999", "#43331D", "#999999"};
        String[] noteListItemCardViewBgColorArray = {"#E3E3E3", "#85C253", "#D2C196", "#292929"};
        String[] noteListItemNoteContentTextColorArray = {"#333333", "#333333", "#333333", "#FFFFFF"};

         // Page background per theme. Every wallPaperType entry is Color, so each value is parsed
         // as a color; a theme set to Image would store the string as backgroundImagePath instead.
         String[] wallPaperArray = {"0xFFFFFF", "0xFFFFFF", "0xa78967", "0x3B3A3C"};
        // Android color resource ids for the menu box text. The same four ids are reused below for
        // the setting check boxes.
        final int[] menuTextColorIdAraay = {
                R.color.elink_read_menu_box_text_color,
                R.color.white_read_menu_box_text_color,
                R.color.skin_read_menu_box_text_color,
                R.color.night_read_menu_box_text_color
        };

        int[] menuDrawableIdAraay = {
                R.drawable.elink_selector_read_menu_progress,
                R.drawable.white_selector_read_menu_progress,
                R.drawable.skin_selector_read_menu_progress,
                R.drawable.night_selector_read_menu_progress
        };
        // Background mode per theme; it decides in the loop whether the wallpaper string is a
        // color or an image path.
        SDKStyleService.BackgroundMode[] wallPaperType = {
                SDKStyleService.BackgroundMode.Color,
                SDKStyleService.BackgroundMode.Color,
                SDKStyleService.BackgroundMode.Color,
                SDKStyleService.BackgroundMode.Color
        };
        int[] settingCheckBoxTextColorIdArray = {
                R.color.elink_read_menu_box_text_color,
                R.color.white_read_menu_box_text_color,
                R.color.skin_read_menu_box_text_color,
                R.color.night_read_menu_box_text_color,
        };
        // Selection handle icons per theme; the white theme (index 1) uses the night cursor
        // drawables.
        int[] selectBeginIcons = {
                R.drawable.eink_cursor_up,
                R.drawable.night_cursor_up,
                R.drawable.skin_cursor_up,
                R.drawable.night_cursor_up,
        };
        int[] selectEndIcons = {
                R.drawable.eink_cursor_bottom,
                R.drawable.night_cursor_bottom,
                R.drawable.skin_cursor_bottom,
                R.drawable.night_cursor_bottom,
        };

        // Six colored note labels for non-ink themes and six gray ones for ink. Each array is
        // assigned whole to a style, so all non-ink styles share one array object and a change to
        // it shows in all of them.
        int[] noteIconIds = {
                R.drawable.note_label_green,
                R.drawable.note_label_yellow,
                R.drawable.note_label_orange,
                R.drawable.note_label_red,
                R.drawable.note_label_purple,
                R.drawable.note_label_blue,
        };
        int[] noteEInkIconIds = {
                R.drawable.note_label_grey,
                R.drawable.note_label_grey,
                R.drawable.note_label_grey,
                R.drawable.note_label_grey,
                R.drawable.note_label_grey,
                R.drawable.note_label_grey
        };
        int[] translateIconIds = {
                R.drawable.translate_icon_green,
                R.drawable.translate_icon_yellow,
                R.drawable.translate_icon_orange,
                R.drawable.translate_icon_red,
                R.drawable.translate_icon_purple,
                R.drawable.translate_icon_blue,
        };
        int[] translateEInkIconIds = {
                R.drawable.translate_icon_grey,
                R.drawable.translate_icon_grey,
                R.drawable.translate_icon_grey,
                R.drawable.translate_icon_grey,
                R.drawable.translate_icon_grey,
                R.drawable.translate_icon_grey
        };

        // One pass per theme: it builds a fresh ReaderPageStyle, fills it from entry i of every
        // array and appends it to readerPageStyles.
        for (int i = 0; i < wallPaperArray.length; i++) {
            String background = wallPaperArray[i];
            ReaderPageStyle readerPageStyle = new ReaderPageStyle();
            String themeName = themeNameArray[i];
            readerPageStyle.styleName = themeName;
            readerPageStyle.isDark = isDarkArray[i];
            readerPageStyle.isInk = isInkArray[i];
            readerPageStyle.backgroundMode = wallPaperType[i];
            // Only the field that matches the mode is set; the other stays at whatever a new
            // ReaderPageStyle holds.
            if (readerPageStyle.backgroundMode == SDKStyleService.BackgroundMode.Color) {
                readerPageStyle.backgroundColor = Color.toColor(background);
            } else if (readerPageStyle.backgroundMode == SDKStyleService.BackgroundMode.Image) {
                readerPageStyle.backgroundImagePath = background;
            }
            readerPageStyle.textColor = Color.toColor(wordColorArray[i]);

            // Each highlight color is converted and stored as its rgb() int. These add calls need
            // ReaderPageStyle to create the lists itself, since nothing here assigns them.
            for (String color : themeTextSelectedColorList.get(i)) {
                Color color_ =  Color.toColor(color);
                readerPageStyle.textSelectedBackgroundColorList.add(color_.rgb());
            }

            // Alphas are copied one by one into the style's own list, so later edits to that list
            // do not reach the shared source list.
            for (Integer alpha : themeTextSelectedColorAlphaList.get(i)) {
                readerPageStyle.themeTextSelectedColorAlphaList.add(alpha);
            }

            for (String color : themeTextSelectedForegroundColorList.get(i)) {
                Color color_ =  Color.toColor(color);
                readerPageStyle.textSelectedForegroundList.add(color_.rgb());
            }

            readerPageStyle.cursorPosition = SDKStyleService.CursorPosition.BothEnds;
            readerPageStyle.selectTextAboveIconId = selectBeginIcons[i];
            readerPageStyle.selectTextBelowIconId = selectEndIcons[i];

            readerPageStyle.battaryColor = Color.toColor(battaryColorArray[i]);

            readerPageStyle.cursorPosition = SDKStyleService.CursorPosition.BothEnds;

            // Ink styles get the ink bookmark and the gray label sets; the other styles get the
            // colored ones.
            if (readerPageStyle.isInk) {
                readerPageStyle.bookmarkIconId = R.drawable.ink_page_bookmark;
                readerPageStyle.noteLabelIconIds = noteEInkIconIds;
                readerPageStyle.translateLabelIconIds = translateEInkIconIds;
            } else {
                readerPageStyle.bookmarkIconId = R.drawable.page_bookmark;
                readerPageStyle.noteLabelIconIds = noteIconIds;
                readerPageStyle.translateLabelIconIds = translateIconIds;
            }
            // setReaderStyle sends a literal 3 to the SDK rather than this field, so changing the
            // value here alone does not change the drawn line.
            readerPageStyle.stressLineThickness = 3;

            readerPageStyle.hyperlinkTextColor = Color.toColor(hyperlinkTextColorArray[i]);

            // Catalog title, page number and clock reuse the body text color instead of having
            // arrays of their own.
            readerPageStyle.catalogTextColor = readerPageStyle.textColor;
            readerPageStyle.pageNumberColor = readerPageStyle.textColor;
            readerPageStyle.timeColor = readerPageStyle.textColor;

            readerPageStyle.translatetBgColor = Color.toColor(translateBgColorArray[i]);
            readerPageStyle.translateWordColor = Color.toColor(translateWordColorArray[i]);
            readerPageStyle.translateTextColor = Color.toColor(translateTextColorArray[i]);
            readerPageStyle.translateButtonColor = Color.toColor(translateButtonColorArray[i]);
            readerPageStyle.translateHeaderColor = Color.toColor(translateHeaderColorArray[i]);

            readerPageStyle.catalogItermSelectedTextColor = Color.toColor(selectedTextColorArray[i]);

            readerPageStyle.panelBackgroundColor = Color.toColor(panelBackgroundColorArray[i]);
            readerPageStyle.panelBackgroundDrawableName = Color.toColor(panelBackgroundDrawableArray[i]);
            readerPageStyle.panelTextColor = Color.toColor(panelTextColorArray[i]);
            readerPageStyle.panelHintTextColor = Color.toColor(panelHintTextColorArray[i]);
            readerPageStyle.panelGrayColor = Color.toColor(panelGrayTextColorArray[i]);
            readerPageStyle.panelLineColor = Color.toColor(panelLineColorArray[i]);
            readerPageStyle.panelHighColor = Color.toColor(panelHighTextColorArray[i]);

            readerPageStyle.noteContentTextColor = Color.toColor(noteContentTextColorArray[i]);
            readerPageStyle.noteTimeTextColor = Color.toColor(noteTimeTextColorArray[i]);
            readerPageStyle.noteEditTextColor = Color.toColor(noteEditTextColorArray[i]);
            readerPageStyle.noteConfirmTextColor = Color.toColor(noteConfirmTextColorArray[i]);
            readerPageStyle.noteLineTextColor = Color.toColor(noteLineColorArray[i]);
            readerPageStyle.noteLine2TextColor = Color.toColor(noteLine2ColorArray[i]);

            readerPageStyle.progressTextColor = Color.toColor(progressTextColorArray[i]);
            readerPageStyle.progressBookTextColor = Color.toColor(progressBookTextColorArray[i]);
            readerPageStyle.progressDoubleSpeedBgColor = Color.toColor(progressDoubleSpeedBgColorArray[i]);

            readerPageStyle.settingLeftTextColor = Color.toColor(settingLeftTextColorArray[i]);
            readerPageStyle.settingRightTextColor = Color.toColor(settingRightTextColorArray[i]);

            readerPageStyle.markPageNumTextColor = Color.toColor(markPageNumTextColorArray[i]);
            readerPageStyle.markContentTextColor = Color.toColor(markContentTextColorArray[i]);
            readerPageStyle.markBottomBgColor = Color.toColor(markBottomBgColorArray[i]);
            readerPageStyle.markBottomSelectedTextColor = Color.toColor(markBottomSelectedTextColorArray[i]);
            readerPageStyle.markBottomUnSelectedTextColor = Color.toColor(markBottomUnSelectedTextColorArray[i]);
            readerPageStyle.markBottomUnSelectedTextColor = Color.toColor(markBottomUnSelectedTextColorArray[i]);

            readerPageStyle.selectionBgColor = Color.toColor(selectionBgColorArray[i]);
            readerPageStyle.selectionColorContainColor = Color.toColor(selectionColorContainBgArray[i]);

            readerPageStyle.typefaceItemTextColor = Color.toColor(typefaceItemTextColorArray[i]);
            readerPageStyle.typefaceLeftTextColor = Color.toColor(typefaceLeftTextColorArray[i]);
            readerPageStyle.typefaceRightTextColor = Color.toColor(typefaceRightTextColorArray[i]);
            readerPageStyle.typefaceItemBgColor = Color.toColor(typefaceItemBgColorArray[i]);
            readerPageStyle.typefaceItemSelectedColor = Color.toColor(typefaceItemSelectedColorArray[i]);
            readerPageStyle.typefaceSizeBgColor = Color.toColor(typefaceSizeBgColorArray[i]);
            readerPageStyle.typefaceSizeTextColor = Color.toColor(typefaceSizeTextColorArray[i]);
            readerPageStyle.typefaceSizeIndexColor = Color.toColor(typefaceSizeIndexColorArray[i]);
            readerPageStyle.typefaceSizeIndexTextColor = Color.toColor(typefaceSizeIndexTextColorArray[i]);

            readerPageStyle.noteListBackCardViewBgColor = Color.toColor(noteListBackCardViewBgColorArray[i]);
            readerPageStyle.noteListBackTextColor = Color.toColor(noteListBackTextColorArray[i]);
            readerPageStyle.noteListBookNameTextColor = Color.toColor(noteListBookNameTextColorArray[i]);
            readerPageStyle.noteListItemBgColor = Color.toColor(noteListItemBgColorArray[i]);
            readerPageStyle.noteListItemCatelogTextColor = Color.toColor(noteListItemCatelogTextColorArray[i]);
            readerPageStyle.noteListItemTimeTextColor = Color.toColor(noteListItemTimeTextColorArray[i]);
            readerPageStyle.noteListItemBookContentTextColor = Color.toColor(noteListItemBookContentTextColorArray[i]);
            readerPageStyle.noteListItemCardViewBgColor = Color.toColor(noteListItemCardViewBgColorArray[i]);
            readerPageStyle.noteListItemNoteContentTextColor = Color.toColor(noteListItemNoteContentTextColorArray[i]);

            readerPageStyle.navigationBookNameTextColor = Color.toColor(navigationBookNameTextColorArray[i]);
            readerPageStyle.navigationBookCatalogTextColor = Color.toColor(navigationBookCatalogTextColorArray[i]);

            // Resource ids are stored as raw ints, not converted through Color like the values
            // above.
            readerPageStyle.menuDrawableId = menuDrawableIdAraay[i];
            readerPageStyle.menuTextColorId = menuTextColorIdAraay[i];
            readerPageStyle.settingCheckBoxTextColorId = settingCheckBoxTextColorIdArray[i];

            readerPageStyles.add(readerPageStyle);
        }
    }

    /**
     * Reads the saved theme id and returns the style at that position, also storing it in
     * readerPageStyle. An id past the end, including any id while the list is still empty, returns
     * null. Example: with four styles, id 3 returns night and id 4 returns null.
     */
    public static ReaderPageStyle getcurrentReaderStyle() {
        int currentreadStyleIndex = SharedUtils.get().getConfigReadThemeId();
        if (currentreadStyleIndex <= (readerPageStyles.size() - 1)) {
            readerPageStyle = readerPageStyles.get(currentreadStyleIndex);
            return readerPageStyle;
        } else {
            return null;
        }
    }

    /**
     * Only saves the id; the next getcurrentReaderStyle call reads it, and nothing here applies
     * the style to the SDK.
     */
    public static void setCurrentreadStyleIndex(int index){
        SharedUtils.get().setConfigReadThemeId(index);
    }

    /**
     * Copies a style's page colors, icons and selection lists into the SDK style service. A null
     * color field shows a toast and skips that setter instead of throwing, so the SDK keeps its
     * previous value for that property.
     */
    public void setReaderStyle(ReaderPageStyle readerPageStyle, SDKStyleService sdkStyleService) {
        if (readerPageStyle.backgroundColor != null) {
            int bg = readerPageStyle.backgroundColor.rgb();
            sdkStyleService.setBackgroundColor(bg);
        } else {
            ToastUtils.show("readerPageStyle backgroundColor is null");
        }
        // The mode is set to Color whatever backgroundMode the style holds, so this method never
        // applies backgroundImagePath.
        sdkStyleService.setBackgroundMode(SDKStyleService.BackgroundMode.Color);

        if (readerPageStyle.textColor != null) {
            sdkStyleService.setTextColor(readerPageStyle.textColor.rgb());
        } else {
            ToastUtils.show("readerPageStyle textColor is null");
        }

        if (readerPageStyle.catalogTextColor != null) {
            sdkStyleService.setCatalogTextColor(readerPageStyle.catalogTextColor.rgb());
        } else {
            ToastUtils.show("readerPageStyle catalogTextColor is null");
        }

        if (readerPageStyle.pageNumberColor != null) {
            sdkStyleService.setPageNumberColor(readerPageStyle.pageNumberColor.rgb());
        } else {
            ToastUtils.show("readerPageStyle pageNumberColor is null");
        }

        if (readerPageStyle.timeColor != null) {
            sdkStyleService.setTimeColor(readerPageStyle.timeColor.rgb());
        } else {
            ToastUtils.show("readerPageStyle timeColor is null");
        }

        if (readerPageStyle.hyperlinkTextColor != null) {
            sdkStyleService.setHyperlinkTextColor(readerPageStyle.hyperlinkTextColor.rgb());
        } else {
            ToastUtils.show("readerPageStyle hyperlinkTextColor is null");
        }

        if (readerPageStyle.textColor != null) {
            sdkStyleService.setTextColor(readerPageStyle.textColor.rgb());
        } else {
            ToastUtils.show("readerPageStyle textColor is null");
        }
        // A fixed 3, the same value makeReaderPageStyleList stores in stressLineThickness.
        sdkStyleService.setStressLineThickness(3);
        sdkStyleService.setCursorPosition(readerPageStyle.cursorPosition);
        sdkStyleService.setSelectTextAboveIconId(readerPageStyle.selectTextAboveIconId);
        sdkStyleService.setSelectTextBelowIconId(readerPageStyle.selectTextBelowIconId);
        sdkStyleService.setBookmarkIconId(readerPageStyle.bookmarkIconId);
        // Note and translate stresses each get their six label icons; ink styles pass the gray
        // sets.
        sdkStyleService.setStressLabelIcon(readerPageStyle.noteLabelIconIds, Stress.StressType.StressNote);
        sdkStyleService.setStressLabelIcon(readerPageStyle.translateLabelIconIds, Stress.StressType.TranslateNote);
        // Label icons are placed at the right bottom for every style.
        sdkStyleService.setStressIconPosition(SDKStyleService.IconPosition.RightBottom);
        sdkStyleService.setInk(readerPageStyle.isInk);
        // Selection starts on the first highlight slot, so entry 0 of the foreground, background
        // and alpha lists is the default look.
        sdkStyleService.setTextSelectDefaultIndex(0);
        sdkStyleService.setBattaryColor(readerPageStyle.battaryColor.rgb());

        // A null or empty background list only gives a warning toast; the lists are passed to the
        // SDK below anyway.
        if (readerPageStyle.textSelectedBackgroundColorList == null) {
            ToastUtils.show("readerPageStyle textSelectedBackgroundColorList is null");
        } else if (readerPageStyle.textSelectedBackgroundColorList.size() == 0) {
            ToastUtils.show("readerPageStyle textSelectedBackgroundColorList size is 0");
        }

        sdkStyleService.setTextSelectedForegroundColorNameList(readerPageStyle.textSelectedForegroundList);
        sdkStyleService.setTextSelectedBackgroundColorNameList(readerPageStyle.textSelectedBackgroundColorList);
        sdkStyleService.setTextSelectedBackgroundAlphaList(readerPageStyle.themeTextSelectedColorAlphaList);
    }

    /**
     * @param bookBean 针对网络书籍用于保存到数据库的信息
     */
    public static void startReader(Activity activity, Book book, String userId, long startReadPosition,BookBean bookBean){
        // Records the book as recently read when logged in, makes sure the xhtml template exists
        // in the external cache (or the internal cache when that is unavailable), then opens the
        // book in the reader SDK.
        LogUtils.d(RequestSender.TAG, "startReader() | book = "+ GsonHelper.get().toJson(book) +" | userId = "+ userId +" | startReadPosition = "+ startReadPosition);

        // 保存最近阅读
        if (UserUtils.checkLoginStatus()) {
            // Only logged-in users get a recently-read entry, since saveLatestReadBook keys its
            // record by the current user's uid.
            Log.d("startReader", "checkLoginStatus() == true");
            saveLatestReadBook(book.bookId, bookBean);
        } else {
            Log.d("startReader", "checkLoginStatus() == false");
        }

        // The external cache is preferred; getExternalCacheDir returns null when external storage
        // is not available, so the internal cache is the fallback.
        File xhtmlTemplateDirectory = activity.getExternalCacheDir();
        if (xhtmlTemplateDirectory == null) {
            xhtmlTemplateDirectory = activity.getCacheDir();
        }
        if (!xhtmlTemplateDirectory.exists()) {
            xhtmlTemplateDirectory.mkdirs();
        }
        // If the directory is still not a directory after mkdirs, the path stays empty and the
        // template path becomes just the separator plus xhtml.temp.
        String xhtmlTemplateDirectoryPath = "";
        if (xhtmlTemplateDirectory.isDirectory()) {
            xhtmlTemplateDirectoryPath = xhtmlTemplateDirectory.getPath();
        }
        String xhtmlTemplatePath = xhtmlTemplateDirectoryPath + File.separator + "xhtml.temp";
        // The copy happens only when the target file is missing, so the asset is written once per
        // cache directory and an existing file is never replaced.
        copyXhtmlTemplateFile("xhtml.temp", xhtmlTemplatePath, activity);
        ReaderSDK readerSDK = ReaderSDK.getInstance();
        // Same bookId as the loaded book means nothing below runs, so reopening the current book
        // neither restarts the reader nor jumps to startReadPosition.
        boolean shouldInit = readerSDK.getBook() == null || !readerSDK.getBook().bookId.equals(book.bookId);
        if (shouldInit) {
            // The event handler class is passed to the SDK as a class name string, together with
            // the book, user and activity.
            readerSDK.initSDK(book, userId, "com.misaza.reader.ReaderEventDeveloper", activity);
            try {
                // An empty bundle is passed; no extra options are sent to the reader.
                Bundle bundle = new Bundle();
                readerSDK.startReader(startReadPosition, xhtmlTemplatePath, bundle, activity);
            } catch (Exception e) {
                e.printStackTrace();
                // The user is told, and the SDK lets go of the book so that opening it again starts it.
                readerSDK.clear();
                ToastUtils.show("这本书无法打开");
            }
        }
    }


    /**
     * 保存最近阅读的书籍到数据库
     */
    private static void saveLatestReadBook(String bookId, BookBean bookBean) {
        // Keeps a most-recent-first list of book ids for the current user: the id is moved to the
        // front, so a reread book is never listed twice. Example: record [7, 3, 9] and bookId "9"
        // give [9, 7, 3]. A bookId that is not an integer throws NumberFormatException, which the
        // catch below absorbs, so neither the database nor the server is updated.
        try {
            ArrayList<Integer> bookRecord = DBHelper.getBookRecord(Global.mCurrentUser.getUid());
            // A user without a stored record starts from an empty list.
            if (bookRecord == null) {
                bookRecord = new ArrayList<>();
            }
            int bookIdInt = Integer.valueOf(bookId);
            if (bookRecord.contains(bookIdInt)) {
                // Boxing matters here: remove(int) would remove by position, while remove(Integer)
                // removes the matching value.
                bookRecord.remove(Integer.valueOf(bookIdInt));
            }
            bookRecord.add(0, bookIdInt);
            // Saved before the server call, so the local order is kept even if the request fails.
            DBHelper.setBookRecord(Global.mCurrentUser.getUid(), bookRecord);

            // 上报到服务端
            CommonParam commonParam = new CommonParam();
            commonParam.setData(bookId);
            // The book id is wrapped in CommonParam and sent with request headers to the
            // save-latest-read endpoint.
            MyRequestEntity requestEntity = new MyRequestEntity(UrlConfig.apiBookSaveLatestReadBook);
            requestEntity.setContentWithHeader(ApiRequest.getContent(commonParam));
            RequestSender.get().send(requestEntity, new RequestCallback<Long>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int code, Long object) {
                    // A null or zero reply counts as failure. Any other value is stored as the
                    // update date in the book's server info, and the bookBean is then written back
                    // to the user's database record.
                    if (object == null || object == 0) {
                        LogUtils.i("保存最近阅读书籍-失败");
                    } else {
                        LogUtils.i("保存最近阅读书籍-成功");
                        if (bookBean != null && bookBean.getBookServerInfo() != null) {
                            bookBean.getBookServerInfo().setUpdateDate(object);
                            // 更新数据类到数据库中
                            DBHelper.modifyBookBean(Global.mCurrentUser.getUid(), bookBean);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String errMsg) {
                    // The server's error message is shown as it is; the local record written above
                    // stays.
                    ToastUtils.show(errMsg);
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies asset sp to path dp unless dp already exists. An open failure only prints a stack
     * trace, so the caller still hands a path with no file to the SDK; the input stream is closed
     * in finally in every case.
     */
    private static void copyXhtmlTemplateFile(String sp, String dp, Activity context) {
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        File xhtml = new File(dp);
        if (!xhtml.exists()) {
            try {
                is = assetManager.open(sp);
                if (is != null) {
                    writeBytesToFile(is, xhtml);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copies in 2048-byte chunks until read returns -1. A read or write failure deletes the
     * partial file, so the next copyXhtmlTemplateFile call, which only checks that the file
     * exists, tries again. Only a failing close is thrown to the caller as IOException.
     */
    private static void writeBytesToFile(InputStream is, File file) throws IOException {
        FileOutputStream fos = null;
        try {
            byte[] data = new byte[2048];
            int nbread = 0;
            fos = new FileOutputStream(file);
            // The loop ends only when read returns -1 at end of stream; each chunk writes exactly
            // the nbread bytes just read.
            while ((nbread = is.read(data)) > -1) {
                fos.write(data, 0, nbread);
            }
            // Flushed inside try so that a flush failure also deletes the file.
            fos.flush();
        } catch (Exception e) {
            file.delete();
            Log.d("tag", e.getMessage());
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }
}
