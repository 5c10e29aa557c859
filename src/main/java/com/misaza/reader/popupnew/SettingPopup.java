/*
 * Builds a reader settings panel and connects its widgets to the reading SDK and to saved
 * settings. The panel covers brightness, font size, theme, typeface, line spacing, page-turn
 * animation and switching between simplified and traditional Chinese. init must run first: it
 * creates the preference helpers, inflates the layout into the host menu container, binds every
 * widget, syncs them from SharedUtils and attaches the listeners. The setters for the config
 * service, dynamic SDK, style service and typeface listener must also run before the user touches
 * the panel, because the listeners use those references directly. After that, show re-syncs the
 * widgets from stored values each time the panel opens, and updateTheme recolours the panel from
 * the current page style.
 */
package com.misaza.reader.popupnew;

import android.app.Activity;
import android.database.ContentObserver;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.base.service.android.AndroidAppService;
import com.app.base.service.android.BrightnessService;
import com.app.base.service.android.ToastService;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.reader.LineSpace;
import com.misaza.reader.PageTurningSharedPreferences;
import com.misaza.reader.TypeFaceSharedPreferences;
import com.misaza.reader.animation.AnimationType;
import com.misaza.reader.popup.ReaderPopupService;
import com.misaza.reader.sdk.ConfigServiceSDK;
import com.misaza.reader.sdk.ReaderDynamicSDK;
import com.misaza.reader.sdk.SDKStyleService;
import com.jalnoto.trecorelib.util.SharedUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Serves as the click listener only for the font-size cards and the typeface checkbox, which are
 * registered at the end of initListener. Every other widget gets its own anonymous listener.
 */
public class SettingPopup implements View.OnClickListener {

    /**
     * Default id passed on by the one-argument constructor.
     */
    public static final String ID = "SettingPopup";
    /**
     * Host layout given to init; show raises windowView to the front within it.
     */
    protected RelativeLayout relativeLayout;
    /**
     * Root of the inflated panel. It stays null until initUI finds the menu container, and hide,
     * show and showTextSize all work through it.
     */
    protected View windowView;
    /**
     * Injected through setConfigServiceSDK. It holds the live text size and line space, and
     * onClick and show check it for null before use.
     */
    protected ConfigServiceSDK configServiceSDK;
    protected Activity activity;
    protected ReaderPopupService readerPopupService;
    /**
     * Injected through setReaderDynamicSDK. It is used to reparse the book and repaint pages after
     * a setting changes.
     */
    protected ReaderDynamicSDK readerDynamicSDK;
    /**
     * Passed to PageStyleService.setReaderStyle whenever the theme radio group changes.
     */
    protected SDKStyleService sdkStyleService;
    private CheckBox box_menu_setting_light, box_menu_setting_word_right, box_menu_setting_theme_myself;

    private RelativeLayout rl_menu_setting;
    private SeekBar seekbar_menu_setting_light;

    private TextView tv_menu_setting_light_name, tv_menu_setting_word,
            tv_menu_setting_word_size, tv_menu_setting_theme,
            tv_menu_setting_typeface, tv_menu_setting_row,
            tv_menu_setting_row_size, tv_menu_setting_word_sub,
            tv_menu_setting_word_add, tv_menu_setting_page_anim, tv_menu_setting_simpleTraditionalConvert;

    private CardView card_menu_setting_word_sub, card_menu_setting_word_right, card_menu_setting_word, card_menu_setting_light_left,
            card_menu_setting_light_right;

    private RadioGroup radio_group_menu_setting_row, radio_group_page_anim, group_menu_setting_theme;

    private RadioButton radio_row_space_l1, radio_row_space_l2, radio_row_space_l3, radio_row_space_l4, radio_menu_setting_page_anim_one,
            radio_menu_setting_page_anim_two, radio_menu_setting_page_anim_three,
            radio_menu_setting_page_anim_four, radio_menu_setting_page_anim_none, radio_menu_setting_theme_one,
            radio_menu_setting_theme_two, radio_menu_setting_theme_four, radio_menu_setting_theme_five;

