/*
 * Confirm dialog with a title, a message and two buttons taken from the tc_dialog_alert layout.
 * Texts given to the constructor are stored and only bound to views in onCreate. onClick tells the
 * two buttons apart by view id and reports to the listener, which may be null.
 */
package com.jalnoto.trecorelib.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnoto.trecorelib.base.TCDialog;
import com.misaza.lovelyreader.R;

/**
 * 确认对话框: 标题, 内容, 确定和取消. An empty title or cancel text hides that view; either
 * button closes the dialog after telling the listener.
 */
public class TCAlertDialog extends TCDialog implements View.OnClickListener {

    public interface OnTCActionListener {
        void onOkAction();

        void onCancelAction();
    }

    private String mTitle;
    private String mMessage;
    private String mOk;
    private String mCancel;
    private OnTCActionListener mListener;

    public TCAlertDialog(Context context, String title, String message, String ok, String cancel,
                         OnTCActionListener listener) {
        super(context, R.style.tc_dialog_theme_default);
        mTitle = title;
        mMessage = message;
        mOk = ok;
        mCancel = cancel;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc_dialog_alert);
        setText(R.id.tc_alert_title, mTitle);
        setText(R.id.tc_alert_message, mMessage);
        setText(R.id.tc_alert_ok, mOk);
        setText(R.id.tc_alert_cancel, mCancel);
        // Both buttons share this dialog as their click listener; onClick separates them by id.
        findViewById(R.id.tc_alert_ok).setOnClickListener(this);
        findViewById(R.id.tc_alert_cancel).setOnClickListener(this);
    }

    private void setText(int id, String text) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(text);
        // A null or empty text hides the view entirely, so a dialog without cancel text shows only
        // the ok button.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dismissal comes first, so the dialog closes even when no listener was given.
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.tc_alert_ok) {
            mListener.onOkAction();
        } else {
            mListener.onCancelAction();
        }
    }
}
