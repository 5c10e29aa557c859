/*
 * Phone-and-SMS-code login screen. The screen pre-fills the phone field from the saved account,
 * checks the input, and asks the server to send a verification code using a temporary token. Each
 * successful send starts a 60-second countdown that locks the resend button. The isCountting flag
 * is shared between the send callback and the timer. Login posts the phone and code, then stores
 * the account, user data and token before opening the main screen. Other buttons open registration
 * (through LoginByPwsActivity with its register tag) or password reset.
 */
package com.misaza.lovelyreader.tre.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.misaza.lovelyreader.tre.bean.UserBean;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.SendSmsParam;
import com.misaza.lovelyreader.tre.bean.api.UserLoginParam;
import com.misaza.lovelyreader.tre.helper.DBHelper;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.http.MyRequestEntity;
import com.misaza.lovelyreader.tre.http.RequestCallback;
import com.misaza.lovelyreader.tre.util.TokenUtils;
import com.misaza.lovelyreader.tre.util.Utils;
import com.jalnoto.trecorelib.http.RequestSender;
import com.jalnoto.trecorelib.util.SharedUtils;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.jalnoto.trecorelib.util.UserUtils;

public class LoginActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvMenu;

    private EditText etPhone, etCode;
    private TextView tvCode, tvRegister, tvLogin, tvFindPwd;

    /**
     * Sent as the country code with the SMS request. The value "0086" also turns on the
     * mobile-format check before sending. Nothing in this class changes it.
     */
    private String mCountryCode = "0086";//国家区号

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // All views are bound before initView runs, because initView reads and wires them at once.
        super.afterOnCreate(savedInstanceState);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvMenu = findViewById(R.id.tvMenu);

        etPhone = findViewById(R.id.etPhone);
        etCode = findViewById(R.id.etCode);
        tvCode = findViewById(R.id.tvCode);
        tvRegister = findViewById(R.id.tvRegister);
        tvLogin = findViewById(R.id.tvLogin);
        tvFindPwd = findViewById(R.id.tvFindPwd);

        initView();
    }


    @Override
    public void initView() {
        super.initView();
        String lastUsername = SharedUtils.get().getAccountUsername();
        SharedUtils.get().getAccountPassword();

        //显示上次的登录信息
        if (!TextUtils.isEmpty(lastUsername)) {
            // Only a non-empty saved username is copied in, so a first-time user sees an empty
            // field instead of blank text being set.
            etPhone.setText(lastUsername);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle.setText("登录");

        tvMenu.setVisibility(View.GONE);
        tvMenu.setText("注册");
        tvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent = new Intent(mContext, LoginByPwsActivity.class);
                mIntent.putExtra("fragment_tag", LoginByPwsActivity.LOGIN_REGISTER_TAG);
                startActivity(mIntent);
            }
        });

        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIntent = new Intent(mContext, LoginByPwsActivity.class);
                mIntent.putExtra("fragment_tag", LoginByPwsActivity.LOGIN_REGISTER_TAG);
                startActivity(mIntent);
            }
        });

        // 获取验证码
        tvCode.setOnClickListener(view -> {

            String phone = etPhone.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show("请输入账号");
                return;
            }

            //国内号码需校验手机号格式
            if (mCountryCode.equals("0086") && !Utils.isMobile(phone)) {
                ToastUtils.show("请输入正确的手机号码");
                return;
            }
            // The request is built inside the token callback, so it runs only after a temporary
            // token arrives. The phone value captured from the click is used there.
            TokenUtils.getTempToken(token -> {
                SendSmsParam param = new SendSmsParam();
                param.setPhone(phone);
                param.setCountryCode(mCountryCode);
                String url = UrlConfig.apiSmsSendrigstersms;
                MyRequestEntity entity = new MyRequestEntity(url);
                // This request carries the temporary token in its header. The login request below
                // is sent without one.
                entity.setContentWithHeader(ApiRequest.getContent(param), token);
                RequestSender.get().send(entity, new RequestCallback<Object>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int code, Object object) {
                        ToastUtils.show("验证码发送成功");
                        //发送验证码倒计时
                        if (!isCountting) {
                            isCountting = true;
                            mCountDownTimer.start();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.show(msg);
                    }
                });
            });
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString();
                String code = etCode.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show("请输入账号");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("请输入验证码");
                    return;
                }

                //短信验证码登录
                UserLoginParam userLoginParamBean = new UserLoginParam();
                userLoginParamBean.setPhone(phone);
                userLoginParamBean.setCheckCode(code);
                String content = ApiRequest.getContent(userLoginParamBean);
                MyRequestEntity requestEntity = new MyRequestEntity(UrlConfig.apiUserLogin);
                // Only phone and code are validated here. Unlike the SMS path, the phone format is
                // not checked before logging in.
                requestEntity.setContentWithHeader(content);
                RequestSender.get().send(requestEntity, new RequestCallback<UserBean>() {
                    @Override
                    public void onStart() {
                        // The loading indicator is shown at request start and hidden in both
                        // onSuccess and onFailure, so every finished request clears it.
                        showLoading(true);
                    }

                    @Override
                    public void onSuccess(int code, UserBean bean) {
                        showLoading(false);
                        // A null body still hides loading, but nothing is saved, no toast is
                        // shown, and the user stays on this screen.
                        if (bean != null) {
                            ToastUtils.show("登录成功");

                            //保存账号
                            SharedUtils.get().setAccountUsername(phone);

                            //保存用户信息
                            DBHelper.setUserBean(bean);
                            UserUtils.doLogin(bean.getToken());

                            startActivity(new Intent(mContext, MainActivity.class));
                            // Finishing removes the login screen from the back stack, so Back from
                            // the main screen does not return here.
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showLoading(false);
                        ToastUtils.show(msg);
                    }
                });
            }
        });

        tvFindPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent = new Intent(mContext, ResetPasswordActivity.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Set true when a countdown starts and reset only in onFinish, so it mirrors whether the timer
     * is running.
     */
    private boolean isCountting;//验证码是否计时中
    /**
     * The timer runs for 60,000 ms and ticks every 1,000 ms. It is created with the activity but
     * touches tvCode only while ticking, which is after the views are bound.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tvCode.setEnabled(false);
            // Integer division floors the remaining time. For example, 42,700 ms left shows
            // "42秒后重发".
            tvCode.setText((millisUntilFinished / 1000) + "秒后重发");
        }

        @Override
        public void onFinish() {
            isCountting = false;
            // Re-enabling the button here is the only way it becomes clickable again after a send.
            tvCode.setEnabled(true);
            tvCode.setText("获取验证码");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so the timer does not update views of a destroyed
        // activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
