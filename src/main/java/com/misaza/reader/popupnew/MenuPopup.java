/*
 * Builds and runs the reader's bottom menu panel. It inflates its layout once, slides the menu up
 * from the screen bottom on show and back down on hide, and routes taps to catalog, bookmark,
 * note, translate, image-list, float-popup and exit actions through ReaderPopupService. Three
 * inline sub-panels (progress, setting, typeface) sit inside the menu content area. The progress
 * and setting tabs show one of them and hide the other two. The add-mark button toggles a bookmark
 * on the current page, writing locally first and then to the cloud. initUI must run before the
 * catalog and parse-state setters, because those forward to the progress sub-panel that initUI
 * creates.
 */
package com.misaza.reader.popupnew;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.service.android.AndroidAppService;
import com.app.base.service.android.ToastService;
import com.app.base.ui.AnimatorDefaultListener;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.LocalTypeFace;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.reader.ExitReaderService;
import com.misaza.reader.popup.ImageShowPopup;
import com.misaza.reader.popup.PopupPanel;
import com.misaza.reader.popup.ReaderPopupService;
import com.misaza.reader.sdk.BookCatalog;
import com.misaza.reader.sdk.ResultListener;
import com.misaza.reader.sdk.Stress;
import com.jalnoto.trecorelib.util.SharedUtils;

import java.util.List;

/**
 * Popup panel registered under ID; windowView, activity, relativeLayout and the SDK services it
 * uses are not declared here, so they come from PopupPanel.
 */
public class MenuPopup extends PopupPanel {
    public static final String ID = "MenuPopup";

    private RelativeLayout rl_menu;
    private RelativeLayout rl_read_menu;
    private ImageView iv_read_img_list;
    private TextView tv_read_question;
    private ImageView iv_read_question_icon;
    private View v_read_menu_top_line;
    private RelativeLayout rl_read_menu_content;
    private RadioGroup group_read_menu_bottom;
    private RadioButton radio_read_menu_catalog;
    private RadioButton radio_read_menu_progress;
    private RadioButton radio_read_menu_music;
    private RadioButton radio_read_menu_setting;

    /**
     * The single animator that show and hide each replace. Both check it to ignore a new request
     * while a slide is still running.
     */
    private ObjectAnimator menuAnimator;
    private ObjectAnimator toolsBarAnimator;
    /**
     * Attached only to the animators built in hide(), so its end handler runs after the slide-down
     * and never after the slide-up in show().
     */
    private MenuAnimatorListener menuAnimatorListener = new MenuAnimatorListener();

    private List<BookCatalog> bookCatalogList = null;

    public MenuPopup(ReaderPopupService readerPopupService) {
        super(ID, readerPopupService);
    }

    //menu
    private RelativeLayout li_read_title;

    // 新增书签
    private ImageView card_add_mark;
    private ImageView card_book_mark;
    private ImageView card_book_note;

    private ImageView card_book_translate;

    private ImageView exitReaderImageView;

    private AndroidAppService androidAppService;

    private LinearLayout li_read_menu_right;

    /**
     * Inflation and view lookup run only while windowView is still null, so repeated calls keep
     * the first set of views and listeners. windowView becomes rl_read_menu, while rl_menu is the
     * inner view that show and hide animate.
     */
    @Override
    public void initUI(RelativeLayout parent) {
        if (windowView == null) {
            androidAppService = new AndroidAppService(activity);
            int layoutResouurce = androidAppService.getLayoutResource("hy_panel_menu_new");
            activity.getLayoutInflater().inflate(layoutResouurce, parent);
            rl_read_menu = (RelativeLayout) parent.findViewById(R.id.rl_read_menu);
            rl_menu = (RelativeLayout) parent.findViewById(R.id.rl_menu);
            windowView = rl_read_menu;

            //menu top
            li_read_title = (RelativeLayout) parent.findViewById(R.id.li_read_title);
            iv_read_img_list = (ImageView) parent.findViewById(R.id.iv_read_img_list);
            v_read_menu_top_line = parent.findViewById(R.id.v_read_menu_top_line);

            //menu content
            rl_read_menu_content = (RelativeLayout) parent.findViewById(R.id.rl_read_menu_content);
            li_read_menu_right = (LinearLayout) parent.findViewById(R.id.li_read_menu_right);
            exitReaderImageView = (ImageView) parent.findViewById(R.id.exitReader);
            card_add_mark = (ImageView) parent.findViewById(R.id.card_add_mark);
            card_book_mark = (ImageView) parent.findViewById(R.id.card_book_mark);
            card_book_note = (ImageView) parent.findViewById(R.id.card_book_note);
            card_book_translate = (ImageView) parent.findViewById(R.id.card_book_translate);
            //menu button
            group_read_menu_bottom = (RadioGroup) parent.findViewById(R.id.group_read_menu_bottom);
            radio_read_menu_catalog = (RadioButton) parent.findViewById(R.id.radio_read_menu_catalog);
            radio_read_menu_progress = (RadioButton) parent.findViewById(R.id.radio_read_menu_progress);
            radio_read_menu_music = (RadioButton) parent.findViewById(R.id.radio_read_menu_music);
            radio_read_menu_setting = (RadioButton) parent.findViewById(R.id.radio_read_menu_setting);
            // Uses the same coordinates the end listener applies after a hide, so a freshly built
            // menu starts in the same state as a hidden one.
            setPosition(-10000, -10000);
            // Sub-panels are created before listeners are attached, so the click handler can rely
            // on mProgressPopup, mSettingPopup and mTypefacePopup being set.
            initChildView(rl_read_menu_content);
            initListener();
        }
    }

