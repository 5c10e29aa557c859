package com.misaza.reader.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.widget.RelativeLayout;

import com.misaza.lovelyreader.R;

import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.lovelyreader.tre.ui.LoginByPwsActivity;
import com.misaza.reader.popupnew.FloatPopup;
import com.misaza.reader.popupnew.MenuPopup;
import com.misaza.reader.popupnew.SelectionPopup;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ConfigServiceSDK;
import com.misaza.reader.sdk.ReaderDynamicSDK;
import com.misaza.reader.sdk.SDKStyleService;
import com.misaza.reader.sdk.StressArea;
import com.misaza.reader.ui.NavigationDrawerFragmentNew;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reader's popups: makes each one by its id the first time it is asked for (makePopup), puts
 * it into the reader's layout, and shows one at a time.
 */
public class ReaderPopupService {

    /**
     * The reader's settings, also read by screens the reader opens (FileFilterActivity).
     */
    private static ConfigServiceSDK configServiceSDK;

    private final Activity activity;
    private final RelativeLayout relativeLayout;
    private final Book book;
    private final ReaderDynamicSDK readerDynamicSDK;
    private final SDKStyleService sdkStyleService;
    private final Map<String, PopupPanel> popupMap = new LinkedHashMap<>();
    private PopupPanel currentPopup;
    private NavigationDrawerFragmentNew navigationDrawer;

    public ReaderPopupService(Activity activity, RelativeLayout relativeLayout, Book book,
                              ReaderDynamicSDK readerDynamicSDK, ConfigServiceSDK configServiceSDK,
                              SDKStyleService sdkStyleService) {
        this.activity = activity;
        this.relativeLayout = relativeLayout;
        this.book = book;
        this.readerDynamicSDK = readerDynamicSDK;
        this.sdkStyleService = sdkStyleService;
        ReaderPopupService.configServiceSDK = configServiceSDK;
    }

    /**
     * Every popup the reader shows, by its id; a popup joins the reader by its case here.
     */
    private PopupPanel makePopup(String id) {
        switch (id) {
            case MenuPopup.ID:
                return new MenuPopup(this);
            case ImageShowPopup.ID:
                return new ImageShowPopup(this);
            case ImagePopup.ID:
                return new ImagePopup(this);
            case ImageListPopup.ID:
                return new ImageListPopup(this);
            case FloatPopup.ID:
                return new FloatPopup(this);
            case SelectionPopup.ID:
                return new SelectionPopup(this, book);
            case NotesPopup.ID:
                return new NotesPopup(this);
            case NoteListPopup.ID:
                return new NoteListPopup(this);
            case TranslatePopupNew.ID:
                return new TranslatePopupNew(this);
            case TranslateListPopup.ID:
                return new TranslateListPopup(this);
            default:
                return null;
        }
    }

    public static ConfigServiceSDK getConfigServiceSDK() {
        return configServiceSDK;
    }

    public Activity getActivity() {
        return activity;
    }

    public RelativeLayout getRelativeLayout() {
        return relativeLayout;
    }

    public ReaderDynamicSDK getReaderDynamicSDK() {
        return readerDynamicSDK;
    }

    public SDKStyleService getSdkStyleService() {
        return sdkStyleService;
    }

    /**
     * The popup with this id, made and put into the reader's layout on first use; null for an id
     * makePopup does not know.
     */
    public PopupPanel getPopupById(String id) {
        PopupPanel popupPanel = popupMap.get(id);
        if (popupPanel == null) {
            popupPanel = makePopup(id);
            if (popupPanel == null) {
                return null;
            }
            popupPanel.initUI(relativeLayout);
            popupPanel.updateTheme();
            popupMap.put(id, popupPanel);
        }
        return popupPanel;
    }

    /**
     * Hides the popup on screen, if any, and shows this one.
     */
    public void showPopup(String id) {
        PopupPanel popupPanel = getPopupById(id);
        if (popupPanel == null) {
            return;
        }
        if (currentPopup != popupPanel) {
            hideCurrentPopup();
        }
        currentPopup = popupPanel;
        popupPanel.show();
    }

    public void hideCurrentPopup() {
        if (currentPopup != null) {
            currentPopup.hide();
            currentPopup = null;
        }
    }

