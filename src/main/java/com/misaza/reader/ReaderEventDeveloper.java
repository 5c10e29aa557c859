package com.misaza.reader;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.app.base.service.android.ToastService;
import com.google.gson.JsonObject;
import com.jalnoto.trecorelib.util.UserUtils;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.helper.Global;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.lovelyreader.tre.ui.WebViewActivity;
import com.misaza.reader.animation.AnimationProvider;
import com.misaza.reader.animation.AnimationType;
import com.misaza.reader.animation.ShiftAnimationProvider;
import com.misaza.reader.animation.UpDownAnimationProvider;
import com.misaza.reader.page.ReaderActivity;
import com.misaza.reader.popup.ImagePopup;
import com.misaza.reader.popup.NotesPopup;
import com.misaza.reader.popup.ReaderPopupService;
import com.misaza.reader.popupnew.MenuPopup;
import com.misaza.reader.popupnew.SelectionPopup;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ConfigServiceSDK;
import com.misaza.reader.sdk.Element;
import com.misaza.reader.sdk.ElementType;
import com.misaza.reader.sdk.ReaderDynamicSDK;
import com.misaza.reader.sdk.ReaderEvent;
import com.misaza.reader.sdk.ReaderSDK;
import com.misaza.reader.sdk.ResultListener;
import com.misaza.reader.sdk.SDKCatalogManager;
import com.misaza.reader.sdk.SDKInteractiveManager;
import com.misaza.reader.sdk.SDKPageManager;
import com.misaza.reader.sdk.SDKPageSelectionManager;
import com.misaza.reader.sdk.SDKReadAreaManager;
import com.misaza.reader.sdk.SDKReaderExitInfo;
import com.misaza.reader.sdk.SDKStressMemoryManager;
import com.misaza.reader.sdk.SDKStyleService;
import com.misaza.reader.sdk.SelectionPage;
import com.misaza.reader.sdk.StaticReadAreaConfig;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.StressArea;
import com.misaza.reader.sdk.TextHyperlink;
import com.misaza.reader.service.text.TextParagraphServiceCacheManager;
import com.misaza.reader.service.text.struct.element.TextImageElement;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.Position;

import java.util.List;
import java.util.Map;

/**
 * The app's side of the reader (ReaderActivity makes it by name): lays out the reader screen,
 * turns pages on taps and drags with the animation chosen in the settings, selects text on a long
 * press and offers what to do with it, shows the book's marks and opens them on a tap, opens the
 * menu on a tap in the middle, and tells the user when a book can't be opened.
 */
public class ReaderEventDeveloper implements ReaderEvent {

    /**
     * First step of an animated turn in pixels, and how much each step grows.
     */
    private static final int ANIMATION_SPEED = 30;
    private static final float ANIMATION_SPEED_FACTOR = 1.25f;
    /**
     * How far from a note's icon a tap still opens the note, in pixels.
     */
    private static final int STRESS_ICON_SPACE = 20;

    private Activity activity;
    private ConfigServiceSDK configServiceSDK;
    private ReaderDynamicSDK readerDynamicSDK;
    private SDKPageManager sdkPageManager;
    private ReaderPopupService readerPopupService;
    private PageTurningSharedPreferences pageTurningSharedPreferences;
    private AnimationProvider shiftAnimationProvider;
    private AnimationProvider upDownAnimationProvider;
    /**
     * The provider of the turn being drawn; null when turns are not animated.
     */
    private AnimationProvider animationProvider;
    /**
     * Where the current drag began; null when no drag is going on.
     */
    private Point pressPoint;
    private boolean selecting;

    public ReaderEventDeveloper() {
    }

    @Override
    public StaticReadAreaConfig onStaticReadAreaConfig(Activity activity) {
        Resources resources = activity.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        StaticReadAreaConfig staticReadAreaConfig = new StaticReadAreaConfig();
        staticReadAreaConfig.width = displayMetrics.widthPixels;
        staticReadAreaConfig.height = displayMetrics.heightPixels;
        int navigationBarId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (navigationBarId > 0) {
            staticReadAreaConfig.navigationBarHeight = resources.getDimensionPixelSize(navigationBarId);
        }
        return staticReadAreaConfig;
    }