    /**
     * Keeps only the popup service, which is used to resolve style-specific drawable names and is
     * told when the theme changes. Widgets and SDK references arrive later through init and the
     * setters.
     */
    public SettingPopup(String id, ReaderPopupService mReaderPopupService) {
        readerPopupService = mReaderPopupService;
    }

    /**
     * Delegates to the main constructor with the default ID.
     */
    public SettingPopup(ReaderPopupService mReaderPopupServicee) {
        this(ID, mReaderPopupServicee);
    }

    /**
     * The preference helpers are created here, before initUI, so show can use them later. show,
     * hide and updateTheme all depend on this call having run.
     */
    public void init(Activity activity, RelativeLayout relativeLayout) {
        typeFaceSharedPreferences = new TypeFaceSharedPreferences(activity);
        pageTurningSharedPreferences = new PageTurningSharedPreferences(activity);
        this.activity = activity;
        this.relativeLayout = relativeLayout;
        initUI(relativeLayout);
    }

    /**
     * If the host has no rl_read_menu_content child, nothing is inflated or bound and no listeners
     * are attached.
     */
    public void initUI(RelativeLayout relativeLayout) {
        mAndroidAppService = new AndroidAppService(activity);
        RelativeLayout rl_read_menu_content = (RelativeLayout) relativeLayout.findViewById(R.id.rl_read_menu_content);
        if (rl_read_menu_content != null) {
            // Inflating with a root attaches the layout to that container and returns the
            // container itself, so the findViewById calls below search the newly attached panel.
            View view = activity.getLayoutInflater().inflate(R.layout.hy_panel_word_new, rl_read_menu_content);
            rl_menu_setting = (RelativeLayout) view.findViewById(R.id.rl_menu_setting);

            // The setting panel's root becomes the view that hide and show toggle.
            windowView = rl_menu_setting;
            // 亮度
            tv_menu_setting_light_name = (TextView) view.findViewById(R.id.tv_menu_setting_light_name);
            card_menu_setting_light_left = (CardView) view.findViewById(R.id.card_menu_setting_light_left);
            card_menu_setting_light_right = (CardView) view.findViewById(R.id.card_menu_setting_light_right);
            seekbar_menu_setting_light = (SeekBar) view.findViewById(R.id.seekbar_menu_setting_light);
            box_menu_setting_light = (CheckBox) view.findViewById(R.id.box_menu_setting_light);
            // The bar starts at the system's brightness (0 to 255), which the window follows.
            mBrightnessService = new BrightnessService(activity);
            seekbar_menu_setting_light.setProgress(mBrightnessService.getScreenBrightness());
            // 字号
            tv_menu_setting_word = (TextView) view.findViewById(R.id.tv_menu_setting_word);
            card_menu_setting_word_sub = (CardView) view.findViewById(R.id.card_menu_setting_word_sub);
            tv_menu_setting_word_sub = (TextView) view.findViewById(R.id.tv_menu_setting_word_sub);
            tv_menu_setting_word_size = (TextView) view.findViewById(R.id.tv_menu_setting_word_size);
            card_menu_setting_word = (CardView) view.findViewById(R.id.card_menu_setting_word);
            card_menu_setting_word_right = (CardView) view.findViewById(R.id.card_menu_setting_word_right);
            tv_menu_setting_word_add = (TextView) view.findViewById(R.id.tv_menu_setting_word_add);
            box_menu_setting_word_right = (CheckBox) view.findViewById(R.id.box_menu_setting_word_right);
            // 主题
            tv_menu_setting_theme = (TextView) view.findViewById(R.id.tv_menu_setting_theme);
            // 字体
            tv_menu_setting_typeface = (TextView) view.findViewById(R.id.tv_menu_setting_typeface);
            //简繁转换
            tv_menu_setting_simpleTraditionalConvert = (TextView) view.findViewById(R.id.simpleTraditionalConvert);
            group_menu_setting_theme = (RadioGroup) view.findViewById(R.id.group_menu_setting_theme);
            radio_menu_setting_theme_one = (RadioButton) view.findViewById(R.id.radio_menu_setting_theme_one);
            radio_menu_setting_theme_two = (RadioButton) view.findViewById(R.id.radio_menu_setting_theme_two);
            radio_menu_setting_theme_four = (RadioButton) view.findViewById(R.id.radio_menu_setting_theme_four);
            radio_menu_setting_theme_five = (RadioButton) view.findViewById(R.id.radio_menu_setting_theme_five);

            box_menu_setting_theme_myself = (CheckBox) view.findViewById(R.id.box_menu_setting_theme_myself);
            // 间距
            tv_menu_setting_row = (TextView) view.findViewById(R.id.tv_menu_setting_row);
            radio_group_menu_setting_row = (RadioGroup) view.findViewById(R.id.radio_group_menu_setting_row);
            radio_row_space_l1 = (RadioButton) view.findViewById(R.id.radio_row_space_l1);
            radio_row_space_l2 = (RadioButton) view.findViewById(R.id.radio_row_space_l2);
            radio_row_space_l3 = (RadioButton) view.findViewById(R.id.radio_row_space_l3);
            radio_row_space_l4 = (RadioButton) view.findViewById(R.id.radio_row_space_l4);
            tv_menu_setting_row_size = (TextView) view.findViewById(R.id.tv_menu_setting_row_size);
            // The row-size label stays hidden but keeps being updated by updateLineSpace, show and
            // the spacing listener.
            tv_menu_setting_row_size.setVisibility(View.INVISIBLE);
            //翻页动画效果
            tv_menu_setting_page_anim = (TextView) view.findViewById(R.id.tv_menu_setting_page_anim);
            radio_group_page_anim = (RadioGroup) view.findViewById(R.id.radio_group_page_anim);
            radio_menu_setting_page_anim_one = (RadioButton) view.findViewById(R.id.radio_menu_setting_page_anim_one);
            radio_menu_setting_page_anim_two = (RadioButton) view.findViewById(R.id.radio_menu_setting_page_anim_two);
            radio_menu_setting_page_anim_three = (RadioButton) view.findViewById(R.id.radio_menu_setting_page_anim_three);
            radio_menu_setting_page_anim_four = (RadioButton) view.findViewById(R.id.radio_menu_setting_page_anim_four);
            radio_menu_setting_page_anim_none = (RadioButton) view.findViewById(R.id.radio_menu_setting_page_anim_none);

            // The widgets are synced before initListener runs, so checking radios here fires no
            // listener. Initial setup therefore neither rewrites settings nor reparses the book.
            upddateThemeStatus();
            updateLineSpace();
            updateRowAnimation();
            initListener();
        }
    }