    /**
     * Forwards straight to the progress sub-panel, which exists only after initUI has run, so
     * calling this earlier would fail on a null mProgressPopup.
     */
    public void setBookCatalogList(List<BookCatalog> bookCatalogList) {
        this.bookCatalogList = bookCatalogList;
        mProgressPopup.setBookCatalogList(bookCatalogList);

    }

    /**
     * Reads the total page count from the page-number manager once parsing has finished and hands
     * it to the progress sub-panel, for example 350 pages becomes setBookParseFinish(350).
     */
    public void setBookParseFinish() {
        int count = readerDynamicSDK.getSDKPageNumberManager().getTotalPageCount();
        mProgressPopup.setBookParseFinish(count);
    }

    public void setBookParseStart() {
        mProgressPopup.setBookParseStart();
    }

    private ProgressPopup mProgressPopup;
    private SettingPopup mSettingPopup;
    private TypefacePopup mTypefacePopup;

    /**
     * Each sub-panel is created once, initialised into the menu content layout and given the SDK
     * services it needs. The null checks make a second call a no-op.
     */
    private void initChildView(RelativeLayout parent) {
        if (mProgressPopup == null) {
            mProgressPopup = new ProgressPopup(readerPopupService);
            mProgressPopup.init(activity, parent);
            mProgressPopup.setReaderDynamicSDK(this.readerDynamicSDK);
        }
        if (mSettingPopup == null) {
            mSettingPopup = new SettingPopup(readerPopupService);
            mSettingPopup.init(activity, parent);
            mSettingPopup.setConfigServiceSDK(this.configServiceSDK);
            mSettingPopup.setReaderDynamicSDK(this.readerDynamicSDK);
            mSettingPopup.setSdkStyleService(sdkStyleService);
            // Switches from settings to the typeface picker. mTypefacePopup is created further
            // down in this method, but it is already set by the time this callback can run on a
            // tap. The chosen typeface name is then copied back into the settings label when one
            // exists.
            mSettingPopup.setTypefaceListener(new TypefaceListener() {
                @Override
                public void selectedTypeface(boolean isTypeface) {
                    mSettingPopup.hide();
                    mTypefacePopup.show();
                    LocalTypeFace typeFace = mTypefacePopup.getCurrentLocalTypeFace();
                    if (typeFace != null) {
                        mSettingPopup.currentTypeFaceTextView(typeFace.typeFaceName);
                    }
                }
            });
        }
        if (mTypefacePopup == null) {
            mTypefacePopup = new TypefacePopup(readerPopupService);
            mTypefacePopup.init(activity, parent);
            mTypefacePopup.setConfigServiceSDK(this.configServiceSDK);
            mTypefacePopup.setReaderDynamicSDK(this.readerDynamicSDK);
            // The typeface picker's listener reverses the switch, bringing settings back and
            // hiding itself, so the two listeners form a back-and-forth between the panels.
            mTypefacePopup.setTypefaceListener(new TypefaceListener() {
                @Override
                public void selectedTypeface(boolean isTypeface) {
                    mSettingPopup.show();
                    mTypefacePopup.hide();
                }
            });
        }
    }