    /**
     * True while any popup is on screen, whether shown here or by the popups themselves.
     */
    public boolean isPopupShowing() {
        for (PopupPanel popupPanel : popupMap.values()) {
            if (popupPanel.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides every popup on screen.
     */
    public void hideAllPopup() {
        for (PopupPanel popupPanel : popupMap.values()) {
            if (popupPanel.isShowing()) {
                popupPanel.hide();
            }
        }
        currentPopup = null;
    }

    /**
     * Repaints the popups made so far in the current theme.
     */
    public void updateTheme() {
        for (PopupPanel popupPanel : popupMap.values()) {
            popupPanel.updateTheme();
        }
        if (navigationDrawer != null) {
            navigationDrawer.updateTheme();
        }
    }

    /**
     * The resource of the current theme for a base name: "white" and "read_menu_box_text_color"
     * give "white_read_menu_box_text_color".
     */
    public String getResourceNameByStyle(String resourceName) {
        ReaderPageStyle readerPageStyle = PageStyleService.getcurrentReaderStyle();
        return readerPageStyle.styleName + "_" + resourceName;
    }

    /**
     * The light or dark variant of a resource: a dark theme takes "light_" art, a light theme
     * "dark_" art.
     */
    public String getResourceNameBySuffix(String resourceName) {
        ReaderPageStyle readerPageStyle = PageStyleService.getcurrentReaderStyle();
        String type = readerPageStyle.isDark ? "light_" : "dark_";
        return type + resourceName;
    }

    /**
     * The catalog and bookmark drawer, put into the reader's drawer layout on first use; the menu
     * opens it once the book's catalog has been read.
     */
    private NavigationDrawerFragmentNew getNavigationDrawer() {
        if (navigationDrawer == null) {
            navigationDrawer = new NavigationDrawerFragmentNew();
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_reader_navigation, navigationDrawer).commitNow();
            navigationDrawer.init(book, readerDynamicSDK, configServiceSDK, this);
            navigationDrawer.setUp(R.id.fl_reader_navigation, (DrawerLayout) activity.findViewById(R.id.dl_reader));
            navigationDrawer.updateTheme();
            navigationDrawer.updateCatalog(readerDynamicSDK.getSDKCatalogManager().getCatalog());
        }
        return navigationDrawer;
    }

    public void showCatalogPage() {
        getNavigationDrawer().showCatalogPage();
    }

    public void showBookmarkPage() {
        getNavigationDrawer().showBookmarkPage();
    }

    public void showNoteList() {
        showPopup("NoteListPopup");
    }

    public void showTranslateList() {
        showPopup("TranslateListPopup");
    }

    /**
     * The listen control, docked at the left edge halfway down.
     */
    public void showFloatPopup() {
        showPopup(FloatPopup.ID);
        ((FloatPopup) getPopupById(FloatPopup.ID)).followSelectionCoordinate();
    }

    /**
     * The note of a stress by its note icon (stressArea.rect), to read, write or change; the
     * panel keeps what is written when it closes. Popups are placed once laid out, when their size
     * is known.
     */
    public void showNotePanel(StressArea stressArea) {
        final NotesPopup notesPopup = (NotesPopup) getPopupById(NotesPopup.ID);
        notesPopup.setStress(stressArea.stress);
        notesPopup.setText(stressArea.stress.getCommentContent(), null, stressArea.rect);
        showPopup(NotesPopup.ID);
        relativeLayout.post(new Runnable() {
            @Override
            public void run() {
                notesPopup.followSelectionCoordinate(true);
            }
        });
    }

    /**
     * Looks up the text of a translate note and shows its translations by the note's icon.
     */
    public void showTranslatePopup(StressArea stressArea) {
        final TranslatePopupNew translatePopup = (TranslatePopupNew) getPopupById(TranslatePopupNew.ID);
        translatePopup.setStressArea(stressArea);
        showPopup(TranslatePopupNew.ID);
        translatePopup.loadTranslate();
        relativeLayout.post(new Runnable() {
            @Override
            public void run() {
                translatePopup.followSelectionCoordinate();
            }
        });
    }

    /**
     * A note added, changed or deleted shows in the note list, if it has been opened.
     */
    public void reLoadNoteList() {
        PopupPanel popupPanel = popupMap.get(NoteListPopup.ID);
        if (popupPanel != null) {
            ((NoteListPopup) popupPanel).setNotes();
        }
    }

    /**
     * Marks are kept for signed-in users only: offers to leave the reader for the app's sign-in
     * page (its password page by default).
     */
    public void showUnLoginDialog() {
        new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("注册/登录后能存储您的笔记数据")
                .setPositiveButton("取消", null)
                .setNegativeButton("去 注册/登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        readerDynamicSDK.exitReader();
                        Intent intent = new Intent(activity, LoginByPwsActivity.class);
                        activity.startActivity(intent);
                    }
                }).show();
    }
}
