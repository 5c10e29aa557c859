/*
 * Binds an account to a phone number through two server requests: one that sends an SMS code and
 * one that submits the phone and code. The code request first obtains a temporary token
 * asynchronously, then sends the phone with it. On success, a 60-second countdown disables the
 * resend button and focus moves to the code field. The submit request shows the host's loading
 * dialog while it runs, and on a true result opens MainActivity and finishes the host. The
 * isCountting flag and the timer are shared by the SMS callback, the timer itself and
 * onDestroyView.
 */
package com.misaza.lovelyreader.tre.ui.frgament;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseFragment;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.SendSmsParam;
import com.misaza.lovelyreader.tre.bean.api.UserBindParam;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.http.MyRequestEntity;
import com.misaza.lovelyreader.tre.http.RequestCallback;
import com.misaza.lovelyreader.tre.ui.MainActivity;
import com.misaza.lovelyreader.tre.util.TokenUtils;
import com.misaza.lovelyreader.tre.util.Utils;
import com.jalnoto.trecorelib.base.TCActivity;
import com.jalnoto.trecorelib.http.RequestSender;
import com.jalnoto.trecorelib.util.ToastUtils;

public class LoginByBindFragment extends BaseFragment implements View.OnClickListener {

    private EditText bind_edit_phone, bind_edit_code;
    private Button bind_btn_get_code;
    private TextView bind_tv_action;
    /**
     * True while a countdown runs; it is set when an SMS send succeeds and cleared by onFinish and
     * onDestroyView, so a second success cannot restart the timer.
     */
    private boolean isCountting;
    /**
     * Counts down 60 s in 1 s ticks; each tick shows whole seconds left by integer division, e.g.
     * 42,600 ms left shows 42, and the finish re-enables the button with its original label.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on each tick rather than at start, so it is locked once the
            // first tick has run.
            bind_btn_get_code.setEnabled(false);
            bind_btn_get_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            isCountting = false;
            bind_btn_get_code.setEnabled(true);
            bind_btn_get_code.setText("获取验证码");
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_by_bind, null);
        findViewById(view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops ticks from writing to the destroyed view's button, and clearing
        // the flag lets the next view start a fresh countdown.
        mCountDownTimer.cancel();
        isCountting = false;
        super.onDestroyView();
    }

    private void findViewById(View view) {
        bind_edit_phone = view.findViewById(R.id.bind_edit_phone);
        bind_edit_code = view.findViewById(R.id.bind_edit_code);
        bind_btn_get_code = view.findViewById(R.id.bind_btn_get_code);
        bind_tv_action = view.findViewById(R.id.bind_tv_action);
    }

    @Override
    protected void initView() {

        bind_btn_get_code.setOnClickListener(this);
        bind_tv_action.setOnClickListener(this);

    }

    /**
     * transit and nextAnim are ignored, so this pair replaces whatever animation the transaction
     * set.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // 根据是进入还是退出返回不同的动画对象
        return enter ? AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_in_left) : AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_out_right);
    }

    /**
     * Returns true only when both fields are non-empty; the phone is checked first, so with both
     * empty only the phone prompt appears. The phone format is not checked here, unlike in
     * bindGetCode.
     */
    private boolean checkNext() {
        boolean next = false;
            String phone = bind_edit_phone.getText().toString();
            String code = bind_edit_code.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
        } else
            next = true;
        return next;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_btn_get_code:
                bindGetCode();
                break;
            case R.id.bind_tv_action:
                bindByPhone();
                break;
        }

    }

    /**
     * 获取验证码发送成功的话，进行验证码倒计时显示，并且将验证码输入框自动获取焦点
     */
    private void bindGetCode() {
        // The phone must be non-empty and pass Utils.isMobile before any request is made; each
        // failure shows its own toast and stops.
        if (TextUtils.isEmpty(bind_edit_phone.getText().toString())) {
            ToastUtils.show("请输入手机号");
        } else if (!Utils.isMobile(bind_edit_phone.getText().toString())) {
            ToastUtils.show("请输入正确的手机号码");
        } else {
            // The SMS request is built inside the token callback, so it is sent only once a
            // temporary token is available, and that token goes into the request header.
            TokenUtils.getTempToken(tempToken -> {
                SendSmsParam sendSmsParam = new SendSmsParam();
                // The phone is read again when the token arrives, so edits made while waiting are
                // what get sent.
                sendSmsParam.setPhone(bind_edit_phone.getText().toString());
                sendSmsParam.setCountryCode("0086");
                String url = UrlConfig.apiSmsSendbindsms;
                MyRequestEntity myRequestEntity = new MyRequestEntity(url);
                myRequestEntity.setContentWithHeader(ApiRequest.getContent(sendSmsParam), tempToken);
                RequestSender.get().send(myRequestEntity, new RequestCallback<Object>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(int code, Object object) {
                        ToastUtils.show("验证码发送成功");
                        // During a running countdown, a success only shows the toast, without
                        // restarting the timer or moving focus.
                        if (!isCountting) {
                            isCountting = true;
                            mCountDownTimer.start();
                            Utils.addFocusToView(bind_edit_code);
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The server's message is shown as is and no countdown starts, so the user
                        // can ask again right away.
                        ToastUtils.show(msg);
                    }
                });
            });
        }
    }

    /**
     * 手机号绑定账号
     */
    private void bindByPhone() {
        // Nothing is sent unless checkNext passes; unlike the SMS request, this one is built
        // without a temporary token.
        if (checkNext()) {
            UserBindParam bindParam = new UserBindParam();
            bindParam.setPhone(bind_edit_phone.getText().toString());
            bindParam.setSmsCode(bind_edit_code.getText().toString());
            String content = ApiRequest.getContent(bindParam);
            MyRequestEntity myRequestEntity = new MyRequestEntity(UrlConfig.apiBindPhone);
            myRequestEntity.setContentWithHeader(content);
            RequestSender.get().send(myRequestEntity, new RequestCallback<Boolean>() {
                @Override
                public void onStart() {
                    // The loader shown here is hidden again in both onSuccess and onFailure.
                    showLoading(true);
                }

                @Override
                public void onSuccess(int code, Boolean bean) {
                    showLoading(false);
                    // A false result hides the loader and leaves the user on this screen with no
                    // toast.
                    if (bean) {
                        ToastUtils.show("绑定成功");
                        // The host is finished after MainActivity starts, so Back does not return
                        // to this screen.
                        // A user who left this screen while the request ran gets no new screen.
                        if (isAdded()) {
                            startActivity(new Intent(mContext, MainActivity.class));
                            mActivity.finish();
                        }
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    showLoading(false);
                    ToastUtils.show(msg);
                }
            });
        }
    }

    /**
     * 宿主是TCActivity时才显示或隐藏加载框
     */
    private void showLoading(boolean show) {
        if (mActivity instanceof TCActivity) {
            ((TCActivity) mActivity).showLoading(show);
        }
    }

}
