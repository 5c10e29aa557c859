/*
 * Base activity with a fixed creation sequence and a shared loading dialog. Subclasses supply the
 * layout id and may hook in before and after creation or ask to hide the title bar. showLoading
 * builds one non-cancelable progress dialog on first use and toggles it on the UI thread;
 * onDestroy dismisses it.
 */
package com.jalnoto.trecorelib.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.widget.ProgressBar;

import com.misaza.lovelyreader.R;

/**
 * Activity 基类. onCreate runs beforeOnCreate (before the fields are set), hides the title bar
 * when checkHideTitleBar says so, shows getLayoutId(), then afterOnCreate. Subclasses call
 * initView themselves.
 */
public abstract class TCActivity extends AppCompatActivity {

    protected Context mContext;
    protected Activity mActivity;
    protected Intent mIntent;

    private Dialog mLoadingDialog;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so mContext, mActivity and mIntent are still null inside
        // this hook.
        beforeOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mIntent = getIntent();
        // The no-title feature must be requested before setContentView, or the window throws.
        if (checkHideTitleBar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(getLayoutId());
        afterOnCreate(savedInstanceState);
    }

    protected void beforeOnCreate(Bundle savedInstanceState) {
    }

    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    protected boolean checkHideTitleBar() {
        return false;
    }

    public void initView() {
    }

    /**
     * 显示/隐藏加载框, from any thread
     */
    public void showLoading(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    // The dialog is built once and reused for every later show.
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new Dialog(TCActivity.this, R.style.tc_dialog_theme_default);
                        mLoadingDialog.setContentView(new ProgressBar(TCActivity.this));
                        mLoadingDialog.setCancelable(false);
                    }
                    // A finishing activity's window may already be going away, so the show is
                    // skipped then; the built dialog is kept.
                    if (!isFinishing()) {
                        mLoadingDialog.show();
                    }
                } else if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
