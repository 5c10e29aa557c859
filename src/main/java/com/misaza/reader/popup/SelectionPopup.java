/*
 * Shows a floating action panel over the current text selection or an existing stress, and turns
 * button taps into stress changes through readerDynamicSDK. initUI inflates the layout, caches
 * view ids by name, builds the colour swatches and parallel per-button lists, then installs a
 * layout listener that moves the panel when the soft keyboard opens or closes. Callers set the
 * stress with setBookStress before show, which refreshes labels, the link button, colour marks and
 * the note editor. Taps go through onClick, and hide flushes pending work. bookStress, needSave
 * and mNeedSaveNote are shared across these steps: show resets needSave, and hide reads both
 * flags.
 */
package com.misaza.reader.popup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.base.service.android.AndroidAppService;
import com.misaza.lovelyreader.tre.ui.WebViewActivity;
import com.misaza.lovelyreader.tre.util.Utils;
import com.misaza.reader.sdk.HttpUtilService;
import com.misaza.reader.sdk.ReaderPageStyle;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.Stress.StressType;
import com.jalnoto.trecorelib.util.DipUtils;
import com.jalnoto.trecorelib.util.LogUtils;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionPopup extends PopupPanel {

    /**
     * Identifier handed to PopupPanel in the constructor.
     */
    public static final String ID = "SelectionPopup";

    /**
     * Colour swatch view and drawable currently drawn with the thick stroke that marks the chosen
     * background. A new colour pick removes that stroke before marking its own swatch, and
     * updateStressColorSelectionStatusPanel resets and recomputes both on each show.
     */
    private View previousColorSelectionView = null;
    private GradientDrawable previousColorSelectionDrawable = null;

    /**
     * View ids resolved by name in initUI through AndroidAppService. They stay 0 until initUI
     * runs, and onClick compares a clicked view's id against them.
     */
    private int openWebId;
    private int openWebTextId;

    private int selectionPanelWaveId;
    private int selectionPanelLineId;
    private int selectionPanelStressId;
    private int selectionPanelLineTextId;
    private int selectionPanelWaveTextId;
    private int selectionPanelStressTextId;

    private int selectionPanelLineImageId;
    private int selectionPanelWaveImageId;
    private int selectionPanelStressImageId;

    private int selectionPanelLineImageResourceId;
    private int selectionPanelWaveImageResourceId;
    private int selectionPanelStressImageResourceId;

    private int selectionPanelLineDeleteImageResourceId;
    private int selectionPanelWaveDeleteImageResourceId;
    private int selectionPanelStressDeleteImageResourceId;

    private int selectionPanelNoteId;
    private int selectionPanelNoteTextId;
    private int selectionPanelNoteImageId;
    private int selectionPanelNoteImageResourceId;
    private int selectionPanelNoteDeleteImageResourceId;

    private int selectionPanelTranslateId;
    private int selectionPanelTranslateTextId;
    private int selectionPanelTranslateImageId;
    private int selectionPanelTranslateImageResourceId;
    private int selectionPanelTranslateDeleteImageResourceId;

    private int selectionPanelBaiduId;
    private int selectionPanelBaiduTextId;
    private int selectionPanelBaiduImageId;

    private int selectionPanelShareId;
    private int selectionPanelShareTextId;
    private int selectionPanelShareImageId;
    private int selectionPanelShareImageResourceId;
    private int selectionPanelShareDeleteImageResourceId;

    /**
     * Stress the panel acts on. It may be the SDK's live selection stress; handleStress, the
     * translate branch and the colour listener replace it with a newly made stress the first time
     * the selection becomes a mark.
     */
    private Stress bookStress;
    /**
     * Set when a mark type changes, so that hide pushes bookStress to the cloud. show clears it,
     * and deleting a mark clears it.
     */
    private boolean needSave;

    /**
     * Parallel lists indexed by 0-based colour position: drawable, swatch view and the swatch's
     * parent button. Each swatch's tag is that index, so a click finds its drawable and view by
     * tag.
     */
    private List<GradientDrawable> gradientDrawableList;
    private List<View> colorButton;
    private List<View> colorParentButton;
    private Map<String, View> colorButtonMap;

    private AndroidAppService androidAppService;

    private LinearLayout llNote;
    private EditText etNote;
    private TextView tvNote;
    /**
     * True while the note editor is open. hide then calls saveNote, which clears it again whether
     * or not anything was saved.
     */
    private boolean mNeedSaveNote = false;

    /**
     * stressTypeList, functionTextList and imageResourceId are parallel by position. Entry i holds
     * the type key, default label and default icon of the i-th button, in the order line, wave,
     * stress, note, translate, the literal 12 for the search button, then share.
     */
    private List<Integer> stressTypeList;
    private List<String> functionTextList;
    /**
     * Keyed by stress type value and filled by initButton, so updatePanelText can find a button's
     * label and icon from bookStress's type.
     */
    private Map<Integer, TextView> functionTextMap = new HashMap<>();
    private Map<Integer, ImageView> functionImageMap = new HashMap<>();
    /**
     * Seven slots, one for each name in imageResourceName; adding a button without raising this
     * size would overflow the array in initUI's loop.
     */
    private int[] imageResourceId = new int[7];
    /**
     * Delete-state icon ids, keyed by the same type values as the two maps above.
     */
    private Map<Integer, Integer> imageDeleteResourceIdMap = new HashMap<>();

    /**
     * Last keyboard state seen by the layout listener. mHeightDifference is how much shorter the
     * visible frame was than the screen at that moment, and followSelectionCoordinate lifts the
     * panel by it.
     */
    private boolean mIsSoftKeyboardShowing;
    private int mHeightDifference;

    public SelectionPopup(ReaderPopupService readerPopupService) {
        super(ID, readerPopupService);
    }

    @Override
    public void initUI(RelativeLayout relativeLayout) {
        // Layout, ids and drawables are all resolved from resource names at run time, so the names
        // used here must match the layout and drawable files.
        androidAppService = new AndroidAppService(activity);
        int selection_panelLayout = androidAppService.getLayoutResource("hy_selection_panel");
        activity.getLayoutInflater().inflate(selection_panelLayout, relativeLayout);

        int selection_text_panelId = androidAppService.getIdResource("selection_text_panel");
        // windowView is the panel root, and every later findViewById searches under it.
        windowView = relativeLayout.findViewById(selection_text_panelId);

        openWebId = androidAppService.getIdResource("openWeb");

        selectionPanelLineId = androidAppService.getIdResource("selectionPanelLine");
        selectionPanelWaveId = androidAppService.getIdResource("selectionPanelWave");
        selectionPanelStressId = androidAppService.getIdResource("selectionPanelStress");
        selectionPanelNoteId = androidAppService.getIdResource("selectionPanelNote");
        selectionPanelTranslateId = androidAppService.getIdResource("selectionPanelTranslate");
        selectionPanelBaiduId = androidAppService.getIdResource("selectionPanelBaidu");
        selectionPanelShareId = androidAppService.getIdResource("selectionPanelShare");

        // onClick compares a clicked view's id against these cached ids.
        setupButton(openWebId, windowView);
        setupButton(selectionPanelLineId, windowView);
        setupButton(selectionPanelWaveId, windowView);
        setupButton(selectionPanelStressId, windowView);
        setupButton(selectionPanelNoteId, windowView);
        setupButton(selectionPanelTranslateId, windowView);
        setupButton(selectionPanelBaiduId, windowView);
        setupButton(selectionPanelShareId, windowView);

        // Must run after windowView is set, because it finds the swatches under it and reads the
        // current page style's colour list.
        makeColorSelectionViewList();

        openWebTextId = androidAppService.getIdResource("openWebText");
        selectionPanelLineTextId = androidAppService.getIdResource("selectionPanelLineText");
        selectionPanelWaveTextId = androidAppService.getIdResource("selectionPanelWaveText");
        selectionPanelStressTextId = androidAppService.getIdResource("selectionPanelStressText");
        selectionPanelNoteTextId = androidAppService.getIdResource("selectionPanelNoteText");
        selectionPanelTranslateTextId = androidAppService.getIdResource("selectionPanelTranslateText");
        selectionPanelBaiduTextId = androidAppService.getIdResource("selectionPanelBaiduText");
        selectionPanelShareTextId = androidAppService.getIdResource("selectionPanelShareText");

        selectionPanelLineImageId = androidAppService.getIdResource("selectionPanelLineImage");
        selectionPanelWaveImageId = androidAppService.getIdResource("selectionPanelWaveImage");
        selectionPanelStressImageId = androidAppService.getIdResource("selectionPanelStressImage");
        selectionPanelNoteImageId = androidAppService.getIdResource("selectionPanelNoteImage");
        selectionPanelTranslateImageId = androidAppService.getIdResource("selectionPanelTranslateImage");
        selectionPanelBaiduImageId = androidAppService.getIdResource("selectionPanelBaiduImage");
        selectionPanelShareImageId = androidAppService.getIdResource("selectionPanelShareImage");

        // Registers each button's icon and label under its type value. The search button has no
        // StressType and uses the literal 12 as its key, which must match the 12 added to
        // stressTypeList below.
        initButton(selectionPanelLineImageId, selectionPanelLineTextId, StressType.StressLine.getValue(), windowView);
        initButton(selectionPanelWaveImageId, selectionPanelWaveTextId, StressType.StressLineWave.getValue(), windowView);
        initButton(selectionPanelStressImageId, selectionPanelStressTextId, StressType.Stress.getValue(), windowView);
        initButton(selectionPanelNoteImageId, selectionPanelNoteTextId, StressType.StressNote.getValue(), windowView);
        initButton(selectionPanelTranslateImageId, selectionPanelTranslateTextId, StressType.TranslateNote.getValue(), windowView);
        initButton(selectionPanelBaiduImageId, selectionPanelBaiduTextId, 12, windowView);
        initButton(selectionPanelShareImageId, selectionPanelShareTextId, StressType.Shared.getValue(), windowView);

        llNote = (LinearLayout) windowView.findViewById(androidAppService.getIdResource("llNote"));
        etNote = (EditText) windowView.findViewById(androidAppService.getIdResource("etNote"));
        tvNote = (TextView) windowView.findViewById(androidAppService.getIdResource("tvNote"));

        // The order here fixes the position used by functionTextList and imageResourceName, so the
        // three lists must be kept in step.
        stressTypeList = new ArrayList<>();
        stressTypeList.add(StressType.StressLine.getValue());
        stressTypeList.add(StressType.StressLineWave.getValue());
        stressTypeList.add(StressType.Stress.getValue());
        stressTypeList.add(StressType.StressNote.getValue());
        stressTypeList.add(StressType.TranslateNote.getValue());
        stressTypeList.add(12);
        stressTypeList.add(StressType.Shared.getValue());

        functionTextList = new ArrayList<>();
        functionTextList.add("直线");
        functionTextList.add("浪线");
        functionTextList.add("重点");
        functionTextList.add("笔记");
        functionTextList.add("字典");
        functionTextList.add("百度");
        functionTextList.add("分享111");

        // Follows the stressTypeList order. Each delete icon is the base name plus _delete, e.g.
        // icon_stress_line gives icon_stress_line_delete, stored under the line type.
        String[] imageResourceName = {"icon_stress_line", "icon_stress_wave", "icon_stress_stress", "icon_stress_note", "icon_stress_translate", "baidu", "icon_stress_share"};
        for (int i = 0; i < imageResourceName.length; i++) {
            String name = imageResourceName[i];
            String nameDelete = name + "_delete";
            int resourceId = androidAppService.getDrawableResource(name);
            int resourceIdDelete = androidAppService.getDrawableResource(nameDelete);
            int type = stressTypeList.get(i);
            imageResourceId[i] = resourceId;
            imageDeleteResourceIdMap.put(type, resourceIdDelete);
        }

        // Sets the default labels and icons. If bookStress is still null here, the method returns
        // before turning any button into a delete button.
        updatePanelText();

        // Parks the panel far off screen before calling show. show returns without changes while
        // bookStress is null or a bookmark, so in that case the panel stays parked.
        setPosition(-100000, -100000);
        show();

        // 监听键盘显示/隐藏，调整位置
        final int screenHeight = Utils.getScreenHeight(activity);
        mIsSoftKeyboardShowing = false;
        windowView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isSoftKeyboardShowing = false;

                // The visible frame shrinks when the soft keyboard opens. A gap over a third of
                // the screen counts as the keyboard showing, e.g. a 1920px screen with a 1000px
                // frame gives 920 > 640.
                Rect r = new Rect();
                windowView.getWindowVisibleDisplayFrame(r);

                int heightDifference = screenHeight - (r.bottom - r.top);
                if (heightDifference > (screenHeight / 3)) {
                    isSoftKeyboardShowing = true;
                }

                // Acts only when the state flips, so repeated layout passes in the same state do
                // not move the panel again.
                if ((mIsSoftKeyboardShowing && !isSoftKeyboardShowing) || (!mIsSoftKeyboardShowing && isSoftKeyboardShowing)) {
                    mIsSoftKeyboardShowing = isSoftKeyboardShowing;
                    mHeightDifference = heightDifference;
                    followSelectionCoordinate(true);
                }
            }
        });
    }

    @Override
    public void updateTheme() {

    }

    /**
     * Stores the icon and label views under the given type key, replacing any earlier entry for
     * the same key.
     */
    private void initButton(int imageid, int textId, int type, View windowView) {
        ImageView imageView = (ImageView) windowView.findViewById(imageid);
        functionImageMap.put(type, imageView);
        TextView textView = (TextView) windowView.findViewById(textId);
        functionTextMap.put(type, textView);
    }

    /**
     * Placement without keyboard adjustment; showNotepad uses it after the editor opens.
     */
    public void followSelectionCoordinate() {
        followSelectionCoordinate(false);
    }

    /**
     * Places the panel above the start cursor if it fits, otherwise below the end cursor, and
     * horizontally at the left margin or flush with the right margin. With fromKeyboardShowOrHide
     * set and the keyboard up, it also lifts the panel so the note editor clears the keyboard.
     */
    public void followSelectionCoordinate(boolean fromKeyboardShowOrHide) {
        LogUtils.debug("SelectionPopup | followSelectionCoordinate");

        if (windowView == null) {
            return;
        }

        int windowHeight = windowView.getHeight();
        int windowWidth = windowView.getWidth();

        int barHeight = 0;

        // The visible note editor adds 90dp to the 88dp bar, so placement reserves room for both.
        if (llNote != null && llNote.getVisibility() == View.VISIBLE) {
            barHeight = DipUtils.dp2px(activity, 88) + DipUtils.dp2px(activity, 90);
        } else {
            barHeight = DipUtils.dp2px(activity, 88);
        }

        // Without both cursor points or both cursor icons nothing can be placed, so the panel
        // keeps its last position.
        Point start = readerDynamicSDK.getStressStartPoint(bookStress);
        Point end = readerDynamicSDK.getStressEndPoint(bookStress);

        if (start == null || end == null) {
            return;
        }

        Bitmap peakPointupper = readerDynamicSDK.getSelectionAboveCursorIcon();
        Bitmap peakPointLower = readerDynamicSDK.getSelectionBelowCursorIcon();
        if (peakPointupper == null || peakPointLower == null) {
            return;
        }

        // Raw pixel values, unlike the dp-based barHeight.
        int buttonHeight = 80;
        int borderHeight = 20;

        int x = 0, y = 0;
        // Example: start.y 600, bar 264 and upper icon 40 give 296 > 20, so y = 600 - 264 - 40 -
        // 20 = 276. Otherwise the panel goes 15px below the lower cursor icon, or, if that would
        // run past the screen height less 15px, buttonHeight plus barHeight above the end point.
        if (start.y - barHeight - peakPointupper.getHeight() > borderHeight) {
            y = start.y - barHeight - peakPointupper.getHeight() - borderHeight;
        } else {
            if (end.y + peakPointLower.getHeight() + barHeight > configServiceSDK.getScreenHeight() - 15) {
                y = end.y - buttonHeight - barHeight;
            } else {
                y = end.y + peakPointLower.getHeight() + 15;
            }
        }

        // The split is at half the panel's own width, not the screen's. Both branches below put
        // the panel's right edge at the screen width minus the margin, e.g. width 1080, margin 30
        // and panel 600 give x = 450.
        if (start.x <= windowWidth / 2) {
            x = configServiceSDK.getLeftRigthSpace();
        } else if (start.x > windowWidth / 2) {
            // 超出屏幕右边
            if (start.x + windowWidth > configServiceSDK.getScreenWidth() - configServiceSDK.getLeftRigthSpace()) {
                x = configServiceSDK.getScreenWidth() - configServiceSDK.getLeftRigthSpace() - windowWidth;
            } else {
                x = configServiceSDK.getScreenWidth() - configServiceSDK.getLeftRigthSpace() - windowWidth;
            }
        }

        int screenHeight = Utils.getScreenHeight(activity);
        // Space between the panel's bottom and the screen bottom. If the keyboard gap is larger,
        // the panel rises by the overlap plus 10dp, e.g. screen 1920, y 1400 and bar 444 leave 76,
        // so an 800px gap lifts it by 724px plus 10dp.
        int heightFromNotePanelToScreenBottom = (screenHeight - y - barHeight);

        int move = 0;
        if (fromKeyboardShowOrHide) {
            if (mIsSoftKeyboardShowing) {
                if (heightFromNotePanelToScreenBottom < mHeightDifference) {
                    move = mHeightDifference - heightFromNotePanelToScreenBottom;
                    move = move + DipUtils.dp2px(activity, 10);
                    y = y - move;
                }
            } else {
                // move is still 0 here, so y keeps the unlifted value computed above and the panel
                // returns to its normal spot.
                y = y + move;
            }
        }

        setPosition(x, y);
        // Raised so the panel draws above its siblings in relativeLayout.
        relativeLayout.bringChildToFront(windowView);
    }

    /**
     * Only stores the stress; show must be called afterwards to refresh the views.
     */
    public void setBookStress(Stress bookStress) {
        this.bookStress = bookStress;
    }

    @Override
    public void show() {
        // A null stress or a bookmark gets no panel, and the views stay as they were.
        if (bookStress == null || bookStress.getStressType() == StressType.BookMark) {
            return;
        }

        // Each show starts with nothing pending for the cloud; earlier pending changes were
        // flushed by hide.
        needSave = false;

        updateOpenWeb();
        updatePanelText();
        updateStressColorSelectionStatusPanel();

        windowView.setVisibility(View.VISIBLE);
        relativeLayout.bringChildToFront(windowView);

        // A note stress opens the editor pre-filled with its comment. Any other type closes the
        // editor.
        String note = bookStress.getCommentContent();
        if (bookStress.getStressType() == StressType.StressNote) {
            showNotepad(note);
        } else {
            hideNotepad();
        }
    }

    @Override
    public void hide() {
        // Hides and parks the panel off screen, then flushes: needSave sends the stress to the
        // cloud, and mNeedSaveNote runs saveNote, which stores only non-empty text.
        windowView.setVisibility(View.INVISIBLE);
        setPosition(-10000, -10000);

        if (needSave) {
            readerDynamicSDK.saveStressToCloud(bookStress);
        }

        if (mNeedSaveNote) {
            saveNote(bookStress);
        }

        hideNotepad();
    }

    /**
     * The first time the live selection becomes a mark, the SDK builds a new stress from it and
     * adds it to the page and memory, and bookStress switches to that object; later calls only
     * change the type. A note opens an empty editor and leaves the cloud write to saveNote, while
     * every other type is queued for hide through needSave.
     */
    private void handleStress(StressType stressType) {
        if (bookStress == readerDynamicSDK.getSelectionBookStress()) {
            bookStress = readerDynamicSDK.makeBookStressFromSelection(stressType);
            readerDynamicSDK.addCurrentPageAndMemory(bookStress);
        }

        bookStress.setStressType(stressType);

        if (stressType == StressType.StressNote) {
            showNotepad("");
        } else {
            needSave = true;
        }
    }

    /**
     * First resets every button to its default label and icon by position. Then, for a saved
     * stress, it turns the button of that stress's own type into a delete button, e.g. a saved
     * wave stress gets the delete label and icon_stress_wave_delete.
     */
    private void updatePanelText() {
        int size = stressTypeList.size();

        for (int i = 0; i < size; i++) {
            int textId = stressTypeList.get(i);

            ImageView imageView = functionImageMap.get(textId);
            if (imageView != null) {
                int imageId = imageResourceId[i];
                imageView.setImageResource(imageId);
            }
            TextView textView = functionTextMap.get(textId);
            String str = functionTextList.get(i);
            textView.setText(str);

        }

        // The live selection is not yet a saved mark, so no button becomes a delete button.
        if( bookStress == null || bookStress ==  readerDynamicSDK.getSelectionBookStress() ) {
            return;
        }

        int type = bookStress.getStressType().getValue();
        TextView textView = functionTextMap.get(type);
        if( textView != null ){
            textView.setText("删除");
        }
        ImageView imageView = functionImageMap.get(type);
        if( imageView != null ) {
            int resID = imageDeleteResourceIdMap.get(type);
            imageView.setImageResource(resID);
        }
    }

    /**
     * The link button is hidden first and shown only when HttpUtilService judges the trimmed text
     * a hyperlink. Null or blank text leaves it hidden.
     */
    private void updateOpenWeb() {
        View openWebButton = windowView.findViewById(openWebId);
        openWebButton.setVisibility(View.GONE);

        String text = bookStress.getContent();
        if (text != null) {
            text = text.trim();
            if (!text.isEmpty()) {
                HttpUtilService httpUtilService = new HttpUtilService();
                if (httpUtilService.isHyperlink(text)) {
                    openWebButton.setVisibility(View.VISIBLE);
                } else {
                    openWebButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void makeColorSelectionViewList() {
        // 初始化按钮颜色选择
        colorButton = new ArrayList<>();
        colorParentButton = new ArrayList<>();
        colorButtonMap = new HashMap<String, View>();

        // Both "more" views only show a toast and change nothing.
        String resourceId = "button_color_more";
        int getColorButtonResourceId = androidAppService.getIdResource(resourceId);
        View buttonColorMoreview = windowView.findViewById(getColorButtonResourceId);

        resourceId = "color_more";
        int colorMoreviewButtonResourceId = androidAppService.getIdResource(resourceId);
        View moreview = windowView.findViewById(colorMoreviewButtonResourceId);

        // 设置空的点击监听
        View.OnClickListener nullClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast toast = Toast.makeText(activity, "下一版增加更多颜色选择！", Toast.LENGTH_LONG);
                toast.show();
            }
        };

        moreview.setOnClickListener(nullClickListener);
        buttonColorMoreview.setOnClickListener(nullClickListener);

        // 响应按钮点击的委托函数
        gradientDrawableList = new ArrayList<>();
        // With no colour list in the page style, the three colour lists stay empty.
        ReaderPageStyle currentReaderPageStyle = configServiceSDK.getCurrentReaderPageStyle();
        if (currentReaderPageStyle.textSelectedBackgroundColorList != null) {
            int colorCount = currentReaderPageStyle.textSelectedBackgroundColorList.size();
            String name = "color_";
            // Swatches are named color_1, color_2, and so on, and their parents button_1,
            // button_2, and so on. Each pair gets the 0-based tag i - 1 and the same listener, so
            // tapping either one picks the same colour.
            for (int i = 1; i <= colorCount; i++) {
                resourceId = name + i;
                getColorButtonResourceId = androidAppService.getIdResource(resourceId);
                View colorItemView = windowView.findViewById(getColorButtonResourceId);

                resourceId = "button_" + i;
                colorMoreviewButtonResourceId = androidAppService.getIdResource(resourceId);
                View buttonView = windowView.findViewById(colorMoreviewButtonResourceId);

                // 按钮点击委托
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag is the 0-based colour index. It is stored on the stress as a
                        // decimal string, e.g. the third swatch saves "2", which
                        // updateStressColorSelectionStatusPanel later matches.
                        Integer index = (Integer) view.getTag();

                        // Picking a colour on the live selection first makes it a Stress mark,
                        // like handleStress but without setting needSave. The colour change is
                        // written to the local database, not to the cloud.
                        if (bookStress == readerDynamicSDK.getSelectionBookStress()) {
                            bookStress = readerDynamicSDK.makeBookStressFromSelection(StressType.Stress);
                            bookStress.setStressType(StressType.Stress);
                            readerDynamicSDK.addCurrentPageAndMemory(bookStress);
                        }
                        bookStress.setBackground(index.toString());
                        readerDynamicSDK.repaint();
                        readerDynamicSDK.saveStressToLocalDB(bookStress);

                        // The drawable is shared with updateStressColorSelectionStatusPanel, which
                        // set its fill. Here it gets a 5px stroke and a corner radius of half the
                        // view's width.
                        GradientDrawable gradientDrawable = gradientDrawableList.get(index);
                        gradientDrawable.setStroke(5, Color.parseColor("#E1E1E1"));
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
                        gradientDrawable.setCornerRadius(view.getWidth() / 2);
                        gradientDrawable.setAlpha(150);

                        View colorView = colorButton.get(index);
                        colorView.setBackground(gradientDrawable);

                        // 清除以往的选择
                        if (previousColorSelectionDrawable != null) {
                            previousColorSelectionDrawable.setStroke(0, Color.parseColor("#E1E1E1"));
                            previousColorSelectionView.setBackground(previousColorSelectionDrawable);
                        }

                        // Remembered so the next pick can remove this stroke.
                        previousColorSelectionDrawable = gradientDrawable;
                        previousColorSelectionView = colorView;
                    }
                };

                colorButton.add(colorItemView);
                colorParentButton.add(buttonView);
                colorItemView.setTag(i - 1);
                buttonView.setTag(i - 1);

                colorItemView.setOnClickListener(clickListener);
                buttonView.setOnClickListener(clickListener);

                // Empty drawable at index i - 1; updateStressColorSelectionStatusPanel sets its
                // colour on each show.
                GradientDrawable findGradientDrawable = new GradientDrawable();
                gradientDrawableList.add(findGradientDrawable);
            }
        }
    }

    /**
     * Repaints every swatch with its page-style colour and no stroke, then strokes the one whose
     * index or colour name matches bookStress's background. For example, a background of "1" and
     * the second entry of the name list both select index 1.
     */
    private void updateStressColorSelectionStatusPanel() {
        previousColorSelectionView = null;
        previousColorSelectionDrawable = null;

        ReaderPageStyle currentReaderPageStyle = configServiceSDK.getCurrentReaderPageStyle();

        // With no colour list there is nothing to mark. Otherwise this assumes that
        // makeColorSelectionViewList built a button and a drawable for every entry.
        if (currentReaderPageStyle.textSelectedBackgroundColorList == null) {
            return;
        }
        int colorCount = currentReaderPageStyle.textSelectedBackgroundColorList.size();
        for (int i = 0; i < colorCount; i++) {
            View itemcolorButton = colorButton.get(i);
            com.misaza.reader.sdk.Color color = currentReaderPageStyle.textSelectedBackgroundColorList.get(i);
            // Expects the name list to be at least as long as the colour list.
            String colorString = currentReaderPageStyle.textSelectedBackgroundColorNameList.get(i);
            GradientDrawable gradientDrawable = gradientDrawableList.get(i);

            gradientDrawable.setStroke(0, Color.parseColor("#E1E1E1"));
            gradientDrawable.setColor(color.rgb());
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
            // getWidth is 0 before the view has been laid out, so the corners stay square until a
            // later show.
            gradientDrawable.setCornerRadius(itemcolorButton.getWidth() / 2);
            gradientDrawable.setAlpha(150);

            String key = String.valueOf(i);
            String background = bookStress.getBackground();

            if (key.equalsIgnoreCase(background) || colorString.equalsIgnoreCase(background)) {
                gradientDrawable.setStroke(5, Color.parseColor("#E1E1E1"));

                previousColorSelectionView = itemcolorButton;
                previousColorSelectionDrawable = gradientDrawable;
            }

            itemcolorButton.setBackground(gradientDrawable);
        }
    }

    /**
     * The link button works for any user. Every other button needs a logged-in user: an SDK user
     * id of "-1" shows the login dialog and returns without any change.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == openWebId) {
            String url = bookStress.getContent();
            if (url != null) {
                url = url.trim();
                if (url != "") {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(i);
                }
            }
        } else if ("-1".equalsIgnoreCase(readerDynamicSDK.getUserId())) {
            readerPopupService.showUnLoginDialog();
            return;
        } else {
            // For line, wave, note and translate, tapping the button of the stress's current type
            // deletes it from memory and the cloud and hides the panel. Tapping a different type
            // converts the stress to that type.
            if (id == selectionPanelLineId) {
                if (bookStress.getStressType() == StressType.StressLine) {
                    readerDynamicSDK.deleteStressFromMemory(bookStress);
                    readerDynamicSDK.deleteStressFromCloud(bookStress);
                    needSave = false;
                    readerPopupService.hideCurrentPopup();
                } else {
                    handleStress(StressType.StressLine);
                    updatePanelText();
                }

                readerPopupService.reLoadNoteList();
            } else if (id == selectionPanelWaveId) {
                if (bookStress.getStressType() == StressType.StressLineWave) {
                    readerDynamicSDK.deleteStressFromMemory(bookStress);
                    readerDynamicSDK.deleteStressFromCloud(bookStress);
                    needSave = false;
                    readerPopupService.hideCurrentPopup();
                } else {
                    handleStress(StressType.StressLineWave);
                    updatePanelText();
                }

                readerPopupService.reLoadNoteList();
            } else if (id == selectionPanelStressId) {
                // This button deletes only a saved Stress mark. On the live selection it always
                // creates a new mark, even if the selection stress already has type Stress.
                boolean needHandleStress = true;

                if (bookStress != readerDynamicSDK.getSelectionBookStress()) {
                    if (bookStress.getStressType() == StressType.Stress) {
                        readerDynamicSDK.deleteStressFromMemory(bookStress);
                        readerDynamicSDK.deleteStressFromCloud(bookStress);
                        needHandleStress = false;
                        needSave = false;
                        readerPopupService.hideCurrentPopup();
                    }

                }
                if (needHandleStress) {
                    handleStress(StressType.Stress);
                    updatePanelText();
                }

                readerPopupService.reLoadNoteList();
            } else if (id == selectionPanelNoteId) {
                if (bookStress.getStressType() == StressType.StressNote) {
                    readerDynamicSDK.deleteStressFromMemory(bookStress);
                    readerDynamicSDK.deleteStressFromCloud(bookStress);
                    // Deleting a note clears the pending note save instead of needSave.
                    mNeedSaveNote = false;
                    readerPopupService.hideCurrentPopup();

                    readerPopupService.reLoadNoteList();
                } else {
                    handleStress(StressType.StressNote);
                    updatePanelText();
                }
            } else if (id == selectionPanelTranslateId) {
                if (bookStress.getStressType() == StressType.TranslateNote) {
                    readerDynamicSDK.deleteStressFromMemory(bookStress);
                    readerDynamicSDK.deleteStressFromCloud(bookStress);
                    needSave = false;
                    readerPopupService.hideCurrentPopup();
                } else {
                    // Converts like handleStress but without setting needSave, then hands the
                    // stress to the translate popup.
                    if (bookStress == readerDynamicSDK.getSelectionBookStress()) {
                        bookStress = readerDynamicSDK.makeBookStressFromSelection(StressType.TranslateNote);
                        readerDynamicSDK.addCurrentPageAndMemory(bookStress);
                    }

                    bookStress.setStressType(StressType.TranslateNote);
                    updatePanelText();
                    readerPopupService.hideCurrentPopup();
                    readerPopupService.showTranslatePopup(bookStress);
                }
            } else if (id == selectionPanelBaiduId) {
                // Searches the URL-encoded selected text in the in-app web view, with its local
                // button turned off.
                String naviUrl = "https://m.baidu.com/from=1013672a/s?word=" + Uri.encode(bookStress.getContent());

                Intent intent = new Intent(activity, WebViewActivity.class);

                intent.putExtra("show_local_button", false);
                intent.putExtra("url", naviUrl);
                activity.startActivity(intent);

                readerDynamicSDK.stopSelection();
                readerDynamicSDK.repaint();
                readerPopupService.hideCurrentPopup();
            } else if (id == selectionPanelShareId) {
                // Hides the panel first. Empty text opens no share panel, and only a successful
                // share shows a toast.
                readerPopupService.hideCurrentPopup();
                String content = bookStress.getContent();

                LogUtils.debug("content = " + content);

                if (!TextUtils.isEmpty(content)) {
                    ShareAction shareAction = new ShareAction(activity);
                    shareAction.withText(content).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.show("分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    }).open();
                }
            }
            // Every logged-in branch ends by stopping the selection and calling repaintALL.
            readerDynamicSDK.stopSelection();
            readerDynamicSDK.repaintALL();
        }
    }

    /**
     * Opens the editor, marks a note save as pending and moves the panel, because the editor adds
     * height. The save label's listener saves whatever bookStress holds at the moment of the
     * click.
     */
    private void showNotepad(String note) {
        LogUtils.debug("SelectionPopup | showNotepad | note = " + note);

        llNote.setVisibility(View.VISIBLE);
        mNeedSaveNote = true;

        etNote.setText(note);
        tvNote.setText("保存");

        tvNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNote(bookStress);
            }
        });

        // The keyboard opens only for a new, empty note.
        if (TextUtils.isEmpty(note)) {
            etNote.requestFocus();
            showSoftKeyword(activity, etNote);
        }

        followSelectionCoordinate();
    }

    /**
     * Leaves mNeedSaveNote unchanged.
     */
    private void hideNotepad() {
        LogUtils.debug("SelectionPopup | hideNotepad");

        llNote.setVisibility(View.GONE);
        etNote.setText("");
        tvNote.setText("");
    }

    /**
     * Blank text saves nothing but still clears the pending flag, so a note that is opened and
     * left empty is dropped when the panel hides. Non-empty text is written to the given stress as
     * a StressNote, then the field bookStress is sent to the cloud; both refer to the same object
     * when called from hide or from the save label.
     */
    private void saveNote(Stress bookStress) {
        LogUtils.debug("SelectionPopup | saveNote");

        String comment = etNote.getText().toString();
        if (!TextUtils.isEmpty(comment)) {
            llNote.setVisibility(View.GONE);

            etNote.setText("");
            tvNote.setText("");

            readerPopupService.hideCurrentPopup();
            readerDynamicSDK.stopSelection();

            etNote.clearFocus();
            hideSoftKeyword(activity, etNote);
            bookStress.setCommentContent(comment);
            bookStress.setStressType(StressType.StressNote);

            readerDynamicSDK.saveStressToCloud(this.bookStress);

            readerPopupService.reLoadNoteList();

            ToastUtils.show("保存成功");
        }

        mNeedSaveNote = false;
    }
}