    /**
     * Maps the stored theme id to a radio button: 0, 1, 2 and 3 select buttons one, two, four and
     * five. This is the same index order the theme listener writes. Any other value leaves the
     * current selection untouched.
     */
    private void upddateThemeStatus() {
        int theme = SharedUtils.get().getConfigReadThemeId();
        switch (theme) {
            case 0:
                radio_menu_setting_theme_one.setChecked(true);
                break;
            case 1:
                radio_menu_setting_theme_two.setChecked(true);
                break;
            case 2:
                radio_menu_setting_theme_four.setChecked(true);
                break;
            case 3:
                radio_menu_setting_theme_five.setChecked(true);
                break;
            default:
                break;

        }
    }

    /**
     * Maps the stored line space to a radio button: 60 selects l1, 50 selects l2, 40 selects l3
     * and 15 selects l4. Any other value checks nothing, but the hidden label still shows the raw
     * number; for example, 40 checks l3 and sets the label to "40".
     */
    private void updateLineSpace() {
        //获取设置里的缓存值
        int spaceLine = SharedUtils.get().getLineSpace();
        switch (spaceLine) {
            case 60:
                radio_row_space_l1.setChecked(true);
                break;
            case 50:
                radio_row_space_l2.setChecked(true);
                break;
            case 40:
                radio_row_space_l3.setChecked(true);
                break;
            case 15:
                radio_row_space_l4.setChecked(true);
                break;
            default:
                break;

        }
        tv_menu_setting_row_size.setText(spaceLine + "");
    }

