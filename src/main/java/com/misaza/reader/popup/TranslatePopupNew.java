/*
 * Shows a translation panel for the passage selected in the reader and lets the user pick which
 * translation lines become the passage's note. loadTranslate sends the selected text to
 * TranslateService. On success, work moves to the UI thread, where makeTranslateResult turns the
 * response into TranslateResultBean rows in translateTexts and hands them to the RecyclerView
 * adapter. Tapping a row toggles it and adds its text to, or removes it from,
 * bookStress.commentContent, setting isSave. hide then saves that note to the cloud for a
 * logged-in user. setStressArea must run before loading or toggling, and show must run before each
 * load, because show is the only step that empties translateTexts.
 */
package com.misaza.reader.popup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.base.service.android.AndroidAppService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.bean.TranslateResultBean;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.reader.TranslateImmediateShowSharedPreferences;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.sdk.StressArea;
import com.jalnoto.trecorelib.util.DipUtils;
import com.jalnoto.trecorelib.util.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 翻译工具条
 */
public class TranslatePopupNew extends PopupPanel {

    /**
     * Key passed to the PopupPanel constructor to identify this panel.
     */
    public static final String ID = "TranslatePopup";
    public static final String TANSLATE_ENGLISH = "1";
    /**
     * Compared with TranslateEntity.lang to pick the Chinese dictionary branch; any other lang
     * value takes the English branch.
     */
    public static final String Chinese = "0";
    private AndroidAppService androidAppService;
    private ImageView arrowTopView;
    private ImageView arrowBottomView;
    private RecyclerView rv_translate;
    private TranslateResult translateResult;
    private ImageView iv_read_translate;
    private TextView tv_translate_word;
    private CheckBox box_translate_show;
    private CardView card_read_translate_show;
    private CardView card_translate;
    /**
     * Backs the adapter through setNewData and is read by position in the row-click handler and
     * the item decoration, so its indices must match the adapter's.
     */
    private List<TranslateResultBean> translateTexts = new ArrayList<>();
    private TranslateAdapter translateAdapter;
    private TranslateService translateService = new TranslateService();
    /**
     * Set whenever commentContent changes and reset by show; hide uploads the stress only when it
     * is true.
     */
    private boolean isSave;
    /**
     * The selected passage whose text is translated and whose commentContent holds the chosen
     * lines; null until setStressArea runs.
     */
    private Stress bookStress;
    private StressArea stressArea;
    private TranslateImmediateShowSharedPreferences translateImmediateShowSharedPreferences;

    public TranslatePopupNew(ReaderPopupService readerPopupService) {
        super(ID, readerPopupService);
    }

    @Override
    public void initUI(RelativeLayout relativeLayout) {
        // Inflates the panel into the given parent and wires the list and listeners; the
        // preference store is created here, before any click on the toggle can read it.
        androidAppService = new AndroidAppService(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.translate_panel_new, relativeLayout);
        windowView = view.findViewById(R.id.translate_show_panel);
        card_translate = (CardView) view.findViewById(R.id.card_translate);
        arrowTopView = (ImageView) view.findViewById(R.id.iv_arrow_top_translate);
        arrowBottomView = (ImageView) view.findViewById(R.id.iv_arrow_bottom_translate);
        iv_read_translate = (ImageView) view.findViewById(R.id.iv_read_translate);
        tv_translate_word = (TextView) view.findViewById(R.id.tv_translate_word);
        card_read_translate_show = (CardView) view.findViewById(R.id.card_read_translate_show);
        box_translate_show = (CheckBox) view.findViewById(R.id.box_translate_show);

        // 隐藏"即显"按钮
        card_read_translate_show.setVisibility(View.GONE);
        rv_translate = (RecyclerView) view.findViewById(R.id.rv_translate);
        initTranslateList();
        initListener();

        translateImmediateShowSharedPreferences = new TranslateImmediateShowSharedPreferences(activity);
        // Parks the panel far off-screen until followSelectionCoordinate places it next to the
        // selection.
        super.setPosition(-100000, -100000);
    }

