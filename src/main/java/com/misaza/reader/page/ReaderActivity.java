/*
 * Hosts the book reader screen. It takes the book and launch settings from a saved Bundle or the
 * launching Intent, creates a ReaderEvent hook class by reflection, and builds the page
 * components, the parser and the ReadAreaView; the hook then returns the layout that holds the
 * read area. In onStart, initBook's success callback starts catalog parsing, and that callback's
 * success calls parseBook. This activity is handed to BookParseService, and its ReaderManager
 * callbacks finishPart and finishAll prepare pages on a one-thread executor under
 * bookParsePartLock; once exitReader sets isExit, later finishPart calls do nothing. The last read
 * position is written to BookReadHistoryService when state is saved and on exit.
 */
package com.misaza.reader.page;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.app.base.service.android.AndroidInfoService;
import com.misaza.reader.data.WordService;
import com.misaza.reader.link.AppInfoService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.BookCatalog;
import com.misaza.reader.sdk.ConfigServiceSDK;
import com.misaza.reader.sdk.ReaderEvent;
import com.misaza.reader.sdk.ResultListener;
import com.misaza.reader.sdk.SDKCatalogManager;
import com.misaza.reader.sdk.SDKReadAreaManager;
import com.misaza.reader.sdk.SDKReaderExitInfo;
import com.misaza.reader.sdk.SDKReaderManager;
import com.misaza.reader.sdk.ScreenNotchService;
import com.misaza.reader.sdk.StaticReadAreaConfig;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.BookParseCacheService;
import com.misaza.reader.service.SDKParameterInfo;
import com.misaza.reader.service.book.BookConfigManager;
import com.misaza.reader.service.book.impl.BookConfigService;
import com.misaza.reader.service.book.impl.BookImageService;
import com.misaza.reader.service.book.impl.BookParseService;
import com.misaza.reader.service.catalog.CatalogService;
import com.misaza.reader.service.configservice.ConfigCoreService;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.PageIndexHandle;
import com.misaza.reader.service.page.PageService;
import com.misaza.reader.service.text.BookReadHistoryService;
import com.misaza.reader.service.text.ConfigServiceSDKImpl;
import com.misaza.reader.service.text.ReaderComponentManager;
import com.misaza.reader.service.text.ReaderComponentService;
import com.misaza.reader.service.text.ReaderDynamicSDKImpl;
import com.misaza.reader.service.text.ReaderSDKComponentManager;
import com.misaza.reader.service.text.SDKStyleServiceImpl;
import com.misaza.reader.utils.UIMessageUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements SDKReaderManager, handed to ReaderDynamicSDKImpl, and ReaderManager, handed to
 * BookParseService, so both act through this activity's shared components.
 */
public final class ReaderActivity extends FragmentActivity implements SDKReaderManager , ReaderManager{


    public static final String Tag = "Reader";
    /**
     * Created in onCreate with a single thread, so page preparation tasks run one at a time in the
     * order they are submitted. onDestroy shuts it down, and after that finishPart stops
     * submitting.
     */
    private ExecutorService finishParseThreadPool;

    /**
     * Only exitReader sets this to true; finishPart checks it so parse callbacks that arrive
     * during or after teardown do no work.
     */
    private AtomicBoolean isExit;

    /**
     * For Txt books, makeParser replaces this with the cache path plus "xhtml.temp" when it is
     * empty or names a file that does not exist.
     */
    private String xhtmlTemplatePath;

    /**
     * Held only inside the page preparation task, and released in a finally block so a failing
     * preparation cannot leave it locked.
     */
    private Lock bookParsePartLock; //生成内容的线程和viewpager始终在竞争一些资源，所以我也就在这些资源get和和set的时候加了锁

    private Book book = null;

    private SDKParameterInfo sdkParaInfo;

    //页面的可配置参数服务
    private ReaderComponentManager readerComponentManager;

    private ReaderSDKComponentManager readerSDKComponentManager;

    private   ConfigServiceSDK configServiceSDK;

    //负责解析书籍
    private BookConfigManager bookConfigManager ;

    //界面实画view
    private ReadAreaView readAreaView ;

    //界面的管理者
    private ReadAreaManager readAreaManager;

    private SDKReadAreaManager sdkReadAreaManager;

    private ReaderEvent readerEvent;

