/*
 * Runs a password-reset screen in two steps: request an SMS code for a phone number, then submit
 * the new password with that code. The phone field is filled from the shared "phone" entry when
 * views are set up, and written back there on pause when it is non-empty. Requesting a code first
 * checks the number, then gets a temporary token, then sends the SMS request. Success starts a
 * one-minute countdown on the code button. Submitting runs checkNext first, then sends the trimmed
 * field values. A loading state shows while that request runs, and the screen closes when the
 * server answers with success.
 */
package com.misaza.lovelyreader.tre.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.SendSmsParam;
import com.misaza.lovelyreader.tre.bean.api.UserResetPswParam;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.http.MyRequestEntity;
import com.misaza.lovelyreader.tre.http.RequestCallback;
import com.misaza.lovelyreader.tre.util.TokenUtils;
import com.misaza.lovelyreader.tre.util.Utils;
import com.jalnoto.trecorelib.http.RequestSender;
import com.jalnoto.trecorelib.util.SharedUtils;
import com.jalnoto.trecorelib.util.ToastUtils;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText reset_edit_phone;
    private EditText reset_edit_psw;
    private EditText reset_confirm_edit_psw;
    private EditText reset_edit_email;
    private EditText reset_edit_code;
    private Button reset_btn_get_code;
    private TextView reset_tv_action;
    private ImageView login_iv_back;
    /**
     * Sent as the country code with every SMS request; nothing in this class changes it.
     */
    private String mCountryCode = "0086";
    /**
     * Set just before the timer starts and cleared in onFinish, so a second successful send during
     * the countdown does not restart it.
     */
    private boolean isCountting;
    /**
     * Last phone number read from or written to the shared "phone" entry.
     */
    private String phone;
    /**
     * Counts down 60 seconds in 1-second ticks. The label uses integer division, so 42,300 ms left
     * shows 42. The button is disabled on every tick and enabled again only in onFinish.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            reset_btn_get_code.setEnabled(false);
            reset_btn_get_code.setText(l / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            isCountting = false;
            reset_btn_get_code.setEnabled(true);
            reset_btn_get_code.setText("获取验证码");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initListener, because the listeners attach to the views that
        // initView looks up.
        initView();
        initListener();
    }

    @Override
    public void initView() {
        reset_edit_phone = (EditText) findViewById(R.id.reset_edit_phone);
        reset_edit_psw = (EditText) findViewById(R.id.reset_edit_psw);
        reset_confirm_edit_psw = (EditText) findViewById(R.id.reset_confirm_edit_psw);
        reset_edit_email = (EditText) findViewById(R.id.reset_edit_email);
        reset_edit_code = (EditText) findViewById(R.id.reset_edit_code);
        reset_btn_get_code = (Button) findViewById(R.id.reset_btn_get_code);
        reset_tv_action = (TextView) findViewById(R.id.reset_tv_action);
        login_iv_back = (ImageView) findViewById(R.id.login_iv_back);
        // Pre-fills the phone field with the number saved by onPause on an earlier visit.
        phone = SharedUtils.get().getCommon("phone");
        reset_edit_phone.setText(phone);
    }

    private void initListener() {
        reset_btn_get_code.setOnClickListener(this);
        reset_tv_action.setOnClickListener(this);
        login_iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One listener serves the code button, the submit text and the back icon, told apart by
        // view id.
        switch (view.getId()) {
            case R.id.reset_btn_get_code:
                getLoginCode();
                break;
            case R.id.reset_tv_action:
                resetPassword();
                break;
            case R.id.login_iv_back:
                finish();
                break;
        }

    }

    private void resetPassword() {
        // Nothing is sent unless every field check passes; checkNext shows its own message on
        // failure.
        if (checkNext()) {
            UserResetPswParam userResetPswParam = new UserResetPswParam();
            userResetPswParam.setPhone(reset_edit_phone.getText().toString().trim());
            userResetPswParam.setPwd(reset_edit_psw.getText().toString().trim());
            userResetPswParam.setSmsCode(reset_edit_code.getText().toString().trim());
            userResetPswParam.setConfirmPwd(reset_confirm_edit_psw.getText().toString().trim());
            String content = ApiRequest.getContent(userResetPswParam);
            MyRequestEntity mRequestEntity = new MyRequestEntity(UrlConfig.apiResetPsw);
            mRequestEntity.setContentWithHeader(content);
            // The loading indicator is switched on in onStart and switched off again in both
            // outcomes.
            RequestSender.get().send(mRequestEntity, new RequestCallback<Boolean>() {

                @Override
                public void onStart() {
                    showLoading(true);
                }

                @Override
                public void onSuccess(int code, Boolean b) {
                    showLoading(false);
                    if (b) {
                        ToastUtils.show("操作成功");
                    }
                    finish();
                }

                @Override
                public void onFailure(int code, String msg) {
                    showLoading(false);
                    ToastUtils.show(msg);
                }

            });
        }
    }

    private void getLoginCode() {
        // Declared final so the token callback can capture it; it hides the field of the same
        // name.
        final String phone = reset_edit_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入账号");
        } else if (!Utils.isMobile(phone)) {
            ToastUtils.show("请输入正确的手机号码");
        } else {
            // The SMS request is built only once a temporary token arrives, and that token goes
            // into the request header.
            TokenUtils.getTempToken((tempToken) -> {
                SendSmsParam sendSmsParam = new SendSmsParam();
                sendSmsParam.setPhone(phone);
                sendSmsParam.setCountryCode(mCountryCode);
                String url = UrlConfig.apiSmsSendrigstersms;
                MyRequestEntity myRequestEntity = new MyRequestEntity(url);
                myRequestEntity.setContentWithHeader(ApiRequest.getContent(sendSmsParam), tempToken);
                RequestSender.get().send(myRequestEntity, new RequestCallback<Object>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int statusCode, Object data) {
                        ToastUtils.show("验证码发送成功");
                        // Focus moves to the code field only when a new countdown starts.
                        if (!isCountting) {
                            isCountting = true;
                            mCountDownTimer.start();
                            Utils.addFocusToView(reset_edit_code);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String msg) {
                        ToastUtils.show(msg);
                    }
                });
            });

        }
    }

    /**
     * Checks run in a fixed order: phone, password, confirmation, match, then code. The first
     * failure shows its toast and the method returns false. For example, an empty password with a
     * filled phone reports only the password message. The phone format is not checked here.
     */
    private boolean checkNext() {
        boolean ok = false;
        String phone = reset_edit_phone.getText().toString();
        String psw = reset_edit_psw.getText().toString();
        String pswconfirm = reset_confirm_edit_psw.getText().toString();
        String code = reset_edit_code.getText().toString();
        if (TextUtils.isEmpty(phone))
            ToastUtils.show("请输入账号");
        else if (TextUtils.isEmpty(psw))
            ToastUtils.show("请输入密码");
        else if (TextUtils.isEmpty(pswconfirm))
            ToastUtils.show("请输入确认密码");
        else if (!psw.equals(pswconfirm))
            ToastUtils.show("请确认密码是否一致！");
        else if (TextUtils.isEmpty(code))
            ToastUtils.show("请输验证码");
        else
            ok = true;
        return ok;
    }


    @Override
    public void onPause() {
        super.onPause();
        // An empty field is not saved, so clearing the number keeps the earlier stored value.
        if (!TextUtils.isEmpty(reset_edit_phone.getText().toString())) {
            phone = reset_edit_phone.getText().toString();
            SharedUtils.get().setCommon("phone", phone);
        }

    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps the timer from touching the button after the activity is gone.
        mCountDownTimer.cancel();
        super.onDestroy();
    }
}