    private void initListener() {
        // setCompoundDrawables draws with the bounds it is given, so the bounds are set once here
        // to the intrinsic size.
        final Drawable drawable = activity.getResources().getDrawable(R.drawable.selector_read_translate_button);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        box_translate_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides from the stored preference rather than the checkbox's own state: when
                // turning on, the icon goes to the left of the text; when turning off, it goes to
                // the right.
                boolean isImmediateShow = translateImmediateShowSharedPreferences.isTranslateImmediateShow();
                String tag = (String) box_translate_show.getTag();
                if (!isImmediateShow) {
                    box_translate_show.setCompoundDrawables(drawable, null, null, null);
                    box_translate_show.setText("即显");

                    translateImmediateShowSharedPreferences.setTranslateImmediateShow(true);

                } else {
                    box_translate_show.setCompoundDrawables(null, null, drawable, null);
                    box_translate_show.setText("菜单");

                    translateImmediateShowSharedPreferences.setTranslateImmediateShow(false);
                }
            }
        });
    }

    private void initTranslateList() {
        // Starts with no data; rows arrive later through setNewData in makeEnglishInfo or
        // makeChineseInfo.
        translateAdapter = new TranslateAdapter(null);
        rv_translate.setLayoutManager(new LinearLayoutManager(activity));
        rv_translate.addItemDecoration(new RecyclerView.ItemDecoration() {
            // 最后一项底部留出间距
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 40dp bottom gap only to the row whose adapter position equals the last
                // index of translateTexts, so the final row can scroll clear of the card's edge.
                int lastItemBottomGap = DipUtils.dp2px(activity, 40);
                int cindex = parent.getChildAdapterPosition(view);
                if (cindex == (translateTexts.size() - 1)) {
                    outRect.set(0, 0, 0, lastItemBottomGap);
                }
            }
        });
        rv_translate.setAdapter(translateAdapter);

        translateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Flips the row's checked flag first and then passes the opposite of the new
                // value. A row going from unchecked to checked sends false, which appends its text
                // to the note. A row going from checked to unchecked sends true, which removes its
                // text.
                TranslateResultBean translateResultBean = translateTexts.get(i);
                translateResultBean.setChecked(!translateResultBean.isChecked());
                updateTranslateResult(translateResultBean, !translateResultBean.isChecked());
                translateAdapter.notifyItemChanged(i);
            }
        });
    }

    /**
     * Must be called before loadTranslate and before any row is toggled, since both dereference
     * bookStress.
     */
    public void setStressArea(StressArea stressArea) {
        this.stressArea = stressArea;
        bookStress = this.stressArea.stress;
    }

    /**
     * isChecked means the row was checked before the tap: false appends translateResult to the
     * note, true strips it out. Appending uses a bare comma, so "a" plus "b" gives "a,b".
     */
    public void updateTranslateResult(TranslateResultBean translateResultBean, boolean isChecked) {
        String translateResult = translateResultBean.getTranslateResult();
        String readerAreaContent = bookStress.commentContent;
        if (!isChecked) {
            // An empty note gets no leading comma.
            if ("".equals(readerAreaContent)) {
                readerAreaContent = readerAreaContent + translateResult;
            } else {
                readerAreaContent = readerAreaContent + "," + translateResult;
            }
        } else {
            // The trailing-comma form is removed first, then the leading-comma form, then any bare
            // match. Removing "a" from "a,b" leaves "b", and removing "b" from "a,b" leaves "a".
            readerAreaContent = readerAreaContent.replace(translateResult + ",", "");
            readerAreaContent = readerAreaContent.replace("," + translateResult, "").replace(translateResult, "");
        }
        isSave = true;
        bookStress.commentContent = readerAreaContent;
        // Repaints so the changed note shows on the page.
        readerDynamicSDK.getSDKReadAreaManager().repaintAll();
    }

    public void loadTranslate() {

        // The result touches views, so onSuccess posts it to the UI thread. A failure is only
        // logged and the panel stays empty.
        TranslateService.TranslateBusinessResultListener listener = new TranslateService.TranslateBusinessResultListener() {
            @Override
            public void onSuccess(final TranslateEntity translateEntity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTranslateEntity(translateEntity);
                    }
                });
            }

            @Override
            public void onFail(com.app.base.service.business.Error err) {
                Log.d("OnFail", "translate error : " + err.message);
            }
        };
        // Without a selected stress nothing is requested; "auto" is sent as the source language.
        if (bookStress != null) {
            translateService.translate(bookStress.getContent(), "auto", listener);
        }
    }

    private void setTranslateEntity(TranslateEntity translateEntity) {
        // The rows are built first, then published to the adapter by updateContent, and only then
        // is the text selection ended and the page repainted.
        translateResult = makeTranslateResult(translateEntity);
        checkIsExistTranslateResult();
        updateContent(translateResult);
        readerDynamicSDK.getSDKPageSelectionManager().stopSelection();
        readerDynamicSDK.getSDKReadAreaManager().repaintAll();
    }

    /**
     * True if at least one of the six result fields is non-null and non-empty.
     */
    private boolean checkIsExistTranslateResult() {
        return !("".equals(translateResult.phoneticSymbol) || translateResult.phoneticSymbol == null) ||
                !("".equals(translateResult.destSoundUrl) || translateResult.destSoundUrl == null) ||
                !("".equals(translateResult.explain) || translateResult.explain == null) ||
                !("".equals(translateResult.exchange) || translateResult.exchange == null) ||
                !("".equals(translateResult.translate) || translateResult.translate == null) ||
                !("".equals(translateResult.example) || translateResult.example == null);
    }

    /**
     * Not a pure builder: besides returning the result, it appends rows to translateTexts, stores
     * sound URLs on bookStress, and may write a default note and set isSave.
     */
    protected TranslateResult makeTranslateResult(TranslateEntity translateEntity) {
        TranslateResult translateResult = new TranslateResult();
        translateResult.lang = translateEntity.lang;
        // 翻译结果
        translateResult.translate = translateEntity.dest;
        // 翻译语音
        translateResult.destSoundUrl = translateEntity.destSoundHttp;
        // 原文语音
        translateResult.sourceSoundUrl = translateEntity.sourceSoundHttp;

        // Stored on the stress because the phonetic and pinyin rows take their playback link from
        // bookStress.sourceSoundUrl.
        bookStress.setSourceSoundUrl(translateResult.sourceSoundUrl);
        bookStress.setDestSoundUrl(translateResult.destSoundUrl);
        if (Chinese.equals(translateEntity.lang)) {
            // ZDict
            ZDict zdict = translateEntity.zdict;
            ExplainAll explainAll = zdict.simple;
            translateResult.phoneticSymbol = explainAll.pinyin;
            // The pinyin and explanation rows start checked, which matches the default note
            // written just below.
            translateTexts.add(new TranslateResultBean("拼音", translateResult.phoneticSymbol, bookStress.sourceSoundUrl, TranslateResultBean.TranslateResultType.PinYin, true));
            translateTexts.add(new TranslateResultBean("释义", translateResult.translate, TranslateResultBean.TranslateResultType.Explain, true));
            // A default note is written only when the stress has none, so an earlier note is kept.
            // For example, pinyin "x" and translation "y" give "x, y".
            if (bookStress.commentContent == null || "".equals(bookStress.commentContent)) {
                isSave = true;
                // 默认选择的内容
                bookStress.commentContent = translateResult.phoneticSymbol + ", " + translateResult.translate;
            }
            // 详细释义
            ExplainAll detail = zdict.detail;
            List<Explain> detailAll = detail.explainList;
            // Adds one unchecked row per detailed explanation; only the first row carries a
            // category label, so the list shows one heading per group.
            for (int index = 0; index < detailAll.size(); index++) {
                StringBuilder wordMean = new StringBuilder("");
                Explain explain = detailAll.get(index);
                wordMean.append(explain.mainExplain);
                if (explain.subExplain != null && !"".equals(explain.subExplain)) {
                    wordMean.append(explain.mainExplain);
                }
                translateTexts.add(new TranslateResultBean((index == 0 ? "详细释义" : null), explain.mainExplain, TranslateResultBean.TranslateResultType.DetailExplain, false));
            }

            // These rows come from the simple explanations and are placed after the detailed ones.
            List<Explain> explainList = explainAll.explainList;
            for (int index = 0; index < explainList.size(); index++) {
                StringBuilder wordMean = new StringBuilder("");
                Explain explain = explainList.get(index);
                wordMean.append(explain.mainExplain);

                if (explain.subExplain != null && !"".equals(explain.subExplain)) {
                    wordMean.append(explain.mainExplain);
                }

                translateTexts.add(new TranslateResultBean((index == 0 ? "简单释义" : null), explain.mainExplain, TranslateResultBean.TranslateResultType.SimpleExplain, false));
            }
        } else {
            // EDict
            EDict edict = translateEntity.edict;
            Symbols symbols = edict.simpleEnglishMeans.symbols;
            String phAm = symbols.phAm;
            String phEn = symbols.phEn;
            // Joins the British and American symbols with no separator; phEn "a" and phAm "b" give
            // "英: [a]美: [b]", and an empty or null symbol is left out.
            StringBuilder symbolValue = new StringBuilder("");
            if (!(phEn == null || "".equals(phEn))) {
                symbolValue.append("英: [" + phEn + "]");
            }
            if (!(phAm == null || "".equals(phAm))) {
                symbolValue.append("美: [" + phAm + "]");
            }
            translateResult.phoneticSymbol = symbolValue.toString();
            translateTexts.add(new TranslateResultBean("音标", symbolValue.toString(), bookStress.sourceSoundUrl, TranslateResultBean.TranslateResultType.PhoneticSymbol, true));
            // As in the Chinese branch, the phonetic string becomes the note only when the note is
            // empty.
            if (bookStress.commentContent == null || "".equals(bookStress.commentContent)) {
                isSave = true;
                // 默认选择的内容
                bookStress.commentContent = translateResult.phoneticSymbol;
            }

            StringBuilder wordMean = new StringBuilder("");
            List<String> wordMeanList = edict.simpleEnglishMeans.wordMean;
            // The first meaning is appended directly to the note and its row starts checked. For
            // example, a note "英: [a]" plus "n. x" becomes "英: [a]n. x". This append runs even
            // when the note existed before.
            for (int index = 0; index < wordMeanList.size(); index++) {
                String m = wordMeanList.get(index);
                if (index == 0) {
                    bookStress.commentContent = bookStress.commentContent + m;
                }
                wordMean.append(m);
                wordMean.append(", ");
                translateTexts.add(new TranslateResultBean(index == 0 ? "释义" : null, m, TranslateResultBean.TranslateResultType.Explain, index == 0));
            }
            // Each meaning is followed by ", ", so the summary ends with a trailing separator.
            translateResult.explain = wordMean.toString();

            StringBuilder exchange = new StringBuilder("");
            Map<String, String> exchangeMap = edict.simpleEnglishMeans.exchangeMap;
            // Entries are visited in the map's key order. Every key, known or not, adds a
            // three-space spacer, so any non-empty map produces a non-empty string and hence a
            // row.
            for (String key : exchangeMap.keySet()) {
                String content = exchangeMap.get(key);
                if ("word_third".equalsIgnoreCase(key)) {
                    exchange.append("第三人称: ");
                    exchange.append(content);
                } else if ("word_ing".equalsIgnoreCase(key)) {
                    exchange.append("进行时: ");
                    exchange.append(content);
                } else if ("word_past".equalsIgnoreCase(key)) {
                    exchange.append("过去式: ");
                    exchange.append(content);
                } else if ("word_done".equalsIgnoreCase(key)) {
                    exchange.append("过去式: ");
                    exchange.append(content);
                } else if ("word_pl".equalsIgnoreCase(key)) {
                    exchange.append("复数: ");
                    exchange.append(content);
                }
                exchange.append("   ");
            }
            if (!TextUtils.isEmpty(exchange.toString())) {
                translateTexts.add(new TranslateResultBean("时态", exchange.toString(), TranslateResultBean.TranslateResultType.Exchange, false));
            }
            translateResult.exchange = exchange.toString();

            List<TrGroup> groupList = edict.trGroupList;
            // Each group's item list is walked in order, and its first item carries the category
            // label, so a label appears once per group.
            for (int index = 0; index < groupList.size(); index++) {
                TrGroup trGroup = groupList.get(index);
                String pos = trGroup.pos;
                List<TrItem> trList = trGroup.trList;
                for (int h = 0; h < trList.size(); h++) {
                    TrItem item = trList.get(h);
                    // Items whose text is exactly empty get no row.
                    if (!"".equals(item.trList)) {
                        translateTexts.add(new TranslateResultBean(h == 0 ? "例句" : null, item.trList, TranslateResultBean.TranslateResultType.Example, false));
                    }
                }
            }

        }
        return translateResult;
    }


    private void makeEnglishInfo(TranslateResult translateResult, Stress stress) {
        // Publishes the rows built by makeTranslateResult; the Chinese and English versions do the
        // same thing.
        translateAdapter.setNewData(translateTexts);
    }

    private void makeChineseInfo(TranslateResult translateResult, Stress stress) {
        translateAdapter.setNewData(translateTexts);
    }

    @Override
    public void hide() {
        // Hides the panel and moves it off-screen so it cannot take touches.
        windowView.setVisibility(View.INVISIBLE);
        super.setPosition(-10000, -10000);

        // A logged-in user's stress is uploaded only if the note changed. A user who is not logged
        // in gets a prompt on every hide, whatever isSave is.
        if (UserUtils.checkLoginStatus()) {
            if (isSave) {
                saveStressToCloud(bookStress);
            }
        } else {
            AlertDialog noLoginTranslateAlertDialog = new AlertDialog.Builder(activity)
                    .setTitle("温馨提示")
                    .setMessage("注册/登录后才可以存储您的翻译数据")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .setNegativeButton("去 注册/登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The second button leaves the reader; the first only closes the
                            // dialog.
                            readerDynamicSDK.exitReader();
                        }
                    })
                    .create();

            noLoginTranslateAlertDialog.show();
        }
    }

    @Override
    public void show() {
        // Drops the previous word's rows and clears the dirty flag before the panel becomes
        // visible, so a new load starts from an empty list.
        clearContent();
        isSave = false;
        windowView.setVisibility(View.VISIBLE);
        // 置顶显示
        relativeLayout.bringChildToFront(windowView);
    }

    private void clearContent() {
        tv_translate_word.setText("");
        translateTexts.clear();
        // Tells the list its data was emptied in place, so no stale rows stay bound.
        translateAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateTheme() {
        // Re-reads the current page style so colors and icons follow theme switches; the list rows
        // pick up the style when they are bound.
        ReaderPageStyle readerPageStyle = PageStyleService.getcurrentReaderStyle();
        card_translate.setCardBackgroundColor(readerPageStyle.translatetBgColor.rgb());
        tv_translate_word.setTextColor(readerPageStyle.translateWordColor.rgb());
        card_read_translate_show.setCardBackgroundColor(readerPageStyle.translateButtonColor.rgb());

        iv_read_translate.setImageDrawable(getDrawable("read_translate", androidAppService));

        Drawable drawable = getDrawable("arrow_above", androidAppService);
        arrowTopView.setImageDrawable(drawable);

        drawable = getDrawable("arrow_below", androidAppService);
        arrowBottomView.setImageDrawable(drawable);
    }

    /**
     * 根据选中区域坐标位置更新弹出菜单位置
     */
    public void followSelectionCoordinate() {
        if (this.windowView != null) {
            // Uses the card's measured size, which is 0 before the first layout pass; PopupPanel
            // computes the point from that size, the arrow views and the selected area.
            int noteBarHeight = card_translate.getHeight();
            int noteBarWidth = card_translate.getWidth();
            Point point = super.makePoputPosition(noteBarWidth, noteBarHeight, arrowBottomView, arrowTopView, stressArea);
            setPosition(point.x, point.y);
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void updateContent(TranslateResult translateResult) {
        // The header shows the original selected text rather than its translation.
        tv_translate_word.setText(bookStress.getContent());
        if (Chinese.equals(translateResult.lang)) {
            makeChineseInfo(translateResult, bookStress);
        } else {
            makeEnglishInfo(translateResult, bookStress);
        }
    }


    /**
     * Binds each TranslateResultBean to a row: a category label, an optional play button, a
     * checked icon and the line's text, all colored from the current page style.
     */
    public class TranslateAdapter extends BaseQuickAdapter<TranslateResultBean, BaseViewHolder> {
        public TranslateAdapter(@Nullable List<TranslateResultBean> data) {
            super(R.layout.item_read_ranslate, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, TranslateResultBean translateResultBean) {
            ReaderPageStyle mReaderPageStyle = PageStyleService.getcurrentReaderStyle();

            TextView tv_translate_category = (TextView) holder.getView(R.id.tv_translate_category);
            tv_translate_category.setTextColor(mReaderPageStyle.translateHeaderColor.rgb());
            // Rows with no category hide the label, which gives one heading per group.
            if (!TextUtils.isEmpty(translateResultBean.getCategory())) {
                tv_translate_category.setText(translateResultBean.getCategory());
                tv_translate_category.setVisibility(View.VISIBLE);
            } else {
                tv_translate_category.setVisibility(View.GONE);
            }

            final String soundUrl = translateResultBean.getSoundUrl();
            View view = holder.itemView.findViewById(R.id.tv_translate_text_header);
            // The play control appears only when the row has a non-empty sound URL. Each tap
            // creates a new MediaPlayer, which releases itself when playback completes.
            if (!"".equalsIgnoreCase(soundUrl) && soundUrl != null) {
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaPlayer player = MediaPlayer.create(activity, Uri.parse(soundUrl));
                        // 音频无法加载时 create 返回 null
                        if (player != null) {
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    mp.release();
                                }
                            });
                            player.start();
                        }
                    }
                });
            } else {
                view.setVisibility(View.GONE);
            }

            ImageView ivSelected = (ImageView) holder.itemView.findViewById(R.id.box_translate_text);
            // Shows the selected or unselected icon from the bean's flag; the click handler calls
            // notifyItemChanged so this runs again after a toggle.
            ivSelected.setImageDrawable(mContext.getResources().getDrawable(translateResultBean.isChecked() ? R.drawable.icon_translate_selected : R.drawable.icon_translate_unselected));
            holder.setText(R.id.tv_translate_text_content, translateResultBean.getTranslateResult());
            holder.setTextColor(R.id.tv_translate_text_header, mReaderPageStyle.translateTextColor.rgb());
            holder.setTextColor(R.id.tv_translate_text_content, mReaderPageStyle.translateTextColor.rgb());
        }
    }
}
