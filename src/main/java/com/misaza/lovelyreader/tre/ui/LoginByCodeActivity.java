/*
 * Hosts one login fragment at a time in fl_login_content. showFragment builds a fresh fragment for
 * a tag and records the tag in recentTag, which changeFragment reads to decide where to toggle.
 * The back button only finishes the activity.
 */
package com.misaza.lovelyreader.tre.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.misaza.lovelyreader.tre.base.BaseFragment;
import com.misaza.lovelyreader.tre.ui.frgament.LoginByBindFragment;
import com.misaza.lovelyreader.tre.ui.frgament.LoginByCodeFragment;
import com.misaza.lovelyreader.tre.ui.frgament.LoginByPswFragment;

/**
 * Login by SMS code. It shows LoginByCodeFragment, and changeFragment switches between it and
 * LoginByPswFragment. Started with the "fragment_tag" extra LOGIN_BIND_TAG it shows
 * LoginByBindFragment instead.
 */
public class LoginByCodeActivity extends BaseActivity {

    private BaseFragment mFragmentContent;
    private String recentTag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_by_code;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        findViewById(R.id.login_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String tag = getIntent().getStringExtra("fragment_tag");
        // A missing or empty extra falls back to the code-login tag, so an ordinary launch shows
        // code login.
        showFragment(TextUtils.isEmpty(tag) ? LoginByPwsActivity.LOGIN_CODE_TAG : tag);
    }

    /**
     * 验证码登录与密码登录互相切换
     */
    public void changeFragment() {
        // Any tag other than the code tag switches to code login: from the bind screen one toggle
        // goes to code login and a second to password login.
        showFragment(LoginByPwsActivity.LOGIN_CODE_TAG.equals(recentTag) ? LoginByPwsActivity.LOGIN_PSW_TAG : LoginByPwsActivity.LOGIN_CODE_TAG);
    }

    private void showFragment(String tag) {
        recentTag = tag;
        // Unknown tags fall through to LoginByCodeFragment; replace always installs a new
        // instance, so the outgoing fragment's input is not kept.
        if (LoginByPwsActivity.LOGIN_PSW_TAG.equals(tag)) {
            mFragmentContent = new LoginByPswFragment();
        } else if (LoginByPwsActivity.LOGIN_BIND_TAG.equals(tag)) {
            mFragmentContent = new LoginByBindFragment();
        } else {
            mFragmentContent = new LoginByCodeFragment();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_login_content, mFragmentContent, tag).commit();
    }
}