    /**
     * Only stored values 1 and 5 select a button, "none" and "two" respectively. Any other value
     * leaves the group as it is.
     */
    private void updateRowAnimation() {
        //获取设置里的缓存值
        int animationType = SharedUtils.get().getRowanimation();
        switch (animationType) {
            case 1:
                radio_menu_setting_page_anim_none.setChecked(true);
                break;
            case 5:
                radio_menu_setting_page_anim_two.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * Both preference helpers are created in init from the activity.
     */
    private PageTurningSharedPreferences pageTurningSharedPreferences;
    private TypeFaceSharedPreferences typeFaceSharedPreferences;

    /**
     * Attaches every widget listener. It is called once from initUI, after the widgets have been
     * synced to stored values.
     */
    private void initListener() {
        // The label's tag records the conversion state. Null means the button has never been
        // tapped, "traditionalChinese" means traditional text is on, and "simpleChinese" means
        // simplified text is on.
        tv_menu_setting_simpleTraditionalConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks repeat taps while a switch runs. Each branch enables
                // it again, and the background path does so only after loading finishes.
                tv_menu_setting_simpleTraditionalConvert.setEnabled(false);
                Object tag = tv_menu_setting_simpleTraditionalConvert.getTag();
                // A tag is present only after an earlier tap has gone through the first-time path
                // below, so from then on each tap just flips between the two scripts.
                if (tag != null) {
                    String result = (String)tag;
                    if("traditionalChinese".equalsIgnoreCase(result)) {
                        tv_menu_setting_simpleTraditionalConvert.setText("繁体转换");
                        tv_menu_setting_simpleTraditionalConvert.setTag("simpleChinese");
                        readerDynamicSDK.getSDKPageManager().setTraditionalChinese(false);
                        readerDynamicSDK.getSDKReadAreaManager().repaintAll();
                        readerDynamicSDK.getSDKReadAreaManager().repaint();
                        tv_menu_setting_simpleTraditionalConvert.setEnabled(true);
                    } else {
                        tv_menu_setting_simpleTraditionalConvert.setText("简体转换");
                        tv_menu_setting_simpleTraditionalConvert.setTag("traditionalChinese");
                        readerDynamicSDK.getSDKPageManager().setTraditionalChinese(true);
                        readerDynamicSDK.getSDKReadAreaManager().repaintAll();
                        readerDynamicSDK.getSDKReadAreaManager().repaint();
                        tv_menu_setting_simpleTraditionalConvert.setEnabled(true);
                    }
                } else {
                    // The tag is set before the dictionary loads, so the next tap takes the toggle
                    // branch. Because the button stays disabled until loading ends, that next tap
                    // cannot arrive sooner.
                    tv_menu_setting_simpleTraditionalConvert.setTag("traditionalChinese");
                    tv_menu_setting_simpleTraditionalConvert.setText("转换中请稍后...");
                    // If the SDK already holds the dictionary, conversion switches on right away
                    // and the asset is not read.
                    if(readerDynamicSDK.getSDKReaderManager().isLoadSimpleTraditionalDict()) {
                        readerDynamicSDK.getSDKPageManager().setTraditionalChinese(true);
                        readerDynamicSDK.getSDKReadAreaManager().repaintAll();
                        tv_menu_setting_simpleTraditionalConvert.setText("简体转换");
                        tv_menu_setting_simpleTraditionalConvert.setEnabled(true);
                    } else {
                        // 首次转换时在后台线程加载简繁字典
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // The whole asset is read into a single buffer sized by
                                    // available(). It is then decoded with the platform default
                                    // charset and handed to the SDK as one string.
                                    InputStream is = activity.getAssets().open("tc/data");
                                    int length = is.available();
                                    byte[] dictBytes = new byte[length];
                                    is.read(dictBytes);
                                    is.close();
                                    String str = new String(dictBytes);
                                    readerDynamicSDK.getSDKReaderManager().loadSimpleTraditionalDict(str);
                                    readerDynamicSDK.getSDKPageManager().setTraditionalChinese(true);
                                    readerDynamicSDK.getSDKReadAreaManager().repaintAll();
                                    readerDynamicSDK.getSDKReadAreaManager().repaint();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // This runs after both success and failure, so the button never
                                // stays disabled.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_menu_setting_simpleTraditionalConvert.setText("简体转换");
                                        tv_menu_setting_simpleTraditionalConvert.setEnabled(true);
                                    }
                                });
                            }
                        }.start();
                    }
                }
            }
        });

        // Maps the checked button to a style index from 0 to 3, matching upddateThemeStatus. It
        // then applies the current style to the SDK style service, repaints every page and
        // notifies the popup service. If no id matches, the current index is applied again.
        group_menu_setting_theme.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.radio_menu_setting_theme_one) {
                    PageStyleService.setCurrentreadStyleIndex(0);
                } else if (checkedId == R.id.radio_menu_setting_theme_two) {
                    PageStyleService.setCurrentreadStyleIndex(1);
                } else if (checkedId == R.id.radio_menu_setting_theme_four) {
                    PageStyleService.setCurrentreadStyleIndex(2);
                } else if (checkedId == R.id.radio_menu_setting_theme_five) {
                    PageStyleService.setCurrentreadStyleIndex(3);
                }
                ReaderPageStyle readerPageStyle = PageStyleService.getcurrentReaderStyle();
                PageStyleService.getInstance().setReaderStyle(readerPageStyle, sdkStyleService);
                readerDynamicSDK.getSDKReadAreaManager().repaintAll();
                readerPopupService.updateTheme();
            }
        });

        // The third argument is true only for changes made by the user. The progress set in initUI
        // happens before this listener is attached, so it does not trigger it.
        seekbar_menu_setting_light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Moving the bar leaves the system's brightness for the reader's own.
                if (b) {
                    // Unchecking the box also fires its own listener, which applies the bar's
                    // value, clamped to at least 1.
                    box_menu_setting_light.setChecked(false);
                }
                // With the box unchecked, a progress of 0 is applied as 1. Dragging to the far
                // left therefore sets brightness 1.
                if (!box_menu_setting_light.isChecked() && i < 1) {
                    // A window brightness of 0 would leave the screen dark.
                    i = 1;
                }
                // Brightness is applied only while the box is unchecked. A user drag has always
                // unchecked it by this point, so only changes not made by the user can be skipped
                // here.
                if (!box_menu_setting_light.isChecked()) {
                    mBrightnessService.setBrightness(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // This fires only when the checked state actually changes, including when the seekbar
        // listener unchecks the box. Unchecking with the bar at 0 applies max(0, 1) = 1.
        box_menu_setting_light.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked, the window follows the system's brightness; else the bar's.
                if (isChecked) {
                    mBrightnessService.startAutoBrightness();
                } else {
                    mBrightnessService.setBrightness(Math.max(seekbar_menu_setting_light.getProgress(), 1));
                }
            }
        });

        // Maps each spacing button to a LineSpace constant and reparses the book from the current
        // position so pages are laid out with the new spacing. The value is then read back from
        // the config service for both the label and SharedUtils, so the stored number is exactly
        // what updateLineSpace will later match. configServiceSDK must already be set, since it is
        // used here without a check.
        radio_group_menu_setting_row.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.radio_row_space_l1) {
                    configServiceSDK.setLineSpace(LineSpace.lineSpaceTooBig.getValue());
                } else if (i == R.id.radio_row_space_l2) {
                    configServiceSDK.setLineSpace(LineSpace.lineSpaceBig.getValue());
                } else if (i == R.id.radio_row_space_l3) {
                    configServiceSDK.setLineSpace(LineSpace.lineSpaceMiddle.getValue());
                } else if (i == R.id.radio_row_space_l4) {
                    configServiceSDK.setLineSpace(LineSpace.lineSpaceNone.getValue());
                }
                readerDynamicSDK.getSDKReaderManager().parseBookByCurrentPositon();
                tv_menu_setting_row_size.setText(configServiceSDK.getLineSpace() + "");
                SharedUtils.get().setLineSpace(configServiceSDK.getLineSpace());
            }
        });
        // Clearing the group reports an id of -1. Looking that id up returns null, so the guard
        // skips writing anything in that case.
        radio_group_page_anim.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton = (RadioButton) radio_group_page_anim.findViewById(i);
                if (radioButton != null && radioButton.isChecked()) {
                    if (i == R.id.radio_menu_setting_page_anim_one) {
                        // The preference stores the animation as the name string returned by
                        // getPageAnimationStr. The scroll choice also stores its numeric value in
                        // SharedUtils.
                        pageTurningSharedPreferences.setCurrentPageAnimation(getPageAnimationStr(AnimationType.ScrollAnimation));
                        SharedUtils.get().setRowAnimation(AnimationType.ScrollAnimation.getValue());
                    } else if (i == R.id.radio_menu_setting_page_anim_two) {
                        ToastService.showMsgLong(activity, "后边版本增加此功能");

                    } else if (i == R.id.radio_menu_setting_page_anim_three) {
                        pageTurningSharedPreferences.setCurrentPageAnimation(getPageAnimationStr(AnimationType.SlideAnimation));

                    } else if (i == R.id.radio_menu_setting_page_anim_four) {
                        ToastService.showMsgLong(activity, "后边版本增加此功能");
                    } else if (i == R.id.radio_menu_setting_page_anim_none) {
                        pageTurningSharedPreferences.setCurrentPageAnimation(getPageAnimationStr(AnimationType.NoneAnimation));
                    }
                }
            }

        });


        // All three views are handled by this class's onClick.
        card_menu_setting_word_sub.setOnClickListener(this);
        card_menu_setting_word_right.setOnClickListener(this);
        box_menu_setting_word_right.setOnClickListener(this);
    }

    /**
     * GONE removes the panel from layout but keeps its widget state and listeners.
     */
    public void hide() {
        windowView.setVisibility(View.GONE);
    }

    /**
     * The panel is raised above its siblings and then re-synced from stored values. Listeners are
     * attached by now, so if a stored value differs from what a group currently shows, setChecked
     * fires that group's listener; for line spacing this reparses the book.
     */
    public void show() {
        windowView.setVisibility(View.VISIBLE);
        relativeLayout.bringChildToFront(windowView);
        upddateThemeStatus();
        updateLineSpace();
        updateRowAnimation();
        typeFaceSharedPreferences.getCurrentLocalTypeFace();
        // Before the config service is injected, the size labels keep their previous text.
        if (configServiceSDK != null) {
            tv_menu_setting_word_size.setText(configServiceSDK.getTextSize() + "");
            tv_menu_setting_row_size.setText(configServiceSDK.getLineSpace() + "");
        }
    }

    /**
     * Recolours the font-size controls, then each label group, the seekbar, checkboxes and radio
     * icons, all from the current page style. It needs the widgets bound by initUI.
     */
    public void updateTheme() {
        ReaderPageStyle readerHelperNew = PageStyleService.getcurrentReaderStyle();
        card_menu_setting_word_sub.setCardBackgroundColor(readerHelperNew.typefaceSizeBgColor.rgb());
        card_menu_setting_word_right.setCardBackgroundColor(readerHelperNew.typefaceSizeBgColor.rgb());
        tv_menu_setting_word_sub.setTextColor(readerHelperNew.typefaceSizeTextColor.rgb());
        tv_menu_setting_word_add.setTextColor(readerHelperNew.typefaceSizeTextColor.rgb());
        card_menu_setting_word.setCardBackgroundColor(readerHelperNew.typefaceSizeIndexColor.rgb());
        tv_menu_setting_word_size.setTextColor(readerHelperNew.typefaceSizeIndexTextColor.rgb());

        setLeftTextColor(readerHelperNew);
        setSeekBarStyle(readerHelperNew);
        setRightTextColor(readerHelperNew);
        setCheckBoxStyle(readerHelperNew);
        setSpaceRadioStyler();
        setPageAnimStyle(readerHelperNew);
    }

    /**
     * Each radio gets a selector resolved for the current style. The first icon sits on the left,
     * the middle three on top and the last on the right. setCompoundDrawables uses each drawable's
     * existing bounds, which getDrawable sets.
     */
    private void setPageAnimStyle(ReaderPageStyle readerHelperNew) {
        radio_menu_setting_page_anim_one.setCompoundDrawables(getDrawable("selector_read_menu_setting_roll"), null, null, null);
        radio_menu_setting_page_anim_two.setCompoundDrawables(null, getDrawable("selector_read_menu_setting_updown"), null, null);
        radio_menu_setting_page_anim_three.setCompoundDrawables(null, getDrawable("selector_read_menu_setting_trans"), null, null);
        radio_menu_setting_page_anim_four.setCompoundDrawables(null, getDrawable("selector_read_menu_setting_simulation"), null, null);
        radio_menu_setting_page_anim_none.setCompoundDrawables(null, null, getDrawable("selector_read_menu_setting_sign_click"), null);
    }

    /**
     * Same scheme as the page-animation icons: left for l1, top for l2 and l3, and right for l4.
     */
    private void setSpaceRadioStyler() {
        radio_row_space_l1.setCompoundDrawables(getDrawable("selector_read_row_space_l1"), null, null, null);
        radio_row_space_l2.setCompoundDrawables(null, getDrawable("selector_read_row_space_l2"), null, null);
        radio_row_space_l3.setCompoundDrawables(null, getDrawable("selector_read_row_space_l3"), null, null);
        radio_row_space_l4.setCompoundDrawables(null, null, getDrawable("selector_read_row_space_l4"), null);
    }

    /**
     * Takes a ColorStateList from the style's resource id, so each checkbox's text colour can vary
     * with its state. Only the brightness box gets a styled button drawable.
     */
    private void setCheckBoxStyle(ReaderPageStyle readerHelperNew) {
        box_menu_setting_light.setTextColor(activity.getResources().getColorStateList(readerHelperNew.settingCheckBoxTextColorId));
        box_menu_setting_word_right.setTextColor(activity.getResources().getColorStateList(readerHelperNew.settingCheckBoxTextColorId));
        box_menu_setting_theme_myself.setTextColor(activity.getResources().getColorStateList(readerHelperNew.settingCheckBoxTextColorId));
        box_menu_setting_light.setButtonDrawable(getDrawable("selector_setting_box"));
    }

    private void setRightTextColor(ReaderPageStyle readerHelperNew) {
        tv_menu_setting_row_size.setTextColor(readerHelperNew.settingRightTextColor.rgb());
    }

    /**
     * Replaces the thumb with a style-resolved drawable and tints it SRC_ATOP, which keeps the
     * thumb's shape and recolours its pixels. The progress drawable must be a LayerDrawable with
     * at least three layers, or the cast or index fails. Layer 2 is tinted in SRC mode, which
     * replaces its pixels with the solid colour.
     */
    private void setSeekBarStyle(ReaderPageStyle readerHelperNew) {
        seekbar_menu_setting_light.setThumb(getDrawable("progress_themb"));
        Drawable progressLayer = ((LayerDrawable) seekbar_menu_setting_light.getProgressDrawable()).getDrawable(2);
        progressLayer.setColorFilter(readerHelperNew.noteConfirmTextColor.rgb(), PorterDuff.Mode.SRC);
        seekbar_menu_setting_light.getThumb();
        seekbar_menu_setting_light.getThumb().setColorFilter(readerHelperNew.noteConfirmTextColor.rgb(), PorterDuff.Mode.SRC_ATOP);
        seekbar_menu_setting_light.invalidate();
    }

    /**
     * Every row title takes the style's left-column colour.
     */
    private void setLeftTextColor(ReaderPageStyle readerHelperNew) {
        tv_menu_setting_light_name.setTextColor(readerHelperNew.settingLeftTextColor.rgb());
        tv_menu_setting_word.setTextColor(readerHelperNew.settingLeftTextColor.rgb());
        tv_menu_setting_theme.setTextColor(readerHelperNew.settingLeftTextColor.rgb());
        tv_menu_setting_typeface.setTextColor(readerHelperNew.settingLeftTextColor.rgb());
        tv_menu_setting_row.setTextColor(readerHelperNew.settingLeftTextColor.rgb());
        tv_menu_setting_page_anim.setTextColor(readerHelperNew.settingLeftTextColor.rgb());
    }

    /**
     * Font size moves one step per tap within 10 to 80. After a successful step, the book is
     * reparsed from the current position so pages re-layout, and the label is refreshed.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.card_menu_setting_word_sub) {
            // 减小文字大小
            if (null != configServiceSDK) {
                int currentSize = configServiceSDK.getTextSize();
                // A size that would drop to 9 or below is rejected: from 11 the size becomes 10,
                // but from 10 it stays at 10 and only the label is refreshed.
                if (--currentSize <= 9) {
                    showTextSize();
                } else {
                    configServiceSDK.setTextSize(currentSize);
                    readerDynamicSDK.getSDKReaderManager().parseBookByCurrentPositon();
                    showTextSize();
                }
            }
        } else if (id == R.id.card_menu_setting_word_right) {
            // 增大文字大小
            if (configServiceSDK != null) {
                int currentSize = configServiceSDK.getTextSize();
                // A size that would reach 81 or above is rejected: from 79 the size becomes 80,
                // but from 80 nothing changes.
                if (++currentSize >= 81) {
                    showTextSize();
                } else {
                    configServiceSDK.setTextSize(currentSize);
                    readerDynamicSDK.getSDKReaderManager().parseBookByCurrentPositon();
                    showTextSize();
                }
            }
        } else if (id == R.id.box_menu_setting_word_right) {
            mTypefaceListener.selectedTypeface(false);
        }
    }

    /**
     * The base name is first mapped to a style-specific name by the popup service, then turned
     * into a resource id and loaded. Bounds are set to the drawable's minimum size because
     * setCompoundDrawables draws with the existing bounds and does not measure.
     */
    private Drawable getDrawable(String drawableName) {
        String menuProgressDrawableName = readerPopupService.getResourceNameByStyle(drawableName);
        Drawable drawable = ContextCompat.getDrawable(activity, mAndroidAppService.getDrawableResource(menuProgressDrawableName));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * Both callers have already checked configServiceSDK for null. The windowView check skips the
     * update if the panel was never inflated.
     */
    private void showTextSize() {
        if (null != windowView) {
            int currentSize = configServiceSDK.getTextSize();
            tv_menu_setting_word_size.setText(String.valueOf(currentSize));
        }
    }

    /**
     * Its Handler uses the main Looper, so change callbacks run on the UI thread. onChange adds
     * nothing beyond the base call.
     */
    private ContentObserver mBrightnessObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    };

    /**
     * Provides text size and line space. It must be set before the size cards or spacing radios
     * are used.
     */
    public void setConfigServiceSDK(ConfigServiceSDK configServiceSDK) {
        this.configServiceSDK = configServiceSDK;
    }

    /**
     * Provides reparsing, repainting and the simplified/traditional Chinese dictionary. Listeners
     * use it without a null check.
     */
    public void setReaderDynamicSDK(ReaderDynamicSDK readerDynamicSDK) {
        this.readerDynamicSDK = readerDynamicSDK;
    }

    /**
     * Style target for theme changes made in the theme radio group.
     */
    public void setSdkStyleService(SDKStyleService readStyleService) {
        sdkStyleService = readStyleService;
    }

    public void setTypefaceListener(MenuPopup.TypefaceListener typefaceListener) {
        mTypefaceListener = typefaceListener;
    }

    public void currentTypeFaceTextView(String typefaceSymbol) {
    }

    /**
     * Returns the enum constant's own name for the four handled cases; for example, SlideAnimation
     * gives "SlideAnimation". Any other constant yields an empty string.
     */
    private String getPageAnimationStr(AnimationType animationType) {
        String pageAnimationStr = "";
        switch (animationType) {
            case NoneAnimation:
                pageAnimationStr = "NoneAnimation";
                break;
            case CurlAnimation:
                pageAnimationStr = "CurlAnimation";
                break;
            case ScrollAnimation:
                pageAnimationStr = "ScrollAnimation";
                break;
            case SlideAnimation:
                pageAnimationStr = "SlideAnimation";
                break;
            default:
                break;
        }
        return pageAnimationStr;
    }

    /**
     * Set through setTypefaceListener and called from onClick when the typeface checkbox is
     * tapped.
     */
    private MenuPopup.TypefaceListener mTypefaceListener;
    /**
     * Created in initUI; getDrawable uses it to turn resource names into ids.
     */
    private AndroidAppService mAndroidAppService;
    /**
     * Created in initUI. The seekbar and checkbox listeners use it to apply a manual brightness or
     * return to the system brightness.
     */
    private BrightnessService mBrightnessService;
}
