/*
 * Hosts an in-app browser whose start URL, optional navigation URL and local-file button flag come
 * from intent extras read in afterOnCreate, before the views are bound and initView runs. Page
 * loading goes through a WebViewService, whose listener drives the progress bar and address field
 * and intercepts every link: three custom schemes are handed to the system, and anything else
 * loads in place. A download shows a notice and enqueues a DownloadManager request; a receiver
 * registered in initView handles completion by resolving the file's URI and path. The local button
 * opens FileFilterActivity for a result, and the picked file list is passed back to this
 * activity's caller.
 */
package com.misaza.lovelyreader.tre.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.misaza.lovelyreader.tre.bean.FileBean;
import com.misaza.lovelyreader.tre.util.FastClickUtils;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.misaza.reader.FileFilterActivity;

import java.util.ArrayList;

public class WebViewActivity extends BaseActivity {

    public final static String      EXTRA_URL                  = "url";
    public final static String      EXTRA_NAVIGATION_URL       = "navigation_url";
    public final static String      EXTRA_SHOW_LOCAL_BUTTON    = "show_local_button";

    /**
     * Request code for the file picker launch; onActivityResult matches it to relay the chosen
     * files.
     */
    private final int               REQUEST_CODE_ADD_BOOK   = 102;

    private ImageView   ivBack;
    private TextView    tvLocal;
    private TextView    tvBack;
    private TextView    tvForward;
    private TextView    tvNavigation;
    private EditText    etAddress;
    private ProgressBar pbLoading;
    private WebView     wvWebView;

    /**
     * mUrl may be null when the extra is missing; it fills the address field and is the service's
     * start URL.
     */
    private String      mUrl, mNavigationUrl;
    private boolean      mShowLocalButton = false;
    /**
     * Created in initView; onDestroy dereferences it, so it relies on initView having run during
     * creation.
     */
    private WebViewService webViewService;

    @Override
    protected int getLayoutId() {
        return R.layout.avtivity_webview;
    }