    /**
     * Callback the setting and typeface sub-panels use to ask this menu to swap which of them is
     * visible. The boolean is passed along but not read by the listeners here.
     */
    public interface TypefaceListener {
        public void selectedTypeface(boolean isTypeface);
    }

    /**
     * This panel is the single click handler for every view registered here, and onClick tells
     * them apart by view id.
     */
    private void initListener() {
        rl_read_menu_content.setOnClickListener(this);
        group_read_menu_bottom.setOnClickListener(this);
        iv_read_img_list.setOnClickListener(this);
        //菜单item
        exitReaderImageView.setOnClickListener(this);
        card_book_mark.setOnClickListener(this);
        card_book_note.setOnClickListener(this);
        card_book_translate.setOnClickListener(this);
        card_add_mark.setOnClickListener(this);
        //menu bottom
        radio_read_menu_catalog.setOnClickListener(this);
        radio_read_menu_progress.setOnClickListener(this);
        radio_read_menu_music.setOnClickListener(this);
        radio_read_menu_setting.setOnClickListener(this);
    }

    /**
     * Ignores the call while the previous slide is still running, so repeated taps cannot stack
     * animators. The window is put back to full-screen before the slide starts.
     */
    @Override
    public void hide() {
        // 动画正在进行, 返回
        if (menuAnimator != null && menuAnimator.isRunning() && menuAnimator.isStarted()) {
            return;
        }
        if (windowView == null) {
            return;
        }
        float x = windowView.getX();
        float y = windowView.getY();
        Log.d("menu", "x : " + x + " y : " + y);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        int height = configServiceSDK.getScreenHeight();
        // Animates rl_menu's Y to the screen height, pushing its top edge to the bottom of the
        // screen. For a 1920-pixel screen it slides from its current Y to 1920, and the attached
        // listener then makes windowView invisible.
        menuAnimator = ObjectAnimator.ofFloat(rl_menu, "Y", height);
        menuAnimator.addListener(menuAnimatorListener);
        menuAnimator.setDuration(300);
        menuAnimator.start();
    }

    /**
     * rl_menu is made visible before the running-animation check, so it is visible even when a
     * slide is already in progress.
     */
    @Override
    public void show() {
        rl_menu.setVisibility(View.VISIBLE);
        if (menuAnimator != null && menuAnimator.isRunning() && menuAnimator.isStarted()) {
            return;
        }
        // 放到最上层
        windowView.setVisibility(View.VISIBLE);
        // Raises the panel above its siblings in the shared layout, and rl_menu within it, so the
        // menu draws over the reading area.
        relativeLayout.bringChildToFront(windowView);
        rl_menu.bringToFront();
        int height = rl_menu.getHeight();
        int a_height = configServiceSDK.getScreenHeight();
        rl_menu.setY(a_height);
        // The target Y leaves exactly the menu's height on screen. For example, a 1920-pixel
        // screen and a 600-pixel menu start it at 1920 and end it at 1320. If rl_menu has not been
        // measured yet, its height is 0 and overY equals the screen height.
        int overY = a_height - height;
        // Each opening starts from the default view, with no tab checked, all sub-panels hidden
        // and the right-hand icon column shown.
        resetMenuShow();
        menuAnimator = ObjectAnimator.ofFloat(rl_menu, "Y", overY);
        menuAnimator.setDuration(300);
        menuAnimator.start();
        // Refreshes the add-mark icon so it reflects whether the current page already has a
        // bookmark.
        updateBookMarkStatus();
    }

