/*
 * Phone-and-password login screen, the counterpart to the SMS-code fragment. initView gives the
 * mode switch, login button and reset-password link their own listeners, and routes the three
 * social icons to onClick, where only WEIXIN starts authorization. loginByPSW requires both fields
 * to be filled, then posts phone, password and login type to the user-login endpoint. A non-null
 * UserBean has its account name, user record and token stored before MainActivity opens and the
 * host finishes. The phone is saved under "phone" on pause and restored on resume, a key shared
 * with the code fragment.
 */
package com.misaza.lovelyreader.tre.ui.frgament;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseFragment;
import com.misaza.lovelyreader.tre.bean.UserBean;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.UserLoginParam;
import com.misaza.lovelyreader.tre.event.WXLoginEvent;
import com.misaza.lovelyreader.tre.helper.DBHelper;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.http.MyRequestEntity;
import com.misaza.lovelyreader.tre.http.RequestCallback;
import com.misaza.lovelyreader.tre.ui.LoginByCodeActivity;
import com.misaza.lovelyreader.tre.ui.LoginByPwsActivity;
import com.misaza.lovelyreader.tre.ui.MainActivity;
import com.misaza.lovelyreader.tre.ui.ResetPasswordActivity;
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

public class LoginByPswFragment extends BaseFragment implements View.OnClickListener {

    private TextView login_tv_by_code;
    private TextView login_tv_forget_psw;
    private ImageView login_iv_action;
    private EditText login_edit_phone;
    private EditText login_edit_psw;
    private ConstraintLayout login_constraint_other;
    private ImageView login_by_wx;
    private ImageView login_by_qq;
    private ImageView login_by_wb;
    private String phone;
    /**
     * Sent as the login type with phone and password; the code fragment sends 2.
     */
    private int loginType = 1;

    public LoginByPswFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound here before initView, which dereferences all of them.
        View view = inflater.inflate(R.layout.fragment_login_by_psw, null);
        login_tv_by_code = (TextView) view.findViewById(R.id.login_tv_by_code);
        login_tv_forget_psw = (TextView) view.findViewById(R.id.login_tv_forget_psw);
        login_iv_action = (ImageView) view.findViewById(R.id.login_iv_action);
        login_edit_phone = (EditText) view.findViewById(R.id.login_edit_phone);
        login_edit_psw = (EditText) view.findViewById(R.id.login_edit_psw);
        login_constraint_other = (ConstraintLayout) view.findViewById(R.id.login_constraint_other);
        login_by_wx = (ImageView) view.findViewById(R.id.login_by_wx);
        login_by_qq = (ImageView) view.findViewById(R.id.login_by_qq);
        login_by_wb = (ImageView) view.findViewById(R.id.login_by_wb);

        initView();

        return view;
    }

    @Override
    protected void initView() {
        login_tv_by_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both host types are checked because either activity may host this fragment;
                // whichever matches gets changeFragment(), and under any other host the tap does
                // nothing.
                if (mActivity instanceof LoginByPwsActivity) {
                    ((LoginByPwsActivity) mActivity).changeFragment();
                }
                if (mActivity instanceof LoginByCodeActivity) {
                    ((LoginByCodeActivity) mActivity).changeFragment();
                }
            }
        });

        login_iv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByPSW();
            }
        });

        login_tv_forget_psw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });

        // Only the social icons use the fragment-level onClick; the other views got their own
        // listeners above.
        login_by_wx.setOnClickListener(this);
        login_by_qq.setOnClickListener(this);
        login_by_wb.setOnClickListener(this);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // 进入时从左滑入，退出时向右滑出
        return enter ? AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left) : AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
    }

    /***
     * @Des 登录实现*/
    private void loginByPSW() {
        // checkNext shows the toast on failure, so a false result just skips the request.
        if (checkNext()) {
            UserLoginParam userLoginParamBean = new UserLoginParam();
            userLoginParamBean.setPhone(login_edit_phone.getText().toString());
            userLoginParamBean.setPwd(login_edit_psw.getText().toString());
            userLoginParamBean.setLoginType(loginType);
            String content = ApiRequest.getContent(userLoginParamBean);
            MyRequestEntity requestEntity = new MyRequestEntity(UrlConfig.apiUserLogin);
            // Sent without a temporary token, like the code-login request.
            requestEntity.setContentWithHeader(content);
            RequestSender.get().send(requestEntity, new RequestCallback<UserBean>() {
                @Override
                public void onStart() {
                    showLoading(true);
                }

                @Override
                public void onSuccess(int code, UserBean userBean) {

                    showLoading(false);
                    // A null body only hides the loading indicator; nothing is stored and no
                    // screen opens.
                    if (userBean != null) {
                        ToastUtils.show("登录成功");
                        SharedUtils.get().setAccountUsername(login_edit_phone.getText().toString());
                        DBHelper.setUserBean(userBean);
                        // The session is stored before the isAdded check, so it is kept even when
                        // the user has left and no new screen opens.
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

    @Override
    public void onResume() {
        super.onResume();
        // Restores the phone saved by either login fragment's onPause; a missing or empty value
        // leaves the field untouched.
        phone = SharedUtils.get().getCommon("phone");
        if (!TextUtils.isEmpty(phone)) {
            login_edit_phone.setText(phone);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // An empty field is not saved, so a previously stored phone survives clearing the field.
        if (!TextUtils.isEmpty(login_edit_phone.getText().toString())) {
            phone = login_edit_phone.getText().toString();
            SharedUtils.get().setCommon("phone", phone);
        }
    }

    /**
     * Checks untrimmed text for emptiness only, phone first, showing one toast for the first empty
     * field.
     */
    private boolean checkNext() {
        final String phone = login_edit_phone.getText().toString();
        final String psw = login_edit_psw.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入账号");
            return false;
        } else if (TextUtils.isEmpty(psw)) {
            ToastUtils.show("请输入密码");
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

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_by_wx:
                // Requests WEIXIN user info; loading is shown on start and hidden on error or
                // cancel.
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
                        // subscriber handles WXLoginEvent; this fragment makes no login request
                        // for this path.
                        if (share_media == SHARE_MEDIA.WEIXIN) {
                            WXLoginEvent wxLoginEvent = new WXLoginEvent(map.get("openid"), map.get("screen_name"), map.get("profile_image_url"), map.get("unionid"));
                            EventBus.getDefault().post(wxLoginEvent);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                        showLoading(false);
                        ToastUtils.show("微信登录失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int action) {
                        showLoading(false);
                    }
                });
                break;
            // QQ and Weibo only show a toast.
            case R.id.login_by_qq:
                ToastUtils.show("QQ登录");
                break;
            case R.id.login_by_wb:
                ToastUtils.show("微博登录");
                break;
        }
    }

}
