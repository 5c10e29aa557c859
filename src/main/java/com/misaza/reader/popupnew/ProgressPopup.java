/*
 * Shows the reader's progress panel, where a seek bar and previous/next buttons move through the
 * book either by chapter or by page number. setBookCatalogList picks the mode: chapter mode when
 * the catalog has more than one entry, page mode otherwise. init must run first, because it
 * inflates the panel and wires the listeners. show reads the current position from
 * readerDynamicSDK and places the seek bar, while a seek-bar release or a button tap opens the
 * target through the SDK's page entry manager, refreshes the read area and rewrites the title
 * text. In page mode, setBookParseFinish must supply the total page count before the bar can be
 * filled.
 */
package com.misaza.reader.popupnew;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.base.service.android.AndroidAppService;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.reader.popup.ReaderPopupService;
import com.misaza.reader.sdk.BookCatalog;
import com.misaza.reader.sdk.ConfigServiceSDK;
import com.misaza.reader.sdk.ReaderDynamicSDK;

import java.util.List;

/**
 * 进度菜单
 */

public class ProgressPopup implements  View.OnClickListener{
   public static final String ID = "ProgressPopup";
    protected ConfigServiceSDK configServiceSDK;
    protected Activity activity;
    protected ReaderDynamicSDK readerDynamicSDK;
    /**
     * Null until setBookCatalogList is called; in chapter mode each seek-bar progress value is
     * used directly as an index into this list.
     */
    private List<BookCatalog> bookCatalogList = null;
    /**
     * Points at the same inflated li_menu_catalog view; hide acts through this field and show acts
     * through li_menu_catalog.
     */
    protected View windowView; // contains, e.g., Buttons, TextView...
    protected RelativeLayout relativeLayout;
    protected ReaderPopupService readerPopupService;
    private LinearLayout li_menu_catalog;
    private TextView tv_pre;
    private TextView tv_read_book_name;
    private TextView tv_next;
    private SeekBar seek_bar;
    /**
     * Index in bookCatalogList of the chapter the panel treats as current; set by
     * setChapterProgress, by a seek-bar release and by switchToCatalog.
     */
    private int catalogIndex;
    /**
     * Page number used in page mode; the buttons and the seek-bar release raise it to at least 1,
     * and the next button keeps it no higher than totalPageCount.
     */
    private int currentPageIndex;
    /**
     * Stays 0 until setBookParseFinish supplies the real count.
     */
    private int totalPageCount;
    /**
     * True selects page mode and false selects chapter mode; it is only changed by
     * setBookCatalogList.
     */
    private boolean isPageIndexProgress;
    /**
     * While false, show in page mode displays a waiting message instead of filling the seek bar.
     */
    private  boolean  isBookParseFinish;

    private static final int PREVIOUS_CHAPTER = 0;
    private static final int NEXT_CHAPTER = 1;

    private AndroidAppService androidAppService;

    /**
     * Both flags start false, so the panel is in chapter mode until setBookCatalogList receives a
     * list with at most one entry.
     */
    public ProgressPopup(ReaderPopupService readerPopupService) {
        this.readerPopupService=readerPopupService;
        this.isPageIndexProgress=false;
        this.isBookParseFinish=false;
    }

    /**
     * A null list leaves the mode unchanged but still replaces the stored list. For example, 0 or
     * 1 entries give page mode and 5 entries give chapter mode.
     */
    public void setBookCatalogList(List<BookCatalog> bookCatalogList) {
        // 目录不多于一项时按页码显示进度
        if(bookCatalogList!=null){
            this.isPageIndexProgress=(bookCatalogList.size()>1)?false:true;
        }
        this.bookCatalogList = bookCatalogList;
    }


    /**
     * The count becomes the seek bar's maximum and the right-hand side of the "n / total" text the
     * next time show runs in page mode.
     */
    public void setBookParseFinish(int totalPageCount){
        this.totalPageCount=totalPageCount;
        this.isBookParseFinish=true;
    }

    public void setBookParseStart(){
    }
    public void setReaderDynamicSDK(ReaderDynamicSDK readerDynamicSDK) {
        this.readerDynamicSDK = readerDynamicSDK;
    }

    /**
     * The activity must be stored before initUI runs, because initUI uses it for the inflater and
     * AndroidAppService.
     */
    public void init(Activity activity, RelativeLayout relativeLayout) {
        this.activity=activity;
        this.relativeLayout=relativeLayout;
        initUI(relativeLayout);
    }