    /**
     * parseBook passes this to submitParseBookTask; it comes from the StartReadPosition extra on
     * first launch, or from the reading history after restore.
     */
    private long startReadPosition; //从哪个位置开始阅读

    private String readerEventClassPath;

    private  boolean initResult ;

    /**
     * -1 means no current-position bookmark is recorded. recordCurrentPosition sets it to the
     * bookmark's number and clearCurrentPosition resets it.
     */
    private long recordCurrentPosition =  -1 ; //记录当前书签


    /**
     * 恢复当前阅读的状态
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(Tag,"onRestoreInstanceState");

        if(this.readerEvent != null){
            this.readerEvent.onRestoreInstanceState(savedInstanceState);
        }

        // onCreate's initParameter has already read this same bundle; this re-applies the values,
        // and for each app key falls back to the current value when the key is absent.
        if(this.sdkParaInfo == null ){
            this.sdkParaInfo = new SDKParameterInfo();
        }
        this.sdkParaInfo.appId =  savedInstanceState.getString("READER_APP_ID",this.sdkParaInfo.appId);
        this.sdkParaInfo.appKey =  savedInstanceState.getString("READER_APP_KEY",this.sdkParaInfo.appKey);

        if(this.book == null){
            this.book = new Book();
        }
        this.book.userId = savedInstanceState.getString("userId");
        this.book.bookId = savedInstanceState.getString("bookId");
        this.book.bookName = savedInstanceState.getString("bookName");
        this.book.bookPath = savedInstanceState.getString("bookPath");
        int bookType = savedInstanceState.getInt("bookType");
        this.book.bookType = Book.BookType.toBookType(bookType);


        //打开阅读历史
        BookReadHistoryService bookReadHistoryService = new BookReadHistoryService(this.book);
        //获取书籍最后阅读位置
        long currentReadPosition = bookReadHistoryService.getBookHistory();

        this.startReadPosition = currentReadPosition;

    }


    /**
     * 保存当前阅读的状态
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(Tag,"onSaveInstanceState");

        if(this.readerEvent != null){
            this.readerEvent.onSaveInstanceState(outState);
        }

        // This case arises when onCreate stopped before building components. The hook still gets
        // its chance to save above, but nothing of the reader's own is written.
        if(this.book == null || this.readerComponentManager == null){
            return;
        }

        // These keys mirror the ones initParameter reads from a non-null bundle, so a recreated
        // activity can rebuild the same book. StartReadPosition is not written; the position goes
        // to history below.
        outState.putString("READER_APP_ID",this.sdkParaInfo.appId);
        outState.putString("READER_APP_KEY",this.sdkParaInfo.appKey);
        outState.putString("xhtmlTemplatePath",this.xhtmlTemplatePath);
        outState.putString("readerEventClassPath",this.readerEventClassPath);

        outState.putString("userId",this.book.userId);
        outState.putString("bookId",this.book.bookId);
        outState.putString("bookName",this.book.bookName);
        outState.putString("bookPath",this.book.bookPath);
        outState.putInt("bookType",this.book.bookType.getValue());

        //读取当前阅读位置
        long currentReadPosition =  this.readerComponentManager.getPageService().getCurrentReadPosition();
        //打开阅读历史
        BookReadHistoryService bookReadHistoryService = new BookReadHistoryService(this.book)  ;
        //保存书籍最后阅读位置
        bookReadHistoryService.saveBookHistory(currentReadPosition);

        this.startReadPosition = currentReadPosition;

    }

    /**
     * 打开全屏显示模式(隐藏导航栏)
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public void openFullScreenModel(){

        //声明当前为全屏显示模式
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        //使得内容支持刘海屏
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setAttributes(lp);
        //隐藏导航栏
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        long c = System.currentTimeMillis();

        // The exit flag, parameter holder and lock are created before anything else so later steps
        // and callbacks never see them null.
        this.isExit = new AtomicBoolean(false);

        this.sdkParaInfo = new SDKParameterInfo(); //创建启动书籍参数服务

        this.bookParsePartLock = new ReentrantLock();

        // When the Intent has no Book under "bookKey", the method returns here and every later
        // field stays null; onStart and onResume guard on readerEvent for this reason.
        this.initResult =  this.initParameter(bundle);
        if(!this.initResult){
            return;
        }

        this.readerEvent = this.makeReaderEvent();
        if(this.readerEvent == null){
            Log.d("onCreate","----------------------------------------- fail readerEvent class can't find !!");
            return;
        }

        // The notch info stays at its defaults unless the device reports a notch; makeComponent
        // receives it either way.
        ScreenNotchService.ScreenNotchInfo screenNotchInfo = new ScreenNotchService.ScreenNotchInfo();
        if(ScreenNotchService.hasNotch(this)){  //如果有刘海屏
            screenNotchInfo.isNotch = true;
            ScreenNotchService.getNotchSize(screenNotchInfo,this);
            this.getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
            ScreenNotchService.setFullScreenWindowLayoutInDisplayCutout(this.getWindow());

            //打开全屏显示模式
            this.openFullScreenModel();
        }

        //从用户实现的readerEvent对象中获取staticReadAreaConfig
        this.staticReadAreaConfig  = this.readerEvent.onStaticReadAreaConfig(this);

        //初始化全局参数， 修改系统常量的函数
        this.initConfig();
        //创建阅读组件
        ReaderComponentService readerComponentService = new ReaderComponentService(this.book);
        // The one ReaderComponentService object serves as both manager interfaces, so both see the
        // same page, style and cache services.
        readerComponentService.makeComponent(screenNotchInfo);
        this.readerComponentManager = readerComponentService;
        this.readerSDKComponentManager = readerComponentService;

        //创建解析Book模块
        this.bookConfigManager = this.makeParser(readerComponentService.getReadAreaConfig());
        this.finishParseThreadPool = Executors.newFixedThreadPool(1);

        this.readAreaView = new ReadAreaView(this,this.readerEvent,this.readerComponentManager.getPageService(),this.bookConfigManager,this.readerComponentManager.getReaderStyle());

        //绘图管理类
        this.readAreaManager = this.readAreaView;
        this.sdkReadAreaManager = this.readAreaView;

        this.configServiceSDK = new ConfigServiceSDKImpl(readerComponentService.getReadAreaConfig());
        //创建阅读动态配置接口
        this.readerDynamicSDK = new ReaderDynamicSDKImpl(this.book,this.readerSDKComponentManager,this.sdkReadAreaManager,this);

        SDKStyleServiceImpl sdkStyleService =new  SDKStyleServiceImpl(this.readerComponentManager.getReaderStyle());
        sdkStyleService.setBackgroundColorChangelistener(this.readAreaView);

        //由readerEvent提供承载阅读区域的布局
        RelativeLayout relativeLayout = this.readerEvent.onCreate(bundle,this,this.book,this.configServiceSDK, this.readerDynamicSDK,sdkStyleService);
        // Without a host layout the read area cannot be attached, so creation stops and initResult
        // records the failure.
        if(relativeLayout == null){
            Log.d("onCreate","RelativeLayout is null !!");
            this.initResult = false;
            return;
        }

        //调整显示的尺寸,因为只有宽高必须按照配置，不能更改的。
        RelativeLayout.LayoutParams layoutParamsFooter = new RelativeLayout.LayoutParams(this.staticReadAreaConfig.width,this.staticReadAreaConfig.height) ;

        relativeLayout.addView(this.readAreaView,layoutParamsFooter);
        Log.d(Tag,"oncreate use time "+ (System.currentTimeMillis()-c));

    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d(Tag,"onStart");

        // onStart runs even when onCreate returned early; in that case readerEvent is null and the
        // components were never built, so this guard avoids using them.
        if(this.readerEvent == null){
            Log.d("onCreate","fail readerEvent class can't find !!");
            return;
        }

        //钩子函数，需要使用service,activity,app等上下文来实现自己的一些特殊需要，或者扩展自己的功能。
        if(this.readerEvent!= null){

            PageService pageService =  readerComponentManager.getPageService();
            this.readerEvent.onStart(pageService);

        }

        //正式初始化book，然后解析目录。
        this.bookConfigManager.initBook(new ResultListener() {
            @Override
            public void onSuccess(Object object) {

                int result = (int)object;

                if(ReaderActivity.this.readerEvent!=null){
                    ReaderActivity.this.readerEvent.onBookInitFinish(result==0,"");
                }

                //启动任务，解析Book目录
                ReaderActivity.this.bookConfigManager.parseCatalog(new ResultListener() {
                    @Override
                    public void onSuccess(Object t) {

                        SDKCatalogManager sdkCatalogManager =  CatalogService.getSDKCatalogManager();

                        if(ReaderActivity.this.readerEvent!=null){
                            ReaderActivity.this.readerEvent.onBookCatalogParseFinish(sdkCatalogManager);
                        }

                        //开始解析书籍
                        ReaderActivity.this.parseBook();

                    }

                    @Override
                    public void onFail(Object t) {

                    }
                });

            }

            @Override
            public void onFail(Object object) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(Tag,"onResume");

        //重新设置成竖屏
        if(this.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //监听时间变化
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(currentTimeReceiver, filter);

        // 注册电池变化的广播接收者
        registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The receivers are registered before this guard so that onPause's unconditional
        // unregister always has a matching registration.
        if(this.readerEvent == null){
            Log.d("onCreate","fail readerEvent class can't find !!");
            return;
        }

        if(this.readerEvent!= null){
            this.readerEvent.onResume();
        }

    }

    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The level defaults to 100 when the extra is missing. ACTION_BATTERY_CHANGED is a
            // sticky broadcast, so this can run as soon as the receiver is registered.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100);

            // The managers are null when onCreate stopped early, yet the receiver is still
            // registered in onResume.
            if(ReaderActivity.this.readerComponentManager == null || ReaderActivity.this.readAreaManager == null){
                return;
            }

            ReaderActivity.this.readerComponentManager.getPaintTextPageService().setBatteryLevel(level);

            ReaderActivity.this.readAreaManager.repaintAll();

        }
    };

    /**
     * 监听时间变化
     */
    private final BroadcastReceiver currentTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any action other than the once-a-minute time tick; each tick repaints the
            // whole read area.
            if (!intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                return;
            }
            if (ReaderActivity.this.readAreaManager == null) {
                return;
            }
            ReaderActivity.this.readAreaManager.repaintAll();

        }
    };

    @Override
    protected void onPause() {
        Log.d(Tag,"onPause");

        // Matches the registration in onResume; unregistering a receiver that was not registered
        // would throw IllegalArgumentException.
        this.unregisterReceiver(currentTimeReceiver);

        this.unregisterReceiver(this.batteryInfoReceiver);

        if(this.readerEvent!= null){
            this.readerEvent.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Uses the same monitor as the synchronized finishPart, so shutdown cannot happen between
        // its isShutdown check and its submit.
        synchronized (this) {
            if(this.finishParseThreadPool != null){
                this.finishParseThreadPool.shutdown();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        Log.d(Tag,"onStop");
        if(this.readerEvent!= null){
            this.readerEvent.onStop();
        }
        super.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(this.readerEvent!= null){
            this.readerEvent.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(this.readerEvent != null){
            this.readerEvent.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hook alone decides key handling; super is never called, so without a hook every key
        // returns false.
        if(this.readerEvent != null){
           return  this.readerEvent.onKeyDown(keyCode,event);
        }
        return false;
    }

    @Override
    public synchronized void finishPart(PageIndexHandle pageIndexHandle) {

        String tag = "finishPart";

        if(this.isExit.get()){
            Log.d(tag,"finishPart this.isExit.get() == true");
            return ;
        }

        Log.d("finishPart","finishPart pageIndexHandle.blockIndex : "+pageIndexHandle.blockIndex + " pageIndexHandle.pageIndex : "+pageIndexHandle.pageIndex);

        Runnable makeContentTask = new Runnable() {

            @Override
            public void run() {

                String tag =  "makeContentTask";

                long c = System.currentTimeMillis();

                try {

                    ReaderActivity.this.bookParsePartLock.lock();

                    Log.d(tag,"bookParsePartLock.lock()");

                    // Marks partial parsing as done before pages are prepared, under the same lock
                    // as the preparation.
                    ReaderActivity.this.bookConfigManager.setIsParseFinishPart(true);

                    Log.d(tag,"prepareCurrentPage ");
                    // The current page is prepared and refreshed first so it can be shown before
                    // its neighbours; next and previous pages follow.
                    ReaderActivity.this.readerComponentManager.getPageService().prepareCurrentPage(pageIndexHandle);
                    ReaderActivity.this.readAreaManager.refresh();

                    Log.d(tag,"prepareNextPage ");
                    ReaderActivity.this.readerComponentManager.getPageService().prepareNextPage();

                    Log.d(tag,"preparePreviousPage ");
                    ReaderActivity.this.readerComponentManager.getPageService().preparePreviousPage();


                } finally {
                    ReaderActivity.this.bookParsePartLock.unlock();
                    Log.d(tag,"bookParsePartLock.unlock(); ");
                }

                long t = System.currentTimeMillis() - c;
                Log.d("makeContentTask","finishPart times : "+t);

            }

        };

        // Skips submitting after onDestroy has shut the executor down, which would otherwise make
        // submit throw RejectedExecutionException.
        if(!this.finishParseThreadPool.isShutdown()){
            this.finishParseThreadPool.submit(makeContentTask);
        }

        /**
         * 钩子函数，当书籍解析部分，涵盖了内容的时候执行。
         */
        if(this.readerEvent != null){
              this.readerEvent.onBookPartParseFinish();
        }



    }

    @Override
    public boolean isParseFinish() {
        return this.bookConfigManager.getIsParseFinish();
    }

    @Override
    public void finishAll(boolean isNeedBookRelatedData) {

        Log.d("finishAll","finishAll");

        // Marks the whole parse finished, which isParseFinish then reports.
        this.bookConfigManager.setParseFinish(true);

        /**
         * 钩子函数，当书籍全部部解析完毕，执行一些别的耗时操作
         */
        if(this.readerEvent != null){
            // Image block data is gathered only when a hook exists to receive it.
            BookImageService bookImageService = this.readerComponentManager.getBookImageService();
            List<Long> imageBlockIndexList = bookImageService.getImageBlockIndexList();

            Map<Long,Integer> imageBlockIndexMap = bookImageService.getImageBlockIndexMap();

            this.readerEvent.onBookImageParseFinish(imageBlockIndexList,imageBlockIndexMap);
            Log.d("finishAll","onBookParseFinish");
            this.readerEvent.onBookParseFinish();
        }

        this.readAreaManager.repaintAll();

        // Runs after the repaint so bookmark catalog ids are refreshed against the fully parsed
        // catalog.
        this.readerComponentManager.getStressCacheManager().updateStressCatalogId();
    }

    private void debug() {

    }

    /**
     * 启动第一个阅读
     */
    public void parseBook() {

        // Reached from the catalog-parse callback; onStart returns early when there is no hook, so
        // readerEvent is set here.
        this.readerEvent.onBookParseStart();
        this.bookConfigManager.submitParseBookTask(this.startReadPosition);

    }

    @Override
    public void parseBookByCurrentPositon(){
        long readerPosition = this.readerComponentManager.getPageService().getCurrentReadPosition();
        this.bookConfigManager.submitParseBookTask(readerPosition);
    }

    @Override
    public void parseBookByAddress(String address) {
        // Only the empty string is skipped; any other address goes straight to the parser.
        if(!"".equals(address)){
            this.bookConfigManager.submitParseBookTask(address);
        }
    }


    @Override
    public void parseBookByCatalog(BookCatalog bookCatalog) {
        String address = bookCatalog.getCatalogAddress();
        this.parseBookByAddress(address);
    }


    @Override
    public void cancelParseBook() {
        this.bookConfigManager.cancelParseBook();
    }

    /**
     * 获取当前阅读所在的书籍目录下标
     * @return
     */
    @Override
    public int getCurrentBookCatalogIndex() {

        // The catalog is found from the left text page's handle of the current page.
        PageIndexHandle pageIndexHandle =  this.readerComponentManager.getPageService().getCurrentPage().textPageLeft.pageIndexHandle;
        int index = CatalogService.getCatalogManager().getBookCatalogIndex(pageIndexHandle);
        return index;

    }

    @Override
    public boolean isLoadSimpleTraditionalDict() {
       return WordService.isDataLoaded();
    }
    @Override
    public void loadSimpleTraditionalDict(String content) {
         WordService.LoadCharacterData(content);
    }
    @Override
    public boolean canParseBook() {
        return this.bookConfigManager.canParseBook();
    }


    @Override
    public void exitReader() {
        // Without a hook the history is not saved and teardown starts at once. With a hook,
        // history is saved first, and the hook can return false to keep the reader open.
        if(this.readerEvent != null){



            //读取当前阅读位置
            long currentReadPosition =  this.readerComponentManager.getPageService().getCurrentReadPosition();
            int currentPageIndex = this.readerComponentManager.getPageNumberService().getCurrentPageIndex();
            int totalPageCount = this.readerComponentManager.getPageNumberService().getTotalPageCount();

            //打开阅读历史
            BookReadHistoryService bookReadHistoryService = new BookReadHistoryService(this.book)  ;
            //保存书籍最后阅读位置
            bookReadHistoryService.saveBookHistory(currentReadPosition);

            SDKReaderExitInfo readerExit = new SDKReaderExitInfo();
            readerExit.currentReadPosition = currentReadPosition;
            readerExit.currentPageIndex = currentPageIndex;
            readerExit.totalPageCount = totalPageCount;

            boolean result = this.readerEvent.onExit(readerExit);
            if(!result){

               return;
            }
        }

        // Parsing is cancelled and isExit set before the parser is cleared and shut down, so
        // finishPart calls that arrive during teardown return early.
        this.bookConfigManager.cancelParseBook();
        CatalogService.getCatalogManager().clear();

        this.isExit.set(true);
        this.bookConfigManager.clear();
        this.bookConfigManager.shutdownNow();

        //清除paragraph对象里面的指针pointer对象所申请的内存空间
        this.readerComponentManager.getTextParagraphServiceCacheManager().clearParagraphCache();

        this.finish();

    }

    private boolean initParameter(Bundle bundle){

        boolean result = true;

        // A non-null bundle means the activity is being recreated, and values come from the keys
        // onSaveInstanceState wrote. Otherwise they come from the launching Intent's extras.
        if(bundle != null){

            this.sdkParaInfo = new SDKParameterInfo();
            this.sdkParaInfo.appId =  bundle.getString("READER_APP_ID");
            this.sdkParaInfo.appKey =  bundle.getString("READER_APP_KEY");

            this.book = new Book();
            this.book.userId = bundle.getString("userId");
            this.book.bookId = bundle.getString("bookId");
            this.book.bookName = bundle.getString("bookName");
            this.book.bookPath = bundle.getString("bookPath");
            int bookType = bundle.getInt("bookType");
            this.book.bookType = Book.BookType.toBookType(bookType);

            // getLong returns 0 when the key is missing, so reading starts at position 0.
            this.startReadPosition = bundle.getLong("StartReadPosition");

            this.xhtmlTemplatePath = bundle.getString("xhtmlTemplatePath");

            this.readerEventClassPath = bundle.getString("readerEventClassPath");

        }else{

            Bundle extras = getIntent().getExtras();
            Serializable object = extras.getSerializable("bookKey");
            // Also false when the extra is absent, because null fails instanceof; an error message
            // is shown and onCreate stops.
            if (!(object instanceof Book)) {
                UIMessageUtil.showErrorMessage(this,"book 参数不对");
                result = false;
            }else{

                this.book = (Book) object;

                this.sdkParaInfo = new SDKParameterInfo(); //创建启动书籍参数服务
                //赋值启动书籍参数服务
                AppInfoService appInfoService = new AppInfoService();
                this.sdkParaInfo.appId = appInfoService.getAppId();
                this.sdkParaInfo.appKey = appInfoService.getAppKey();

                this.startReadPosition =  extras.getLong("StartReadPosition",0L);
                this.xhtmlTemplatePath = extras.getString("xhtmlTemplatePath");
                this.readerEventClassPath = extras.getString("readerEventClassPath");

            }

        }

        return result;
    }
    private ReaderEvent makeReaderEvent() {

        // createObject returns null for a null or empty path or a failed lookup. The cast throws
        // ClassCastException when the class does not implement ReaderEvent.
        Object object = this.createObject(this.readerEventClassPath);
        if(object != null){
            return (ReaderEvent)object;
        }

        return null;

    }
    /**
     * 根据静态配置参数初始化全局配置，并初始化目录
     */
    private boolean initConfig() {

        ConfigCoreService configCoreService = new ConfigCoreService();

        // Integer division comes first, so 130 / 3 gives 43, times 2 gives 86. That value is added
        // to the base up-down space to give the runtime spacing.
        int navigationBarHeight = staticReadAreaConfig.navigationBarHeight / 3  * 2;

        navigationBarHeight = configCoreService.getUpDownSpace()+navigationBarHeight;

        configCoreService.setRuntimeUpDownSpace(navigationBarHeight);

        //屏幕密度
        AndroidInfoService androidInfoService = new AndroidInfoService();
        // The fractional part is dropped, so a density of 2.75 becomes 2.
        int density = (int)androidInfoService.getDensity(this);
        configCoreService.setDensity(density);

        configCoreService.setScreenWidth(staticReadAreaConfig.width);

        configCoreService.setScreenHeight(staticReadAreaConfig.height);

        // Catalog state is initialised for this book here, before the parser is built and before
        // onStart begins catalog parsing.
        CatalogService.getCatalogManager().init(this.book);

        return true;

    }

    private BookConfigManager makeParser(ReadAreaConfig readAreaConfig) {

        BookParseCacheService bookParseCacheService = new BookParseCacheService();

        String cachePath = bookParseCacheService.getCacheBasePath();

        // Only Txt books get the template fallback; other book types keep whatever path was passed
        // in.
        if(this.book.bookType == Book.BookType.Txt){

            if(this.xhtmlTemplatePath == null || "".equals(this.xhtmlTemplatePath)){
                // The file name is appended to the cache base path without adding a separator.
                this.xhtmlTemplatePath = cachePath+"xhtml.temp";
            }else{
                File xhtmlTemplateFile = new File(this.xhtmlTemplatePath);
                if(!xhtmlTemplateFile.exists()){
                    this.xhtmlTemplatePath = cachePath+"xhtml.temp";
                }

            }
        }

        BookParseService bookParseManager = new BookParseService(this.book, readAreaConfig,this.xhtmlTemplatePath,this,this.readerComponentManager.getReaderCurrentTypeFaceManager());
        BookConfigService bookConfigService = new BookConfigService(bookParseManager);
        return bookConfigService;
    }


    public void recordCurrentPosition() {

        //已存在，不再进行添加
        if(this.recordCurrentPosition != -1){
            return;
        }

         Stress stress = this.readerComponentManager.getStressCacheManager().recordCurrentPosition();

         // A null textStart means no position could be taken from the page, so nothing is stored.
         if(stress.textStart == null){
             return;
         }

        this.readerComponentManager.getStressCacheManager().addStressToMemory(stress);
        long currentReadPosition = stress.getNumber();

        this.recordCurrentPosition = currentReadPosition;

    }
    public void clearCurrentPosition() {

        if(this.recordCurrentPosition == -1){ //没有记录，不用清除了
            return;
        }
        //获取位于当前位置的书签
        Stress stress =  this.readerComponentManager.getStressCacheManager().loadStress(this.recordCurrentPosition, Stress.StressType.CurrentPosition);

        if(stress== null){
            return;
        }

        this.readerComponentManager.getStressCacheManager().deleteStressFromMemoryCurrentPage(stress);

        this.recordCurrentPosition = -1;
        this.readAreaManager.repaint();

    }

    private Object createObject(String classPath){
        if(classPath == null || "".equals(classPath)){
            return null;
        }
        try {
            Class<?> classClass = Class.forName(classPath);
            // The class needs an accessible no-argument constructor. Lookup and access failures
            // return null; exceptions thrown by the constructor itself are not caught here.
            return  classClass.newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        }
    }

    public void showErrorMessage(final String message){

        ReaderActivity activity = this;

        // Posted to the UI thread so callers on parser threads can use it. Pressing the button
        // runs exitReader, which the hook can still refuse.
        this.runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle("错误消息");
                alertDialogBuilder.setMessage(message);
                alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.exitReader();
                    }
                });
                alertDialogBuilder.show();
            }});
    }

    @Override
    public Typeface getTypeface() { //取得当前正在使用的字体
        return this.readerComponentManager.getReaderCurrentTypeFaceManager().getCurrentTypeFace();
    }

    /**
     * 获取当前阅读的位置
     * @return
     */
    @Override
    public long getCurrentReaderPosition(){
        return this.readerComponentManager.getPageService().getCurrentReadPosition();
    }

    /**
     * 获取当前所在的Catalog对象
     * @return
     */
    @Override
    public   BookCatalog getCurrentCatalog(){
        // Like getCurrentBookCatalogIndex, this uses the left text page of the current page to
        // find its catalog entry.
        PageIndexHandle pageIndexHandle =  this.readerComponentManager.getPageService().getCurrentPage().textPageLeft.pageIndexHandle;

        return CatalogService.getSDKCatalogManager().getBookCatalog(pageIndexHandle);
    }


    /**
     * Assigned in onCreate from the hook. It supplies the screen size and navigation bar height
     * for initConfig and the read-area layout.
     */
    private StaticReadAreaConfig staticReadAreaConfig; //静态配置参数
    private ReaderDynamicSDKImpl readerDynamicSDK ; //动态配置sdk接口对象
}
