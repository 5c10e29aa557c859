/*
 * Phone-number login screen that signs a user in with an SMS verification code, or starts WEIXIN
 * authorization through the Umeng social SDK. getLoginCode validates the phone and fetches a
 * temporary token from TokenUtils. Inside that token callback it asks the server to send a code,
 * and a successful send starts a 60-second countdown that locks the resend button. loginByCode
 * then posts phone, code and login type to the user-login endpoint; a non-null UserBean has its
 * account name, user record and token stored before MainActivity opens. The typed phone is saved
 * to shared storage under "phone" on pause and restored on resume, the same key the password
 * fragment uses.
 */
package com.misaza.lovelyreader.tre.ui.frgament;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseFragment;
import com.misaza.lovelyreader.tre.bean.UserBean;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.SendSmsParam;
import com.misaza.lovelyreader.tre.bean.api.UserLoginParam;
import com.misaza.lovelyreader.tre.event.WXLoginEvent;
import com.misaza.lovelyreader.tre.helper.DBHelper;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.http.MyRequestEntity;
import com.misaza.lovelyreader.tre.http.RequestCallback;
import com.misaza.lovelyreader.tre.ui.LoginByCodeActivity;
import com.misaza.lovelyreader.tre.ui.MainActivity;
import com.misaza.lovelyreader.tre.ui.ResetPasswordActivity;
import com.misaza.lovelyreader.tre.util.TokenUtils;
import com.misaza.lovelyreader.tre.util.Utils;
import com.jalnoto.trecorelib.base.TCActivity;
import com.jalnoto.trecorelib.http.RequestSender;
import com.jalnoto.trecorelib.util.LogUtils;
import com.jalnoto.trecorelib.util.SharedUtils;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.jalnoto.trecorelib.util.UserUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Host-specific calls go through mActivity from BaseFragment and are guarded by instanceof, so
 * under an unexpected host they are skipped rather than failing on a cast.
 */
public class LoginByCodeFragment extends BaseFragment implements View.OnClickListener {

    private TextView login_tv_by_psw;
    private EditText login_edit_phone;
    private EditText login_edit_code;
    private Button login_btn_get_code;
    private ImageView login_iv_action;
    private TextView login_tv_forget_psw;
    private ConstraintLayout login_constraint_other;
    private ImageView login_by_wx;
    private ImageView login_by_qq;
    private ImageView login_by_wb;

