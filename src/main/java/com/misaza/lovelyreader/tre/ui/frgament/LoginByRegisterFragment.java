/*
 * Registers a new account by phone number: the user fills in a nickname, phone and password,
 * requests an SMS code, then submits. onCreateView binds the widgets and listeners. The get-code
 * button runs registerGetCode, which validates the fields through checkNext, fetches a temporary
 * token and sends the SMS request, then starts a 60-second countdown on success. The action text
 * repeats those checks, adds the code and agreement checks, then calls userRegisterRequest; on
 * success it stores the credentials and user, logs in with the returned token and opens
 * MainActivity. The phone is saved to shared preferences in onPause and restored in onResume, and
 * isCountting, shared with the timer callbacks, stops a repeated success from restarting the
 * countdown.
 */
package com.misaza.lovelyreader.tre.ui.frgament;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseFragment;
import com.misaza.lovelyreader.tre.bean.UserBean;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.SendSmsParam;
import com.misaza.lovelyreader.tre.bean.api.UserRegisterParam;
import com.misaza.lovelyreader.tre.helper.DBHelper;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.http.MyRequestEntity;
import com.misaza.lovelyreader.tre.http.RequestCallback;
import com.misaza.lovelyreader.tre.ui.MainActivity;
import com.misaza.lovelyreader.tre.util.TokenUtils;
import com.misaza.lovelyreader.tre.util.Utils;
import com.jalnoto.trecorelib.base.TCActivity;
import com.jalnoto.trecorelib.http.RequestSender;
import com.jalnoto.trecorelib.util.SharedUtils;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.jalnoto.trecorelib.util.UserUtils;

public class LoginByRegisterFragment extends BaseFragment implements View.OnClickListener {

    private EditText register_edit_name;
    private EditText register_edit_email;
    private EditText register_edit_code;
    private EditText register_edit_phone;
    private EditText register_edit_psw;
    private Button register_btn_get_code;
    private TextView register_tv_user_agrement;
    private TextView register_tv_action;
    private CheckBox register_box_user_agrement;

    /**
     * True from a successful SMS send until the countdown finishes or the view is destroyed; while
     * it is true, further send successes do not restart the timer.
     */
    private boolean isCountting;

