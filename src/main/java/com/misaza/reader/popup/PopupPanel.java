package com.misaza.reader.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.base.service.android.AndroidAppService;
import com.misaza.reader.sdk.ConfigServiceSDK;
import com.misaza.reader.sdk.ReaderDynamicSDK;
import com.misaza.reader.sdk.ResultListener;
import com.misaza.reader.sdk.SDKStyleService;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.StressArea;

/**
 * Base of the reader's popups. ReaderPopupService makes each one by its id, calls initUI with the
 * reader's layout once, then show, hide and updateTheme. initUI inflates the popup into that
 * layout and sets windowView to the view that show and hide move.
 */
public abstract class PopupPanel implements View.OnClickListener {

    protected final String id;
    protected ReaderPopupService readerPopupService;
    protected Activity activity;
    protected RelativeLayout relativeLayout;
    protected ReaderDynamicSDK readerDynamicSDK;
    protected ConfigServiceSDK configServiceSDK;
    protected SDKStyleService sdkStyleService;
    protected View windowView;

    public PopupPanel(String id, ReaderPopupService readerPopupService) {
        this.id = id;
        this.readerPopupService = readerPopupService;
        this.activity = readerPopupService.getActivity();
        this.relativeLayout = readerPopupService.getRelativeLayout();
        this.readerDynamicSDK = readerPopupService.getReaderDynamicSDK();
        this.configServiceSDK = ReaderPopupService.getConfigServiceSDK();
        this.sdkStyleService = readerPopupService.getSdkStyleService();
    }

    public String getId() {
        return id;
    }

    public void setConfigServiceSDK(ConfigServiceSDK configServiceSDK) {
        this.configServiceSDK = configServiceSDK;
    }

    public void setReaderDynamicSDK(ReaderDynamicSDK readerDynamicSDK) {
        this.readerDynamicSDK = readerDynamicSDK;
    }

    public abstract void initUI(RelativeLayout relativeLayout);

    public abstract void show();

    public abstract void hide();

    public abstract void updateTheme();

    @Override
    public void onClick(View v) {
    }

    /**
     * True from show until hide has made windowView invisible.
     */
    public boolean isShowing() {
        return windowView != null && windowView.getVisibility() == View.VISIBLE;
    }

    /**
     * Moves windowView to (x, y) in the reader's layout; hidden popups park at -10000, -10000.
     */
    protected void setPosition(int x, int y) {
        if (windowView != null) {
            windowView.setX(x);
            windowView.setY(y);
        }
    }

    /**
     * The drawable of the current theme for a base name (see ReaderPopupService
     * getResourceNameByStyle), with its bounds set for setCompoundDrawables.
     */
    protected Drawable getDrawable(String drawableName, AndroidAppService androidAppService) {
        String resourceName = readerPopupService.getResourceNameByStyle(drawableName);
        Drawable drawable = ContextCompat.getDrawable(activity, androidAppService.getDrawableResource(resourceName));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    protected void saveStressToCloud(Stress stress) {
        readerDynamicSDK.getSDKStressMemoryManager().saveStressToCloud(stress, null);
    }

    protected void deleteStressFromCloud(Stress stress, ResultListener resultListener) {
        readerDynamicSDK.getSDKStressMemoryManager().deleteStressFromCloud(stress, resultListener);
    }

    /**
     * Where a popup of this size goes by a stress: by the rect of its note icon (see
     * makePopupPositionByRect), below it when there is room.
     */
    protected Point makePoputPosition(int width, int height, ImageView arrowBottom, ImageView arrowTop, StressArea stressArea) {
        return makePopupPositionByRect(height, width, arrowBottom, arrowTop, stressArea.rect, true);
    }

    /**
     * Where a popup of this size (its arrows aside) goes by rect: below it with the top arrow when
     * hasSelectEnd and there is room below, else above it with the bottom arrow, below when there
     * is no room above; within the screen's side margins, the arrow pointing at rect's middle.
     */
    protected Point makePopupPositionByRect(int height, int width, ImageView arrowBottom, ImageView arrowTop, Rect rect, boolean hasSelectEnd) {
        ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams) arrowTop.getLayoutParams();
        boolean roomAbove = rect.top - arrowParams.height - height >= 0;
        boolean roomBelow = rect.bottom + arrowParams.height + height <= configServiceSDK.getScreenHeight();
        boolean below = !roomAbove || hasSelectEnd && roomBelow;
        ImageView arrow = below ? arrowTop : arrowBottom;
        arrowTop.setVisibility(below ? View.VISIBLE : View.GONE);
        arrowBottom.setVisibility(below ? View.GONE : View.VISIBLE);
        int space = configServiceSDK.getLeftRigthSpace();
        int x = Math.max(space, Math.min(rect.centerX() - width / 2, configServiceSDK.getScreenWidth() - space - width));
        arrowParams = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
        arrowParams.leftMargin = Math.max(0, Math.min(rect.centerX() - x - arrowParams.width / 2, width - arrowParams.width));
        arrow.setLayoutParams(arrowParams);
        int y = below ? rect.bottom : rect.top - height - arrowParams.height;
        return new Point(x, y);
    }

    protected void showSoftKeyword(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    protected void hideSoftKeyword(Activity activity, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