    @Override
    public RelativeLayout onCreate(Bundle bundle, Activity activity, Book book, ConfigServiceSDK configSDK,
                                   ReaderDynamicSDK readerDynamicSDK, SDKStyleService styleService) {
        this.activity = activity;
        this.configServiceSDK = configSDK;
        this.readerDynamicSDK = readerDynamicSDK;
        this.pageTurningSharedPreferences = new PageTurningSharedPreferences(activity);
        Global.mReaderDynamicSDK = readerDynamicSDK;

        PageStyleService.getInstance().setReaderStyle(PageStyleService.getcurrentReaderStyle(), styleService);

        activity.setContentView(R.layout.hy_reader);
        RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(R.id.rl_reader);
        this.readerPopupService = new ReaderPopupService(activity, relativeLayout, book, readerDynamicSDK, configSDK, styleService);
        this.readerPopupService.getPopupById(MenuPopup.ID);
        loadStresses();
        return relativeLayout;
    }

    /**
     * The book's marks kept on this device show on its pages; for a signed-in user those on the
     * mark server are fetched and joined to them.
     */
    private void loadStresses() {
        final SDKStressMemoryManager stressMemoryManager = readerDynamicSDK.getSDKStressMemoryManager();
        stressMemoryManager.initStresses(stressMemoryManager.loadLocalStresses());
        if (!UserUtils.checkLoginStatus()) {
            return;
        }
        stressMemoryManager.loadCloudStress(new ResultListener() {
            @Override
            public void onSuccess(final Object result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stressMemoryManager.cloudStressDataLoadFinish((JsonObject) result);
                        getReadAreaManager().repaintAll();
                    }
                });
            }

