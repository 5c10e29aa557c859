/*
 * Configures a WebView with JavaScript and DOM storage on, forwards its client callbacks to a
 * single WebViewListener, and optionally loads a first URL. While no listener is set, callbacks
 * are dropped and links load in the WebView itself. init must run before setDownloadListener,
 * which uses the stored WebView, and onDestroy stops loading, detaches and destroys the view, then
 * clears both fields.
 */
package com.misaza.lovelyreader.tre.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView 设置与回调转发：页面开始/进度/标题/完成/出错交给 WebViewListener，新地址由它决定是否处理
 */
public class WebViewService {

    public interface WebViewListener {
        void onPageStarted(WebView webView, String url, Bitmap bitmap);

        void onProgressChanged(WebView webView, int progress);

        /**
         * @return true 表示已处理，WebView 不再自行加载
         */
        boolean onLoadNewUrl(WebView webView, String url);

        void onPageFinished(WebView webView, String url);

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        void onReceivedTitle(WebView webView, String title);
    }

    private WebView mWebView;
    private WebViewListener mWebViewListener;

    public void init(WebView webView, String url) {
        mWebView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true tells the WebView not to load url itself; with no listener this is false
                // and the WebView follows the link.
                return mWebViewListener != null && mWebViewListener.onLoadNewUrl(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mWebViewListener != null) {
                    mWebViewListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mWebViewListener != null) {
                    mWebViewListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mWebViewListener != null) {
                    mWebViewListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
        // Progress and title arrive through WebChromeClient rather than WebViewClient, so a second
        // client forwards those two.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mWebViewListener != null) {
                    mWebViewListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mWebViewListener != null) {
                    mWebViewListener.onReceivedTitle(view, title);
                }
            }
        });

        // A null or empty url only configures the view, leaving the caller to load content later.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void setWebViewListener(WebViewListener webViewListener) {
        // Can be called before or after init, because each callback reads this field at the moment
        // it fires.
        mWebViewListener = webViewListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        mWebView.setDownloadListener(downloadListener);
    }

    public void onDestroy() {
        if (mWebView != null) {
            mWebView.stopLoading();
            // The view is taken out of its parent before destroy, so the layout no longer
            // references it.
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
            // With the field null, a second onDestroy call skips the view cleanup.
            mWebView = null;
        }
        mWebViewListener = null;
    }
}
