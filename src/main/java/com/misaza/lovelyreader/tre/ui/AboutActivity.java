/*
 * Shows a fixed about screen. getLayoutId names its layout, and afterOnCreate looks up the title
 * bar and link text views before calling initView. initView sets the title, makes the back arrow
 * close the screen, and fills the link view with two HTML anchors that respond to taps.
 */
package com.misaza.lovelyreader.tre.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    private RelativeLayout rlTitle;
    private TextView tvTitle;
    private ImageView ivBack;

    /**
     * Shows the service agreement and privacy policy links.
     */
    private TextView userServiceTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Views are looked up before initView is called because initView uses tvTitle, ivBack and
     * userServiceTextView directly.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        userServiceTextView = (TextView) findViewById(R.id.userService);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("关于我们");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this activity without setting a result.
                finish();
            }
        });


//html内容
        String content = "<a href=\"https://www.books-app.example/service.html\">服务协议</a> | <a href=\"https://www.books-app.example/appUserPrivate.html\">《隐私政策》</a>";
//解析
        Spanned htmlText = Html.fromHtml(content);
//赋值
        userServiceTextView.setText(htmlText);
//设置这一句相当于你的文本有了网页的功能
        userServiceTextView.setMovementMethod(LinkMovementMethod.getInstance());



    }
}