            @Override
            public void onFail(Object result) {
            }
        });
    }

    @Override
    public void onStart(SDKPageManager pageManager) {
        this.sdkPageManager = pageManager;
        this.shiftAnimationProvider = new ShiftAnimationProvider(pageManager, ANIMATION_SPEED, ANIMATION_SPEED_FACTOR);
        this.upDownAnimationProvider = new UpDownAnimationProvider(pageManager, ANIMATION_SPEED, ANIMATION_SPEED_FACTOR);
    }

    /**
     * The provider of the animation chosen in the settings (slide when none is chosen, or one
     * without a provider); null for no animation.
     */
    private AnimationProvider getAnimationProvider() {
        String pageAnimation = pageTurningSharedPreferences.getCurrentLocalTypeFace();
        if (AnimationType.NoneAnimation.name().equals(pageAnimation)) {
            return null;
        }
        if (AnimationType.ScrollAnimation.name().equals(pageAnimation)) {
            return upDownAnimationProvider;
        }
        return shiftAnimationProvider;
    }

    private boolean isAnimating() {
        return animationProvider != null && animationProvider.getMode() != AnimationProvider.Mode.NoScrolling;
    }

    private SDKReadAreaManager getReadAreaManager() {
        return readerDynamicSDK.getSDKReadAreaManager();
    }

    /**
     * Makes the next (forward) or previous page the current one and prepares the page after it.
     */
    private void shiftPage(boolean forward) {
        SDKReadAreaManager readAreaManager = getReadAreaManager();
        readAreaManager.setCurrentPage(forward);
        if (forward) {
            readAreaManager.prepareNextPage();
        } else {
            readAreaManager.preparePreviousPage();
        }
    }

    /**
     * False, with a word to the user, at the first or last page.
     */
    private boolean hasPage(boolean forward) {
        if (sdkPageManager.isPageEnd(forward)) {
            ToastService.showMsgLong(activity, forward ? "已经是最后一页" : "已经是第一页");
            return false;
        }
        return true;
    }

    private void turnPage(boolean forward, Point point) {
        if (!hasPage(forward)) {
            return;
        }
        animationProvider = getAnimationProvider();
        if (animationProvider == null) {
            shiftPage(forward);
        } else {
            animationProvider.singleClickScroll(point, ANIMATION_SPEED, forward);
        }
        getReadAreaManager().refresh();
    }

    /**
     * A tap on a footnote shows its note by it (placed once laid out); on an internal link, the
     * page it leads to; on an external link, the address in the browser screen; on an image, the
     * image whole. False when the tap hit none of them.
     */
    private boolean clickInteractive(Point point) {
        SDKInteractiveManager interactiveManager = readerDynamicSDK.getSDKInteractiveManager();
        TextHyperlink hyperlink = interactiveManager.clickHyperlink(point);
        Rect rect = new Rect();
        String notes = interactiveManager.isNotes(point, rect);
        if (!TextUtils.isEmpty(notes)) {
            final NotesPopup notesPopup = (NotesPopup) readerPopupService.getPopupById(NotesPopup.ID);
            notesPopup.setStress(null);
            notesPopup.setText(notes, hyperlink, rect);
            readerPopupService.showPopup(NotesPopup.ID);
            readerPopupService.getRelativeLayout().post(new Runnable() {
                @Override
                public void run() {
                    notesPopup.followSelectionCoordinate(true);
                }
            });
            return true;
        }
        if (hyperlink != null) {
            if (hyperlink.type == TextHyperlink.TextHyperlinkType.EXTERNAL_HYPERLINK) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_URL, interactiveManager.getByHyperlinkHttpAddress(hyperlink));
                activity.startActivity(intent);
            } else {
                readerDynamicSDK.getSDKPageEntryManager().entryHyperlinkPage(hyperlink);
            }
            return true;
        }
        Element element = interactiveManager.isSelectElement(point);
        if (element != null && element.getElementType() == ElementType.ElementImage) {
            Position position = ((ElementArea) element).getStartPosition();
            TextImageElement image = (TextImageElement) TextParagraphServiceCacheManager.getTextParagraphServiceCacheManager()
                    .getTextParagraphService(position).getElement(position.getElementIndex());
            ImagePopup imagePopup = (ImagePopup) readerPopupService.getPopupById(ImagePopup.ID);
            imagePopup.setImage(image.blockIndex * Position.ParagraphIndexBase + image.imageIndex);
            readerPopupService.showPopup(ImagePopup.ID);
            return true;
        }
        return false;
    }

    private MenuPopup getMenuPopup() {
        return (MenuPopup) readerPopupService.getPopupById(MenuPopup.ID);
    }

    /**
     * A tap closes what is open (a popup, a selection); otherwise a note's icon or marked text
     * opens it, the left third turns back, the right third turns forward and the middle opens the
     * menu.
     */
    @Override
    public boolean onClick(Point selPoint) {
        if (readerPopupService.isPopupShowing()) {
            readerPopupService.hideAllPopup();
            return true;
        }
        if (selecting) {
            selecting = false;
            readerDynamicSDK.getSDKPageSelectionManager().stopSelection();
            getReadAreaManager().repaint();
            return true;
        }
        if (isAnimating()) {
            return true;
        }
        // A tap on a note's icon opens the note (a translate note its translations); on marked
        // text, the selection popup for the mark.
        StressArea stressArea = readerDynamicSDK.getSDKInteractiveManager().isOverStressIcon(selPoint, STRESS_ICON_SPACE);
        if (stressArea != null) {
            if (stressArea.stress.getStressType() == Stress.StressType.TranslateNote) {
                readerPopupService.showTranslatePopup(stressArea);
            } else {
                readerPopupService.showNotePanel(stressArea);
            }
            return true;
        }
        Stress stress = readerDynamicSDK.getSDKInteractiveManager().clickBookStress(selPoint);
        if (stress != null) {
            showSelectionPopup(stress);
            return true;
        }
        if (clickInteractive(selPoint)) {
            return true;
        }
        int width = configServiceSDK.getScreenWidth();
        if (selPoint.x < width / 3) {
            turnPage(false, selPoint);
        } else if (selPoint.x > width * 2 / 3) {
            turnPage(true, selPoint);
        } else {
            readerPopupService.showPopup(MenuPopup.ID);
        }
        return true;
    }

    @Override
    public void onLongPress(Point downPoint) {
        if (readerPopupService.isPopupShowing() || isAnimating()) {
            return;
        }
        SDKPageSelectionManager selectionManager = readerDynamicSDK.getSDKPageSelectionManager();
        if (selectionManager.initSelection(downPoint)) {
            selecting = true;
            getReadAreaManager().repaint();
        }
    }

    /**
     * The selection made by a long press gets its popup.
     */
    @Override
    public void onReleaseLongPress(Point upPoint) {
        if (selecting) {
            showSelectionPopup(readerDynamicSDK.getSDKPageSelectionManager().getSelectionStress());
        }
    }

    /**
     * The popup is placed once laid out, when its size is known.
     */
    private void showSelectionPopup(Stress stress) {
        final SelectionPopup selectionPopup = (SelectionPopup) readerPopupService.getPopupById(SelectionPopup.ID);
        selectionPopup.setBookStress(stress);
        readerPopupService.showPopup(SelectionPopup.ID);
        readerPopupService.getRelativeLayout().post(new Runnable() {
            @Override
            public void run() {
                selectionPopup.followSelectionCoordinate();
            }
        });
    }

    @Override
    public void onMoveLongPress(Point movePoint) {
        moveSelection(movePoint);
    }

    private void moveSelection(Point point) {
        readerDynamicSDK.getSDKPageSelectionManager().moveSelection(SelectionPage.SelectionCurrentPage, point);
        getReadAreaManager().repaint();
    }

    /**
     * A finger moved off its down point: a drag begins there (or a selection grows).
     */
    @Override
    public boolean onPress(Point selPoint) {
        if (selecting) {
            // A cursor is dragged: the other end of the selection stays.
            readerDynamicSDK.getSDKPageSelectionManager().sureFixPosition(selPoint);
            moveSelection(selPoint);
            return true;
        }
        if (readerPopupService.isPopupShowing() || isAnimating()) {
            return true;
        }
        pressPoint = new Point(selPoint);
        animationProvider = getAnimationProvider();
        if (animationProvider != null) {
            animationProvider.startManualScrolling(selPoint.x, selPoint.y);
        }
        return true;
    }

    /**
     * The page follows the finger, unless there is no page on the side it is dragged toward.
     */
    @Override
    public boolean onMove(Point move) {
        if (selecting) {
            moveSelection(move);
            return true;
        }
        if (pressPoint == null || animationProvider == null) {
            return true;
        }
        boolean forward = move.x < pressPoint.x;
        if (sdkPageManager.isPageEnd(forward)) {
            animationProvider.scrollTo(pressPoint.x, pressPoint.y);
        } else {
            animationProvider.scrollTo(move.x, move.y);
        }
        getReadAreaManager().refresh();
        return true;
    }

    /**
     * The end of a drag turns to the page it went toward, when there is one.
     */
    @Override
    public void onRelease(Point down) {
        if (selecting) {
            showSelectionPopup(readerDynamicSDK.getSDKPageSelectionManager().getSelectionStress());
            return;
        }
        if (pressPoint == null) {
            return;
        }
        boolean forward = down.x < pressPoint.x;
        boolean turn = down.x != pressPoint.x && hasPage(forward);
        pressPoint = null;
        if (animationProvider == null) {
            if (turn) {
                shiftPage(forward);
            }
        } else {
            animationProvider.releaseScrolling(down, turn);
        }
        getReadAreaManager().refresh();
    }

    @Override
    public void onDoubleClick(Point point) {
    }

    /**
     * Draws one frame of the turn; when an automatic turn ends, the page it went to becomes the
     * current one. False when there is nothing to animate, so the current page is drawn.
     */
    @Override
    public boolean onDrawPageAnimation(Canvas canvas) {
        AnimationProvider provider = animationProvider;
        if (provider == null) {
            return false;
        }
        AnimationProvider.Mode mode = provider.getMode();
        if (mode == AnimationProvider.Mode.NoScrolling) {
            return false;
        }
        if (mode.auto) {
            provider.doStep();
            if (provider.getMode() == AnimationProvider.Mode.NoScrolling) {
                if (mode != AnimationProvider.Mode.CancelScrolling) {
                    shiftPage(mode == AnimationProvider.Mode.AutoScrollingForward);
                }
                return false;
            }
            getReadAreaManager().refresh();
        }
        provider.draw(canvas);
        return true;
    }

    @Override
    public void onDraw(Canvas canvas, Bitmap sliderBitmap) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStop() {
    }

    /**
     * The reader is left: the SDK forgets the book, so opening it again starts the reader anew.
     */
    @Override
    public boolean onExit(SDKReaderExitInfo sdkReaderExitInfo) {
        ReaderSDK.getInstance().clear();
        return true;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
    }

    @Override
    public void onBookParseStart() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getMenuPopup().setBookParseStart();
            }
        });
    }

    /**
     * A book whose parse can't be set up (a refused licence, a file the parser can't read) is
     * reported, and leaving the message leaves the reader.
     */
    @Override
    public void onBookInitFinish(boolean initBookParseInfo, String message) {
        if (!initBookParseInfo) {
            ((ReaderActivity) activity).showErrorMessage("这本书无法打开" + message);
        }
    }

    @Override
    public void onBookCatalogParseFinish(final SDKCatalogManager catalogManager) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getMenuPopup().setBookCatalogList(catalogManager.getCatalogList());
            }
        });
    }

    @Override
    public void onBookPartParseFinish() {
    }

    @Override
    public void onBookParseFinish() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getMenuPopup().setBookParseFinish();
            }
        });
    }

    @Override
    public void onBookImageParseFinish(List<Long> imageBlockIndexList, Map<Long, Integer> imageBlockIndexMap) {
        Global.mImageBlockIndexList = imageBlockIndexList;
        Global.mImageBlockIndexMap = imageBlockIndexMap;
    }

    @Override
    public void onRequestPermissionsResult(int resquestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Back closes an open popup, else leaves the reader; the menu key opens and closes the menu.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (readerPopupService.isPopupShowing()) {
                readerPopupService.hideAllPopup();
            } else {
                new ExitReaderService(activity, readerDynamicSDK).exitReader();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (readerPopupService.isPopupShowing()) {
                readerPopupService.hideAllPopup();
            } else {
                readerPopupService.showPopup(MenuPopup.ID);
            }
            return true;
        }
        return false;
    }
}