    @Override
    protected void afterOnCreate(Bundle saveInstance) {
        super.afterOnCreate(saveInstance);
        // Extras are read before initView because initView uses all three values to set up buttons
        // and the first page.
        if (getIntent() != null) {
            mUrl = getIntent().getStringExtra(EXTRA_URL);
            mNavigationUrl = getIntent().getStringExtra(EXTRA_NAVIGATION_URL);
            mShowLocalButton = getIntent().getBooleanExtra(EXTRA_SHOW_LOCAL_BUTTON, false);
        }
        // Views must be bound first, since initView dereferences every one of them.
        findViewById();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webViewService.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored, and the screen
        // stays open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_BOOK:
                    // The picked list is read under the picker's key and passed to this
                    // activity's caller under "file_list", and then the screen closes, so the
                    // add-book flow returns straight to the caller.
                    ArrayList<FileBean> fileBeanArrayList = data.getParcelableArrayListExtra(FileFilterActivity.EXTRA_FILE_LIST);
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("file_list", fileBeanArrayList);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    /**
     * BACK steps back in the page history or closes the screen; other keys keep their own use.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The null check covers a key press arriving before the views are bound; in that case the
        // screen just closes.
        if (null != wvWebView && wvWebView.canGoBack()) {
            wvWebView.goBack();
        } else {
            finish();
        }
        // Returning true consumes BACK in both branches, so the default handling never also runs.
        return true;
    }

    private void findViewById() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        etAddress = (EditText) findViewById(R.id.etAddress);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        wvWebView = (WebView) findViewById(R.id.wvWebView);
        tvLocal = (TextView) findViewById(R.id.tvLocal);
        tvNavigation = (TextView) findViewById(R.id.tvNavigation);
        tvBack = (TextView) findViewById(R.id.tvBack);
        tvForward = (TextView) findViewById(R.id.tvForward);
    }

    @Override
    public void initView() {
        super.initView();
        ivBack.setOnClickListener(mOnClickListener);
        // The address field starts with the launch URL; onLoadNewUrl later rewrites it for each
        // URL loaded in place.
        etAddress.setText(mUrl);
        tvLocal.setOnClickListener(mOnClickListener);
        tvNavigation.setOnClickListener(mOnClickListener);
        tvBack.setOnClickListener(mOnClickListener);
        tvForward.setOnClickListener(mOnClickListener);
        if (mShowLocalButton) {
            tvLocal.setVisibility(View.VISIBLE);
        } else {
            tvLocal.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mNavigationUrl)) {
            tvNavigation.setVisibility(View.VISIBLE);
        } else {
            tvNavigation.setVisibility(View.GONE);
        }

        // The service gets the view and start URL; the listeners set below go on the same service.
        webViewService = new WebViewService();
        webViewService.init(wvWebView, mUrl);
        wvWebView.setHorizontalScrollBarEnabled(false);

        // Registered on each initView call, so completion broadcasts reach this screen while it is
        // registered.
        DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadCompleteReceiver, intentFilter);
        webViewService.setWebViewListener(new WebViewService.WebViewListener() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                // Resetting to 0 keeps a new load from showing the last page's progress;
                // onPageFinished hides the bar again.
                pbLoading.setVisibility(View.VISIBLE);
                pbLoading.setProgress(0);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                pbLoading.setProgress(i);
            }

            @Override
            public boolean onLoadNewUrl(WebView webView, String url) {
                // These three schemes go to the system as browsable VIEW intents; if no app can
                // take one, startActivity throws, and the catch shows a toast. Returning true in
                // both branches means the listener claims every URL, so ordinary ones are loaded
                // here with loadUrl after the address field is updated.
                if (url.startsWith("baiduboxlite://") || url.startsWith("baiduboxapp://") || url.startsWith("bdnetdisk://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.show("没有安装百度网盘，不能完成下载");
                        e.printStackTrace();
                    }
                } else {
                    etAddress.setText(url);
                    webView.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                pbLoading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {

            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {

            }


        });
        webViewService.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // The dialog is only a notice; its button does nothing but dismiss, and the
                // download is enqueued right after showing it without waiting for the user.
                AlertDialog alertDialog = new AlertDialog.Builder(WebViewActivity.this)
                        .setTitle("温馨提示")
                        .setMessage("下载成功后会自动添加到书架上")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
                alertDialog.show();
                downloadBySystem(url, contentDisposition, mimeType);
            }
        });

    }


    /**
     * Guards only the local button, so a quick double tap opens the picker once.
     */
    private FastClickUtils fastClickUtils = new FastClickUtils();
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivBack:
                    finish();
                    break;
                case R.id.tvLocal:
                    if (!fastClickUtils.isFastDoubleClick()) {
                        startActivityForResult(new Intent(mContext, FileFilterActivity.class), REQUEST_CODE_ADD_BOOK);
                    }
                    break;
                case R.id.tvNavigation:
                    // The button is only visible when mNavigationUrl is non-empty, so this loads a
                    // real address.
                    wvWebView.loadUrl(mNavigationUrl);
                    break;
                case R.id.tvBack:
                    wvWebView.goBack();
                    break;
                case R.id.tvForward:
                    wvWebView.goForward();
                    break;
            }
        }
    };

    /**
     * Builds a DownloadManager request limited to Wi-Fi and unmetered networks, with a
     * notification during and after the download, and hidden from the downloads UI.
     */
    private void downloadBySystem(String url, String contentDisposition, String mimeTye) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 允许媒体扫描，根据下载的文件类型被加入相册、音乐等媒体库
        request.allowScanningByMediaScanner();
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 不允许在计费流量下下载
        request.setAllowedOverMetered(false);
        // 该记录在下载管理界面不可见
        request.setVisibleInDownloadsUi(false);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 允许下载的网路类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        // 设置下载文件保存的路径和文件名
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimeTye);
        // Saved under the public Downloads directory with that guessed name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // Enqueue returns an id that the completion broadcast carries as EXTRA_DOWNLOAD_ID.
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // 添加一个下载任务
        downloadManager.enqueue(request);
    }

    /**
     * Receives DownloadManager completion broadcasts for the registration made in initView.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                // -1 is the fallback when the broadcast carries no id.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                String mimeTye = downloadManager.getMimeTypeForDownloadedFile(downloadId);
                if (TextUtils.isEmpty(mimeTye)) {

                }
                // DownloadManager answers null for a download that did not finish successfully, so
                // the path work is skipped then.
                Uri path = downloadManager.getUriForDownloadedFile(downloadId);
                if (path != null) {
                    String pathStr = path.toString();
                    String pathStr1 = path.getPath();
                    Log.d("aa", pathStr1);
                    // Resolves the content URI to a file-system path through the _data column.
                    String pathReal = getRealPathFromUri(context, path);
                }
            }
        }
    }

    /**
     * Looks up the _data column for a content URI. Only the first row is read; null when the
     * provider answers no cursor, no such column or no row.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // getColumnIndex gives -1 when the provider has no such column, and moveToFirst is
            // false on an empty result; either way, null comes back.
            return column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