    /**
     * Runs for 60 seconds with one tick per second, keeping the code button disabled and showing
     * the remaining seconds; e.g. 42,300 ms left shows 42, because integer division drops the
     * remainder. It is created with the fragment but only started by a successful SMS send.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            register_btn_get_code.setEnabled(false);
            register_btn_get_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Clearing the flag here lets the next successful send start a fresh countdown.
            isCountting = false;
            register_btn_get_code.setEnabled(true);
            register_btn_get_code.setText("获取验证码");
        }
    };
    private String phone;

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_login_by_register, null);
        // Views must be bound before initView, which attaches listeners to these fields.
        findViewById(view);

        initView();

        return view;
    }

    private void findViewById(View view) {
        register_edit_name = view.findViewById(R.id.register_edit_name);
        register_edit_phone = view.findViewById(R.id.register_edit_phone);
        register_edit_psw = view.findViewById(R.id.register_edit_psw);
        register_edit_email = view.findViewById(R.id.register_edit_email);
        register_edit_code = view.findViewById(R.id.register_edit_code);
        register_btn_get_code = view.findViewById(R.id.register_btn_get_code);
        register_box_user_agrement = view.findViewById(R.id.register_box_user_agrement);
        register_tv_user_agrement = view.findViewById(R.id.register_tv_user_agrement);
        register_tv_action = view.findViewById(R.id.register_tv_action);

        String userAgrement = "<a href=\"https://www.app.example/service.html\">《StartReader用户注册协议》</a>";
        // Html.fromHtml turns the anchor into a link span, and LinkMovementMethod makes the
        // TextView dispatch taps on that span, so the agreement opens as a link.
        Spanned charsequence = Html.fromHtml(userAgrement);
        register_tv_user_agrement.setText(userAgrement);
        register_tv_user_agrement.setText(charsequence);
        register_tv_user_agrement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Slides in from the left when entering and out to the right when leaving, whatever the
     * transit and nextAnim values are.
     */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return enter ? AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left) : AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
    }

    protected void initView() {

        register_btn_get_code.setOnClickListener(this);
        register_tv_action.setOnClickListener(this);
        register_tv_user_agrement.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the number saved by onPause, so leaving the screen and coming back keeps the
        // typed phone; an empty saved value leaves the field untouched.
        phone = SharedUtils.get().getCommon("phone");
        if (!TextUtils.isEmpty(phone)) {
            register_edit_phone.setText(phone);
        }
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.register_btn_get_code:
                registerGetCode();
                break;

            // Taps here run no code of their own; the link span set in findViewById handles
            // opening the agreement.
            case R.id.register_tv_user_agrement:

                break;
            case R.id.register_tv_action:
                String name = register_edit_name.getText().toString();
                String phone = register_edit_phone.getText().toString();
                String psw = register_edit_psw.getText().toString();
                String code = register_edit_code.getText().toString();
                // checkNext rejects a missing phone, nickname or password first, each with its own
                // toast; only after that are the code and the agreement box checked.
                if (checkNext()) {
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.show("请输入验证码");
                    } else if (!register_box_user_agrement.isChecked()) {
                        ToastUtils.show("同意用户协议才能注册！");
                    } else {
                        // The password is passed as both password and confirmation, the email is
                        // null and the invitation code is empty.
                        userRegisterRequest(phone, null, name, "", code, psw, psw);
                    }
                }
                break;
        }
    }


    @Override
    public void onDestroyView() {
        // Cancelling stops ticks that would write to the button of a destroyed view, and resetting
        // the flag lets a recreated view start a new countdown.
        mCountDownTimer.cancel();
        isCountting = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a non-empty phone is saved, so clearing the field does not erase the stored number.
        if (!TextUtils.isEmpty(register_edit_phone.getText().toString())) {
            phone = register_edit_phone.getText().toString();
            SharedUtils.get().setCommon("phone", phone);
        }
    }

    /**
     * 用户注册接口
     *
     * @param smsCode         验证码
     */
    private void userRegisterRequest(final String phone, String email, String nickname, String channel, String smsCode, final String password, String passwordConfirm) {
        UserRegisterParam userRegisterParam = new UserRegisterParam();
        userRegisterParam.setNickName(nickname);
        userRegisterParam.setInvitationCode(channel);
        // A phone that fails Utils.isMobile is not set on the parameters, but the request is still
        // sent without it.
        if (Utils.isMobile(phone)) {
            userRegisterParam.setPhone(phone);
        }
        userRegisterParam.setSmsCode(smsCode);
        userRegisterParam.setPwd(password);
        userRegisterParam.setConfirmPwd(passwordConfirm);

        // The parameters are serialized by ApiRequest.getContent and sent with headers, but unlike
        // the SMS request no temporary token is passed.
        String content = ApiRequest.getContent(userRegisterParam);
        MyRequestEntity myRequestEntity = new MyRequestEntity(UrlConfig.apiUserRegister);
        myRequestEntity.setContentWithHeader(content);
        RequestSender.get().send(myRequestEntity, new RequestCallback<UserBean>() {

            @Override
            public void onStart() {
                showLoading(true);
            }

            @Override
            public void onSuccess(int code, UserBean bean) {
                showLoading(false);

                // A null body hides the loading indicator and nothing more: no toast, login or
                // navigation happens.
                if (bean != null) {
                    ToastUtils.show("注册成功");

                    // The phone and password are saved as the account credentials, and the user is
                    // stored before login uses its token.
                    SharedUtils.get().setAccountUsername(phone);
                    SharedUtils.get().setAccountPassword(password);

                    //登录成功
                    DBHelper.setUserBean(bean);
                    UserUtils.doLogin(bean.getToken());
                    // A user who left this screen while the request ran gets no new screen.
                    if (isAdded()) {
                        startActivity(new Intent(mContext, MainActivity.class));
                        getActivity().finish();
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

    /**
     * Applies the same three field checks as registration, plus the phone format, then obtains a
     * temporary token asynchronously and sends the registration SMS with that token in the header.
     */
    private void registerGetCode() {
        if (checkNext()) {
            if (!Utils.isMobile(register_edit_phone.getText().toString())) {
                ToastUtils.show("请输入正确的手机号码");
                return;
            }
            // Every SMS request uses this fixed country code.
            String countryCode = "0086";
            TokenUtils.getTempToken(tempToken -> {
                SendSmsParam sendSmsParam = new SendSmsParam();
                // The phone is read again inside the token callback, so any edit made while the
                // token is being fetched is what gets sent.
                sendSmsParam.setPhone(register_edit_phone.getText().toString());
                sendSmsParam.setCountryCode(countryCode);

                String url = UrlConfig.apiSmsSendrigstersms;
                MyRequestEntity myRequestEntity = new MyRequestEntity(url);
                myRequestEntity.setContentWithHeader(ApiRequest.getContent(sendSmsParam), tempToken);

                RequestSender.get().send(myRequestEntity, new RequestCallback<Object>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int code, Object bean) {
                        ToastUtils.show("验证码发送成功");
                        // A second success while the countdown runs still shows the toast but
                        // leaves the running timer alone.
                        if (!isCountting) {
                            isCountting = true;
                            mCountDownTimer.start();
                            // Moves focus to the code field so the user can type the received
                            // code.
                            Utils.addFocusToView(register_edit_code);

                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Shows the failure message passed to the callback; the countdown is not
                        // started.
                        ToastUtils.show(msg);
                    }
                });

            });

        }
    }

    /**
     * 检查输入框输入是否正确
     *
     * @return
     */
    private boolean checkNext() {
        // Checks phone, then nickname, then password, and toasts only the first empty one; it
        // returns true only when all three are non-empty. Length and format are not checked here.
        boolean allFilled = false;
        String name = register_edit_name.getText().toString();
        String phone = register_edit_phone.getText().toString();
        String psw = register_edit_psw.getText().toString();
        // 用户名
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入账号");
            // 昵称
        } else if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入昵称");
            // 密码
        } else if (TextUtils.isEmpty(psw)) {
            ToastUtils.show("请输入密码");
        } else {
            allFilled = true;
        }
        return allFilled;
    }

    private void showLoading(boolean isShow) {
        // Loading is shown only when the host activity is a TCActivity; otherwise the call does
        // nothing.
        if (mActivity instanceof TCActivity) {
            TCActivity tcActivity = (TCActivity) mActivity;
            tcActivity.showLoading(isShow);
        }
    }
}
