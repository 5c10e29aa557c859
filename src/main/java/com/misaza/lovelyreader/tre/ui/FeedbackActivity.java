/*
 * Collects feedback text and passes it to another app through the system share chooser; this
 * screen sends nothing itself. afterOnCreate binds the four views and only then calls initView,
 * which needs those fields set because it writes the title and attaches both click handlers.
 */
package com.misaza.lovelyreader.tre.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.jalnoto.trecorelib.util.ToastUtils;

/**
 * 意见反馈. The app has no feedback address, so the text is handed to whichever app the user
 * picks to send it.
 */
public class FeedbackActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText et_feedback;
    private TextView tv_feedback_submit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        tv_feedback_submit = (TextView) findViewById(R.id.tv_feedback_submit);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("意见反馈");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_feedback_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces or line breaks counts as empty and is
                // rejected by the toast below.
                String content = et_feedback.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("请输入反馈内容");
                    return;
                }
                // ACTION_SEND with a text/plain type lets any app that accepts shared text receive
                // the feedback, and createChooser makes the user pick that app each time instead
                // of going to a default.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content);
                startActivity(Intent.createChooser(intent, "意见反馈"));
            }
        });
    }
}