    public void initUI(RelativeLayout relativeLayout) {
        // If the container is missing, nothing is inflated and every view field stays null.
        RelativeLayout relativeLayoutMenuContent = relativeLayout.findViewById(R.id.rl_read_menu_content);
        if (relativeLayoutMenuContent != null) {
            androidAppService = new AndroidAppService(activity);
            LayoutInflater layoutInflater = activity.getLayoutInflater();
            // Passing the container as root attaches the panel to it and returns the container, so
            // the lookups below search the whole container.
            final View windowContentView = layoutInflater.inflate(R.layout.hy_panel_catalog, relativeLayoutMenuContent);
            li_menu_catalog = windowContentView.findViewById(R.id.li_menu_catalog);
            this.windowView=li_menu_catalog;

            tv_read_book_name = windowContentView.findViewById(R.id.tv_read_book_name);
            tv_pre = windowContentView.findViewById(R.id.tv_pre);
            tv_next = windowContentView.findViewById(R.id.tv_next);

            seek_bar = windowContentView.findViewById(R.id.seek_bar);
            initListener();
        }
    }



    private void initListener(){
        tv_pre.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        // While the user drags in chapter mode, only the title follows the thumb; the book itself
        // is moved in onStopTrackingTouch.
        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("aa", "progress : "+progress);
                if(!isPageIndexProgress){
                    if (bookCatalogList != null && readerDynamicSDK != null) {
                        BookCatalog bookCatalog = bookCatalogList.get(progress);
                        updateChapterProgressText(bookCatalog.getTitle());
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Navigation happens once, on release, at the final thumb position.
                int progress = seekBar.getProgress();
                if(isPageIndexProgress){
                    currentPageIndex=progress;
                    Log.d("aa", "progress : "+progress);
                    // The bar's range starts at 0, so a release at 0 is raised to page 1.
                    if(currentPageIndex<=1){
                        currentPageIndex=1;
                    }
                    updatePageIndexProgressText();
                    readerDynamicSDK.getSDKPageEntryManager().entryPageByPageIndex(currentPageIndex);
                    readerDynamicSDK.getSDKReadAreaManager().refresh();
                }else if (bookCatalogList != null) {
                    catalogIndex=progress;
                    BookCatalog bookCatalog = bookCatalogList.get(progress);
                    readerDynamicSDK.getSDKPageEntryManager().entryBookCatalogPage(bookCatalog);
                    readerDynamicSDK.getSDKReadAreaManager().refresh();
                    updateChapterProgressText(bookCatalog.getTitle());
                }
            }
        });
    }


    public void hide() {
        windowView.setVisibility(View.GONE);
    }

    /**
     * bringToFront keeps this panel above its siblings inside the shared menu container.
     */
    public void show() {
        li_menu_catalog.setVisibility(View.VISIBLE);
        li_menu_catalog.bringToFront();
        //如果是页码显示，显示页码
        if(isPageIndexProgress){
            tv_pre.setText("上一页");
            tv_next.setText("下一页");
            if(!isBookParseFinish){
                updateChapterProgressText("电子书没有解析完成，请稍后...");
            }else{
                setPageIndexProgress();
            }

        }else{
            //设置当前章节到进度条
            if (bookCatalogList != null) {
                setChapterProgress();
            }
            // This runs whether or not the list is set, so the final title is always the SDK's
            // current catalog title.
            updateChapterProgressText(readerDynamicSDK.getSDKReaderManager().getCurrentCatalog().getTitle());
        }
    }


    /**
     * A -1 index from the SDK leaves the bar and the text untouched. The maximum is size - 1, so
     * progress maps one-to-one to list indices; for example, 10 chapters give a range of 0 to 9.
     */
    private void setChapterProgress() {
        int bookCatalogIndex = readerDynamicSDK.getSDKReaderManager().getCurrentBookCatalogIndex();
        if (bookCatalogIndex != -1) {
            int max=bookCatalogList.size();
            seek_bar.setMax(max-1);
            seek_bar.setProgress(bookCatalogIndex);
            catalogIndex=bookCatalogIndex;
            BookCatalog catalog=bookCatalogList.get(catalogIndex);
            updateChapterProgressText(catalog.getTitle());
        }
    }

    /**
     * 设置当前页进度到进度条
     */
    private void setPageIndexProgress() {
        int currentPageIndex = readerDynamicSDK.getSDKPageNumberManager().getCurrentPageIndex();
        this.currentPageIndex=currentPageIndex;
        // The range is 0 to totalPageCount; for example, page 3 of 20 puts the thumb at 3 and
        // shows "3 / 20".
        seek_bar.setMax(totalPageCount);
        seek_bar.setProgress(this.currentPageIndex);
        updatePageIndexProgressText();


    }

    private void updatePageIndexProgressText() {
        //更新进度信息
        String title = currentPageIndex + " / " + totalPageCount;
        updateChapterProgressText(title);
    }



    /**
     * Colors come from the current ReaderPageStyle. The thumb is first replaced by a
     * style-specific drawable and then tinted with SRC_ATOP, which keeps its shape. The third
     * layer of the progress LayerDrawable is tinted with SRC, which paints the layer entirely in
     * the style color.
     */
    public void updateTheme() {

        ReaderPageStyle readerPageStyle = PageStyleService.getcurrentReaderStyle();
        tv_read_book_name.setTextColor(readerPageStyle.progressBookTextColor.rgb());
        tv_pre.setTextColor(readerPageStyle.progressTextColor.rgb());
        tv_next.setTextColor(readerPageStyle.progressTextColor.rgb());

        seek_bar.setThumb(getDrawable("progress_themb"));
        LayerDrawable layer = (LayerDrawable) seek_bar.getProgressDrawable();
        Drawable progressNormalDrawable = layer.getDrawable(2);
        progressNormalDrawable.setColorFilter(readerPageStyle.noteConfirmTextColor.rgb(),
                PorterDuff.Mode.SRC);
        Drawable thumb=seek_bar.getThumb();
        seek_bar.getThumb().setColorFilter(readerPageStyle.noteConfirmTextColor.rgb(),
                PorterDuff.Mode.SRC_ATOP);
        seek_bar.invalidate();
    }

    @Override
    public void onClick(View view) {
        // In page mode the previous button stops at page 1 and the next button stops at
        // totalPageCount; for example, pressing next on page 20 of 20 stays on 20. In chapter mode
        // both buttons delegate to switchToCatalog.
        int viewId = view.getId();
        if (viewId == R.id.tv_pre) {
            if(isPageIndexProgress){
                this.currentPageIndex--;
                if(currentPageIndex<=1){
                    currentPageIndex=1;
                }
                readerDynamicSDK.getSDKPageEntryManager().entryPageByPageIndex(currentPageIndex);
                readerDynamicSDK.getSDKReadAreaManager().refresh();
                updatePageIndexProgressText();
            }else{
                switchToCatalog(PREVIOUS_CHAPTER);
            }

        } else if (viewId == R.id.tv_next) {
            if(isPageIndexProgress){
                this.currentPageIndex++;
                if(currentPageIndex>=totalPageCount){
                    currentPageIndex=totalPageCount;
                }
                readerDynamicSDK.getSDKPageEntryManager().entryPageByPageIndex(currentPageIndex);
                readerDynamicSDK.getSDKReadAreaManager().refresh();
                updatePageIndexProgressText();
            }else{
                switchToCatalog(NEXT_CHAPTER);
            }

        }
    }

    /**
     * The drawable name is resolved to a style-specific resource name, which is then turned into a
     * resource id. Bounds are set to the drawable's minimum size so it draws correctly when used
     * as a seek-bar thumb.
     */
    private Drawable getDrawable(String drawableName){
        String menuProgressDrawableName = readerPopupService.getResourceNameByStyle(drawableName);
        Drawable drawable = ContextCompat.getDrawable(activity, androidAppService.getDrawableResource(menuProgressDrawableName));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * @param go:PREVIOUS_CHAPTER,NEXT_CHAPTER
     */
    private void switchToCatalog(int go) {
        // Any other value of go does nothing. At either end of the list, the bar is pinned to that
        // end and the method returns without opening anything; for example, PREVIOUS at index 0
        // stays at 0.
        if (go == PREVIOUS_CHAPTER || go == NEXT_CHAPTER) {
            if (go == PREVIOUS_CHAPTER) {
                if (catalogIndex == 0) {
                    seek_bar.setProgress(0);
                    return;
                }
                catalogIndex--;
            }
            if (go == NEXT_CHAPTER) {

                if (catalogIndex == bookCatalogList.size() - 1) {
                    seek_bar.setProgress(bookCatalogList.size() - 1);
                    return;
                }
                catalogIndex++;
            }
            // The steps run in order: open the chapter, refresh the read area, then move the thumb
            // so it matches the new catalogIndex.
            BookCatalog bookCatalog = bookCatalogList.get(catalogIndex);
            Log.d("switchToCatalog", "catalogIndex : "+catalogIndex+ "   title : "+bookCatalog.getTitle());
            readerDynamicSDK.getSDKPageEntryManager().entryBookCatalogPage(bookCatalog);
            readerDynamicSDK.getSDKReadAreaManager().refresh();

            //更新滑块
            seek_bar.setProgress(catalogIndex);

             int pageIndex=readerDynamicSDK.getSDKPageNumberManager().getCurrentPageIndex();
             int totalCount=readerDynamicSDK.getSDKPageNumberManager().getTotalPageCount();

           //更新进度信息
            updateChapterProgressText(bookCatalog.getTitle());

        }
    }



    /**
     * Every progress message, whether a chapter title, the "n / total" text or the waiting notice,
     * goes to this one TextView.
     */
    private void updateChapterProgressText(String title) {
        tv_read_book_name.setText(title);
    }



}
