/*
 * Hosts login and registration as two swipeable pages, with password login at position 0 and
 * registration at position 1, and a header of two tabs that follows the visible page. onCreate
 * reads an optional "fragment_tag" extra, builds the views and pager, wires the listeners and then
 * moves to the register page if the extra asks for it. Header restyling happens only in the
 * page-change listener, so tab clicks and swipes both go through it. While registered with
 * EventBus the activity also handles WXLoginEvent. It sends the WeChat profile to the
 * finish-register endpoint and, on a user reply, stores the user, logs in with the returned token,
 * opens MainActivity and closes itself.
 */
package com.misaza.lovelyreader.tre.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.misaza.lovelyreader.tre.base.BaseFragment;
import com.misaza.lovelyreader.tre.bean.UserBean;
import com.misaza.lovelyreader.tre.bean.WXUserBean;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.WxLoginParam;
import com.misaza.lovelyreader.tre.event.WXLoginEvent;
import com.misaza.lovelyreader.tre.helper.DBHelper;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.http.MyRequestEntity;
import com.misaza.lovelyreader.tre.http.RequestCallback;
import com.misaza.lovelyreader.tre.ui.frgament.LoginByPswFragment;
import com.misaza.lovelyreader.tre.ui.frgament.LoginByRegisterFragment;
import com.jalnoto.trecorelib.http.RequestSender;
import com.jalnoto.trecorelib.util.LogUtils;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.jalnoto.trecorelib.util.UserUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LoginByPwsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = LoginByPwsActivity.class.getSimpleName();

    private ImageView login_iv_back;
    private LinearLayout login_li_login_in;     //登录
    private TextView login_tv_login_in;
    private TextView login_tv_login_in_bottom;
    private LinearLayout login_li_login_register;   //注册
    private TextView login_tv_login_register;
    private TextView login_tv_login_register_bottom;

    private ViewPager vp_login;

    /**
     * Tag values compared with the "fragment_tag" intent extra; only LOGIN_REGISTER_TAG changes
     * the starting page in onCreate, and any other value keeps page 0.
     */
    public static String LOGIN_PSW_TAG = "psw";
    public static String LOGIN_CODE_TAG = "code";
    public static String LOGIN_BIND_TAG = "bind";
    public static String LOGIN_REGISTER_TAG = "register";

    /**
     * Starts as the password tag and is overwritten only by a non-empty "fragment_tag" extra, so
     * an absent or empty extra opens the login page.
     */
    private String fragment_tag = LOGIN_PSW_TAG;
    private String recentTag = LOGIN_PSW_TAG;

    /**
     * Pages in ViewPager order: index 0 is password login and index 1 is register; the adapter
     * reads this same list object, so the order here is the page order.
     */
    private List<Fragment> mRecyclerViews = new ArrayList<>();

    private BaseFragment loginPswFragment, loginRegisterFragment;
    private BaseFragment mFragmentContent;
    private LoginPageAdapter mPageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_by_pws;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化相关变量
        String tag = getIntent().getStringExtra("fragment_tag");
        if (!TextUtils.isEmpty(tag)) {
            fragment_tag = tag;
        }
        initView();
        initListener();
        // Runs after initListener so that moving to page 1 fires onPageSelected and the register
        // header gets the selected style.
        if (LOGIN_REGISTER_TAG.equals(fragment_tag)) {
            vp_login.setCurrentItem(1);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; only while registered does onEvent(WXLoginEvent)
        // receive WeChat login events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initView() {

        findViewById();

        //设置viewpager的内容（登录界面 或者 注册界面）
        loginPswFragment = new LoginByPswFragment();
        loginRegisterFragment = new LoginByRegisterFragment();

        mFragmentContent = loginPswFragment;

        mRecyclerViews.add(loginPswFragment);
        mRecyclerViews.add(loginRegisterFragment);

        mPageAdapter = new LoginPageAdapter(getSupportFragmentManager(), mRecyclerViews);
        vp_login.setAdapter(mPageAdapter);
    }

    private void findViewById() {
        login_iv_back = (ImageView) findViewById(R.id.login_iv_back);
        login_li_login_in = (LinearLayout) findViewById(R.id.login_li_login_in);
        login_tv_login_in = (TextView) findViewById(R.id.login_tv_login_in);
        login_tv_login_in_bottom = (TextView) findViewById(R.id.login_tv_login_in_bottom);
        login_li_login_register = (LinearLayout) findViewById(R.id.login_li_login_register);
        login_tv_login_register = (TextView) findViewById(R.id.login_tv_login_register);
        login_tv_login_register_bottom = (TextView) findViewById(R.id.login_tv_login_register_bottom);

        vp_login = (ViewPager) findViewById(R.id.vp_login);
    }

    private void initListener() {
        login_iv_back.setOnClickListener(this);
        login_li_login_in.setOnClickListener(this);
        login_li_login_register.setOnClickListener(this);

        // Only onPageSelected does work; it keeps the header styling in step with the visible page
        // whether the page changed by a swipe or by a header click through setCurrentItem.
        vp_login.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    //跳转到 登录界面
                    setSelectStyle(true, login_tv_login_in, login_tv_login_in_bottom);
                    setSelectStyle(false, login_tv_login_register, login_tv_login_register_bottom);
                } else if (position == 1) {
                    //跳转到 注册界面
                    setSelectStyle(false, login_tv_login_in, login_tv_login_in_bottom);
                    setSelectStyle(true, login_tv_login_register, login_tv_login_register_bottom);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    @Override
    public void onClick(View v) {
        // Header clicks only move the ViewPager; the visual tab change follows from the
        // page-change listener, not from here.
        switch (v.getId()) {
            case R.id.login_iv_back:    //退出
                finish();
                break;
            case R.id.login_li_login_in:    //登录
                vp_login.setCurrentItem(0);
                break;
            case R.id.login_li_login_register:  //注册
                vp_login.setCurrentItem(1);
                break;
            default:
                break;
        }

    }


    /**
     * Opens LoginByCodeActivity as a separate screen instead of switching a page in this pager.
     */
    public void changeFragment() {
        Intent intent = new Intent(this, LoginByCodeActivity.class);
        startActivity(intent);
    }


    /**
     * Applies the selected or unselected text style and shows or hides the underline view.
     * setTextAppearance(int) is only called on API 23 and above, so on older devices only the
     * underline visibility changes. A null view is skipped.
     */
    private void setSelectStyle(boolean isSelect, TextView textView, TextView bottomText) {
        if (textView != null && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            textView.setTextAppearance(isSelect ? R.style.login_select_text_style : R.style.login_unselect_text_style);
        }
        if (bottomText != null) {
            bottomText.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 登录页的viewpager的adapter
     */
    public static class LoginPageAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the caller's list itself, so getItem and getCount reflect the activity's page list
         * directly.
         */
        private List<Fragment> mViewList;

        public LoginPageAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.mViewList = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mViewList.get(position);
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return super.getPageTitle(position);
        }

        /**
         * Returning POSITION_NONE marks every page as stale on notifyDataSetChanged, so all pages
         * are torn down and rebuilt from getItem instead of being kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    /**
     * Builds a WxLoginParam from the event's open id, nickname, avatar URL and union id and posts
     * it to UrlConfig.wxFinishRegister. On a non-null reply the user is saved through DBHelper,
     * its token is passed to UserUtils.doLogin, MainActivity is started and this screen is
     * finished. A null reply or a request failure only hides loading and shows a toast.
     */
    public void onEvent(WXLoginEvent event) {
        WxLoginParam wxLoginParam = new WxLoginParam();
        wxLoginParam.setWxOpenId(event.wxOpenId);
        wxLoginParam.setNickName(event.nickName);
        wxLoginParam.setHeadImgUrl(event.headImgUrl);
        wxLoginParam.setWxUnionId(event.unionid);

        MyRequestEntity requestEntity = new MyRequestEntity(UrlConfig.wxFinishRegister);
        String content = ApiRequest.getContent(wxLoginParam);
        LogUtils.i("***", content);
        requestEntity.setContentWithHeader(content);
        RequestSender.get().send(requestEntity, new RequestCallback<WXUserBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int code, WXUserBean wxUserBean) {

                showLoading(false);
                if (wxUserBean != null) {
                    ToastUtils.show("登录成功");
                    UserBean u = new UserBean();
                    u.setNickName(wxUserBean.getNickName());
                    u.setPhone(wxUserBean.getPhone());
                    // The numeric uid is turned into a String by concatenating it with an empty
                    // string.
                    u.setUid(wxUserBean.getUid() + "");
                    u.setToken(wxUserBean.getToken());
                    u.setHeadimgurl(wxUserBean.getHeadimgurl());
                    DBHelper.setUserBean(u);
                    UserUtils.doLogin(u.getToken());
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                } else {
                    ToastUtils.show("登录失败");
                    showLoading(false);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showLoading(false);
                // Code and message are joined with no separator, so code 500 with message "error"
                // shows "500error".
                ToastUtils.show(code + msg);
                // Logs the whole request entity serialized with fastjson.
                LogUtils.i("***", JSON.toJSONString(requestEntity));
            }
        });
    }

}