    /**
     * 更新皮肤
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void updateTheme() {
        // Every colour and icon is taken from the current page style or from style-specific
        // resource names, so calling this after a style change reskins the whole menu.
        ReaderPageStyle readerPageStyle = PageStyleService.getcurrentReaderStyle();
        li_read_title.setBackgroundColor(readerPageStyle.panelBackgroundColor.rgb());
        rl_read_menu_content.setBackgroundColor(readerPageStyle.panelBackgroundColor.rgb());
        group_read_menu_bottom.setBackgroundColor(readerPageStyle.panelBackgroundColor.rgb());

        //更新图片列表图标
        iv_read_img_list.setImageDrawable(getDrawable("read_img_list", this.androidAppService));
        //更新底部文字颜色
        String resourceId = this.readerPopupService.getResourceNameByStyle("read_menu_box_text_color");
        // The style-specific resource name is resolved to a colour resource id, which is then
        // loaded as a ColorStateList that all four bottom tabs share.
        ColorStateList colorStateList = this.androidAppService.getColorStateList(this.androidAppService.getColorResource(resourceId));

        //更新底部文字颜色
        radio_read_menu_catalog.setTextColor(colorStateList);
        radio_read_menu_progress.setTextColor(colorStateList);
        radio_read_menu_music.setTextColor(colorStateList);
        radio_read_menu_setting.setTextColor(colorStateList);

        //更新按钮图标
        radio_read_menu_catalog.setCompoundDrawables(null, getDrawable("read_catalog_unselected", this.androidAppService), null, null);
        radio_read_menu_progress.setCompoundDrawables(null, getDrawable("selector_read_menu_progress", this.androidAppService), null, null);
        radio_read_menu_music.setCompoundDrawables(null, getDrawable("selector_read_menu_music", this.androidAppService), null, null);
        radio_read_menu_setting.setCompoundDrawables(null, getDrawable("selector_read_menu_setting", this.androidAppService), null, null);

        // Sub-panels are themed only if they exist, so this can safely run before initChildView.
        if (mProgressPopup != null)
            mProgressPopup.updateTheme();
        if (mSettingPopup != null)
            mSettingPopup.updateTheme();
        if (mTypefacePopup != null)
            mTypefacePopup.updateTheme();

        exitReaderImageView.setImageDrawable(getDrawable("exit_reader", this.androidAppService));
        card_book_mark.setImageDrawable(getDrawable("icon_mark_list", this.androidAppService));
        card_book_note.setImageDrawable(getDrawable("icon_note_list", this.androidAppService));
        card_book_translate.setImageDrawable(getDrawable("icon_translate_list", this.androidAppService));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Hides the current popup first, then primes the image popup with -1 and -1L before
        // showing it by its id.
        if (R.id.iv_read_img_list == id) {
            readerPopupService.hideCurrentPopup();
            ImageShowPopup imageShowPopup = (ImageShowPopup) readerPopupService.getPopupById("ImageShowPopup");
            imageShowPopup.showData(-1, -1L);
            readerPopupService.showPopup("ImageShowPopup");
        } else if (R.id.radio_read_menu_catalog == id) {
            hide();
            readerPopupService.showCatalogPage();
            radio_read_menu_catalog.setChecked(false);
        } else if (R.id.radio_read_menu_progress == id) {
            mProgressPopup.show();
            mSettingPopup.hide();
            mTypefacePopup.hide();
            li_read_menu_right.setVisibility(View.GONE);
            SharedUtils.get().setCurrentPopupMenu(0);
        } else if (R.id.radio_read_menu_music == id) {
            // Like the catalog tab, this closes the menu before opening the float popup.
            hide();
            readerPopupService.showFloatPopup();
            radio_read_menu_catalog.setChecked(false);
        } else if (R.id.radio_read_menu_setting == id) {
            mProgressPopup.hide();
            mSettingPopup.show();
            mTypefacePopup.hide();
            SharedUtils.get().setCurrentPopupMenu(2);
            li_read_menu_right.setVisibility(View.GONE);
        } else if (R.id.card_book_mark == id) {
            hide();
            readerPopupService.showBookmarkPage();
        } else if (R.id.card_book_note == id) {
            hide();
            readerPopupService.showNoteList();
        } else if (R.id.card_book_translate == id) {
            hide();
            readerPopupService.showTranslateList();
        } else if (R.id.exitReader == id) {
            ExitReaderService exitReaderService = new ExitReaderService(activity, readerDynamicSDK);
            exitReaderService.exitReader();
        } else if (R.id.card_add_mark == id) {
            // A user id of "-1" sends the tap to the login dialog instead of changing any
            // bookmark.
            String userId = readerDynamicSDK.getUserId();
            if ("-1".equalsIgnoreCase(userId)) {
                readerPopupService.showUnLoginDialog();
            } else {
                handleBookMark();
            }
        }
    }

    /**
     * Toggles the current page's bookmark. The button is disabled at entry and re-enabled only
     * from the cloud callback, so a second tap cannot start an overlapping add or delete.
     */
    private void handleBookMark() {
        card_add_mark.setEnabled(false);
        if (readerDynamicSDK.getSDKStressMemoryManager().isExistBookMarkFromCurrentPage()) {
            // Deletion removes the whole returned list from the bookmark list. Only its first
            // entry is removed from the page memory, the local database and the cloud.
            List<Stress> stressList = readerDynamicSDK.getSDKStressMemoryManager().loadWillDeleteBookMarkFromCurrentPagge();
            if (stressList.size() > 0) {
                Stress deleteBookMark = stressList.get(0);
                readerDynamicSDK.getSDKStressMemoryManager().deleteBookMarkFromBookMarkList(stressList);
                readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromMemoryCurrentPage(deleteBookMark);
                readerDynamicSDK.getSDKStressManager().deleteStressFromLocalDB(deleteBookMark);
                readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromCloud(deleteBookMark, new ResultListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // On success the reading area is repainted, and the icon update and
                        // re-enable are posted through runOnUiThread, so they run on the UI thread
                        // whichever thread delivers the callback.
                        readerDynamicSDK.getSDKReadAreaManager().repaint();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateBookMarkStatus();
                                card_add_mark.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onFail(Object data) {
                        // The failure payload is cast to String and shown in the toast. The local
                        // and in-memory deletions made above are not rolled back.
                        String message = (String) data;
                        ToastService.showMsgLong(activity, " 删除书签失败 " + message);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                card_add_mark.setEnabled(true);
                            }
                        });
                    }
                });
            }
        } else {
            // Adding builds a bookmark for the current page and stores it in the local database,
            // the page memory and the bookmark list before the cloud save, so it is visible
            // locally even if the upload fails.
            Stress stress = readerDynamicSDK.getSDKStressMemoryManager().makeBookMark();
            readerDynamicSDK.getSDKStressManager().saveStressToLocalDB(stress);
            readerDynamicSDK.getSDKStressMemoryManager().addStressToMemoryAndCurrentPage(stress);
            readerDynamicSDK.getSDKStressMemoryManager().addBookMarkToBookMarkList(stress);
            readerDynamicSDK.getSDKStressMemoryManager().saveStressToCloud(stress, new ResultListener() {
                @Override
                public void onSuccess(Object data) {
                    readerDynamicSDK.getSDKReadAreaManager().repaint();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateBookMarkStatus();
                            card_add_mark.setEnabled(true);
                        }
                    });
                }

                @Override
                public void onFail(Object data) {
                    // On failure only the button is re-enabled. The icon is left as it was, and
                    // the toast carries the message from the failure payload.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            card_add_mark.setEnabled(true);
                        }
                    });
                    String message = (String) data;
                    ToastService.showMsgLong(activity, "添加书签失败 " + message);
                }
            });
        }
    }

    /**
     * Runs at the end of the slide-down. It makes the panel invisible and moves it to the same
     * coordinates initUI uses.
     */
    class MenuAnimatorListener extends AnimatorDefaultListener {
        @Override
        public void onAnimationEnd(Animator animation) {
            // 动画结束
            if (MenuPopup.this.windowView != null) {
                windowView.setVisibility(View.INVISIBLE);
                setPosition(-10000, -10000);
            }
        }
    }

    /**
     * 恢复显示
     */
    private void resetMenuShow() {
        // Unchecks the three tabs that can stay selected. The catalog tab is unchecked in its own
        // click branch.
        radio_read_menu_progress.setChecked(false);
        radio_read_menu_music.setChecked(false);
        radio_read_menu_setting.setChecked(false);
        // Restores the right-hand icon column that the progress and setting tabs hide, so the menu
        // always reopens with the icon column visible.
        if (mProgressPopup != null)
            mProgressPopup.hide();
        if (mProgressPopup != null)
            mSettingPopup.hide();
        if (mProgressPopup != null)
            mTypefacePopup.hide();
        li_read_menu_right.setVisibility(View.VISIBLE);
    }

    /**
     * 更新书签状态
     */
    private void updateBookMarkStatus() {
        // A null readerDynamicSDK falls through to the add icon. Otherwise the icon shows remove
        // when the current page already has a bookmark and add when it does not.
        if (readerDynamicSDK != null && readerDynamicSDK.getSDKStressMemoryManager().isExistBookMarkFromCurrentPage()) {
            card_add_mark.setImageDrawable(getDrawable("icon_sub_mark", this.androidAppService));
        } else {
            card_add_mark.setImageDrawable(getDrawable("icon_add_mark", this.androidAppService));
        }
    }
}