    /**
     * Sent as the country code with every SMS request; nothing in this class changes it.
     */
    private String mCountryCode = "0086";
    private String phone;
    /**
     * True from a successful code send until the countdown finishes or the view is destroyed; it
     * keeps a second successful send from restarting the timer mid-count.
     */
    private boolean isCountting;
    /**
     * Sent as the login type alongside phone and check code; the password fragment sends 1
     * instead.
     */
    private int loginType = 2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_by_code, null);
        findViewById(view);
        initView();
        return view;
    }

    /**
     * One 60,000 ms timer that ticks every 1,000 ms, created once per fragment instance and
     * restarted by start() after each finish. It is kept in a field so onDestroyView can cancel
     * it.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(1000 * 60, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            login_btn_get_code.setEnabled(false);
            // Integer division truncates, so 42,700 ms remaining shows as 42. Disabling on every
            // tick keeps the button locked for the whole count.
            login_btn_get_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Clearing the flag here is what lets the next successful send start a new countdown.
            isCountting = false;
            login_btn_get_code.setEnabled(true);
            login_btn_get_code.setText("获取验证码");
        }
    };

    /**
     * Must run before initView, which dereferences every field assigned here.
     */
    private void findViewById(View view) {
        login_tv_by_psw = (TextView) view.findViewById(R.id.login_tv_by_psw);
        login_edit_phone = (EditText) view.findViewById(R.id.login_edit_phone);
        login_edit_code = (EditText) view.findViewById(R.id.login_edit_code);
        login_btn_get_code = (Button) view.findViewById(R.id.login_btn_get_code);
        login_iv_action = (ImageView) view.findViewById(R.id.login_iv_action);
        login_tv_forget_psw = (TextView) view.findViewById(R.id.login_tv_forget_psw);
        login_constraint_other = (ConstraintLayout) view.findViewById(R.id.login_constraint_other);
        login_by_wx = (ImageView) view.findViewById(R.id.login_by_wx);
        login_by_qq = (ImageView) view.findViewById(R.id.login_by_qq);
        login_by_wb = (ImageView) view.findViewById(R.id.login_by_wb);
    }

    @Override
    protected void initView() {
        login_tv_by_psw.setOnClickListener(this);
        login_edit_phone.setOnClickListener(this);
        login_edit_code.setOnClickListener(this);
        login_btn_get_code.setOnClickListener(this);
        login_iv_action.setOnClickListener(this);
        login_tv_forget_psw.setOnClickListener(this);
        login_by_wx.setOnClickListener(this);
        login_by_qq.setOnClickListener(this);
        login_by_wb.setOnClickListener(this);

        login_edit_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the phone saved by onPause; a missing or empty value leaves the field
        // untouched.
        phone = SharedUtils.get().getCommon("phone");
        if (!TextUtils.isEmpty(phone)) {
            login_edit_phone.setText(phone);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onTick from writing to the button of a torn-down view, and resetting
        // the flag lets a recreated view start a fresh countdown.
        mCountDownTimer.cancel();
        isCountting = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // An empty field is not saved, so a phone stored earlier survives the user clearing the
        // field.
        if (!TextUtils.isEmpty(login_edit_phone.getText().toString())) {
            phone = login_edit_phone.getText().toString();
            SharedUtils.get().setCommon("phone", phone);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // 进入时从左滑入，退出时向右滑出
        return enter ? AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left) : AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_tv_by_psw:
                // Switching to password login is delegated to the host's changeFragment; under any
                // other host the tap does nothing.
                if (mActivity instanceof LoginByCodeActivity) {
                    ((LoginByCodeActivity) mActivity).changeFragment();
                }
                break;
            case R.id.login_edit_phone:
                break;
            case R.id.login_edit_code:
                break;
            case R.id.login_btn_get_code:
                getLoginCode();
                break;
            case R.id.login_iv_action:
                loginByCode();
                break;
            case R.id.login_tv_forget_psw:
                Intent intent = new Intent(mActivity, ResetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.login_by_wx:
                // Requests WEIXIN user info; the listener below shows the loading indicator on
                // start and hides it on error or cancel.
                UMShareAPI umShareAPI = UMShareAPI.get(mContext);
                umShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        showLoading(true);
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {

                        // 只记录返回的字段名，不记录令牌等内容
                        LogUtils.i("***", JSON.toJSONString(map == null ? null : map.keySet()));
                        // Hands openid, screen name, avatar URL and unionid to whichever EventBus
                        // subscriber handles WXLoginEvent; this fragment does not call the login
                        // API for this path.
                        if (share_media == SHARE_MEDIA.WEIXIN) {
                            WXLoginEvent wxLoginEvent = new WXLoginEvent(map.get("openid"), map.get("screen_name"), map.get("profile_image_url"), map.get("unionid"));
                            EventBus.getDefault().post(wxLoginEvent);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                        // Error and cancel both hide the loading indicator shown in onStart.
                        showLoading(false);
                        ToastUtils.show("微信登录失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int action) {
                        showLoading(false);
                    }
                });
                break;
            case R.id.login_by_qq:
                // QQ and Weibo only show a toast.
                ToastUtils.show("QQ登录");
                break;
            case R.id.login_by_wb:
                ToastUtils.show("微博登录");
                break;
        }
    }

    /***
     * @Des 登录实现*/
    private void loginByCode() {
        // checkNext shows its own toast when it fails, so a false result needs no further handling
        // here.
        if (checkNext()) {
            UserLoginParam userLoginParamBean = new UserLoginParam();
            userLoginParamBean.setPhone(login_edit_phone.getText().toString());
            userLoginParamBean.setCheckCode(login_edit_code.getText().toString());
            userLoginParamBean.setLoginType(loginType);
            String content = ApiRequest.getContent(userLoginParamBean);
            MyRequestEntity requestEntity = new MyRequestEntity(UrlConfig.apiUserLogin);
            // Uses the single-argument overload with no token, unlike the SMS request in
            // getLoginCode.
            requestEntity.setContentWithHeader(content);
            RequestSender.get().send(requestEntity, new RequestCallback<UserBean>() {
                @Override
                public void onStart() {
                    showLoading(true);
                }

                @Override
                public void onSuccess(int code, UserBean userBean) {

                    showLoading(false);
                    // A null body only hides the loading indicator; no toast is shown and nothing
                    // is stored.
                    if (userBean != null) {
                        ToastUtils.show("登录成功");
                        // The account name, user record and token are stored even when the
                        // fragment is no longer added, so the session is kept although no screen
                        // opens.
                        SharedUtils.get().setAccountUsername(login_edit_phone.getText().toString());
                        DBHelper.setUserBean(userBean);
                        UserUtils.doLogin(userBean.getToken());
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

    /***
     * @Des 获取登录验证码*/
    private void getLoginCode() {
        // The trimmed phone is used for both checks and for the request body. An empty value and
        // one failing Utils.isMobile each show their own toast and stop before any network call.
        final String phone = login_edit_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入账号");
            return;
        } else if (!Utils.isMobile(phone)) {
            ToastUtils.show("请输入正确的手机号码");
            return;
        }

        // The temporary token comes first; the SMS request is built and sent only inside its
        // callback, with the token passed to setContentWithHeader.
        TokenUtils.getTempToken(token -> {
            SendSmsParam sendSmsParam = new SendSmsParam();
            sendSmsParam.setPhone(phone);
            sendSmsParam.setCountryCode(mCountryCode);
            String url = UrlConfig.apiSmsSendrigstersms;
            MyRequestEntity myRequestEntity = new MyRequestEntity(url);
            myRequestEntity.setContentWithHeader(ApiRequest.getContent(sendSmsParam), token);
            RequestSender.get().send(myRequestEntity, new RequestCallback<Object>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int code, Object object) {
                    ToastUtils.show("验证码发送成功");
                    // A repeated success during a running countdown still toasts but leaves the
                    // timer and focus alone. On the first success, focus moves to the code field.
                    if (!isCountting) {
                        isCountting = true;
                        mCountDownTimer.start();
                        Utils.addFocusToView(login_edit_code);
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtils.show(msg);
                }
            });
        });
    }

    /**
     * Checks untrimmed text for emptiness only, phone first, so when both are empty only the
     * account toast appears.
     */
    private boolean checkNext() {
        final String phone = login_edit_phone.getText().toString();
        final String code = login_edit_code.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入账号");
            return false;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Does nothing unless the host extends TCActivity.
     */
    private void showLoading(boolean isShow) {
        if (mActivity instanceof TCActivity) {
            ((TCActivity) mActivity).showLoading(isShow);
        }
    }
}
