/*
 * Builds the "mine" account page, which shows login state, nickname, avatar, membership
 * background, cloud storage usage and app version, and sends taps on its rows to login,
 * membership, invitation, feedback, about and support screens. On each resume, initView redraws
 * from the login flag, DBHelper's user bean and the cached Global.mUserInfoBean, and then
 * setStorage fetches fresh user info from the server. That reply is posted through EventBus as an
 * OnStorageChangeEvent, which this fragment also receives to redraw its storage bar, and it
 * replaces Global.mUserInfoBean for the next redraw. Sign-in and payment events follow the same
 * request-then-refresh path, and the theme menu flips night mode and recreates the activity.
 */
package com.misaza.lovelyreader.tre.ui.frgament;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseFragment;
import com.misaza.lovelyreader.tre.bean.ResponseBean;
import com.misaza.lovelyreader.tre.bean.SignInBean;
import com.misaza.lovelyreader.tre.bean.UserBean;
import com.misaza.lovelyreader.tre.bean.UserInfoBean;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.CommonParam;
import com.misaza.lovelyreader.tre.event.OnStorageChangeEvent;
import com.misaza.lovelyreader.tre.helper.DBHelper;
import com.misaza.lovelyreader.tre.helper.Global;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.http.MyRequestEntity;
import com.misaza.lovelyreader.tre.http.RequestCallback;
import com.misaza.lovelyreader.tre.ui.AboutActivity;
import com.misaza.lovelyreader.tre.ui.FeedbackActivity;
import com.misaza.lovelyreader.tre.ui.InviteActivity;
import com.misaza.lovelyreader.tre.ui.InviteExplainActivity;
import com.misaza.lovelyreader.tre.ui.InviteRecordActivity;
import com.misaza.lovelyreader.tre.ui.LoginByCodeActivity;
import com.misaza.lovelyreader.tre.ui.LoginByPwsActivity;
import com.misaza.lovelyreader.tre.ui.MainActivity;
import com.misaza.lovelyreader.tre.ui.MemberActivity;
import com.misaza.lovelyreader.tre.util.CircleImageView;
import com.misaza.lovelyreader.tre.util.ComUtils;
import com.misaza.lovelyreader.tre.util.Utils;
import com.misaza.lovelyreader.tre.widget.GridRadioGroupView;
import com.misaza.reader.sdk.ReaderSDKManager;
import com.jalnoto.trecorelib.bean.entity.TCMenu;
import com.jalnoto.trecorelib.dialog.DialogHelper;
import com.jalnoto.trecorelib.dialog.TCAlertDialog;
import com.jalnoto.trecorelib.event.PaySuccess;
import com.jalnoto.trecorelib.http.RequestSender;
import com.jalnoto.trecorelib.http.callback.ObjectCallback;
import com.jalnoto.trecorelib.image.ImageLoader;
import com.jalnoto.trecorelib.util.AppUtils;
import com.jalnoto.trecorelib.util.HandlerUtils;
import com.jalnoto.trecorelib.util.LogUtils;
import com.jalnoto.trecorelib.util.SharedUtils;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.jalnoto.trecorelib.util.UserUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every bound view and dispatches by view id in onClick. It
 * subscribes to EventBus in onCreate, so its onEvent methods receive storage and payment events.
 */
public class MineFragmentNew extends BaseFragment implements View.OnClickListener {

    // 头像 昵称 登录注册
    private CircleImageView iv_mine_avatar;
    private TextView tv_mine_nick_name;
    private LinearLayout li_mine_login_register;
    private TextView tv_mine_login_in;
    private TextView tv_mine_register;
    /**
     * Shown only for a logged-in user whose info is cached; initView picks its background from the
     * member id.
     */
    private ImageView iv_mine_vip_bg;
    // 存储空间管理 账户到期时间
    private TextView tv_term_of_validity;
    private CardView card_mine_my_space;
    private TextView tv_mine_upgrade_space;
    /**
     * Filled by onEvent(OnStorageChangeEvent) with the used/total ratio as a whole percent.
     */
    private ProgressBar progress_mine_space;
    /**
     * Shows the text that Utils.getSizeInfo builds from the same used and total sizes.
     */
    private TextView tv_mine_storage;
    // 个人中心
    private CardView card_mine_upgrade_vip;
    private TextView tv_mine_open_vip;
    private CardView card_mine_personal;
    private GridRadioGroupView grid_mine_personal;
    // 个人中心 子项
    private ConstraintLayout constraint_mine_message;
    private TextView tv_mine_message_count;
    private ConstraintLayout constraint_mine_note;
    private ConstraintLayout constraint_mine_sign_in;
    /**
     * Switched to the signed-in label once a parsed sign-in reply arrives, whatever its result.
     */
    private TextView tv_mine_sign_in;
    private ConstraintLayout constraint_mine_invatation;
    private ConstraintLayout constraint_mine_new_word;
    private ConstraintLayout constraint_mine_questions;
    //主题设置
    private CardView card_mine_theme_setting;
    /**
     * Names the theme now in use and is set only when views are bound; a theme change recreates
     * the activity, so the label is bound again.
     */
    private TextView tv_mine_theme_setting;

    // 邀请有礼
    private CardView card_mine_invatation;
    private RelativeLayout rl_mine_invatation_gift;
    private RelativeLayout rl_mine_invatation_explain;
    private RelativeLayout rl_mine_invatation_record;
    // 绑定手机 清除缓存 意见反馈 技术支持 关于
    private CardView card_mine_bind_phone;
    private RelativeLayout rl_mine_bind_phone;
    private RelativeLayout rl_mine_clear_cache;
    private RelativeLayout rl_mine_feedback;
    private RelativeLayout rl_mine_tech_support;
    private RelativeLayout rl_mine_about;
    // 切换账户 退出登录 版本号
    private CardView card_mine_account_action;
    private TextView tv_mine_exchange_account;
    private TextView tv_mine_out_account;
    /**
     * Set to "v" plus the app's version name on every initView.
     */
    private TextView tv_mine_version;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists, so an event can arrive while the view
        // fields are still null; onEvent checks for this first.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container passed in supplies no layout params to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_mine_new, null);
        // Views must be bound before initListener, because it calls setOnClickListener on these
        // fields.
        findViewById(view);
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from cached data first, so the page shows something before the network reply
        // below arrives.
        initView();

        // Starts a server fetch whose reply updates the storage bar through an event and refreshes
        // Global.mUserInfoBean for the next redraw.
        setStorage();
        // Clears the stored "phone" common value every time this page comes back to the front.
        SharedUtils.get().setCommon("phone", "");
    }

    /**
     * Casts each found view to its concrete type; a cast throws ClassCastException if the layout
     * uses another widget for that id. It also sets the theme label from the stored night mode
     * flag.
     */
    private void findViewById(View view) {
        iv_mine_avatar = (CircleImageView) view.findViewById(R.id.iv_mine_avatar);
        tv_mine_nick_name = (TextView) view.findViewById(R.id.tv_mine_nick_name);
        li_mine_login_register = (LinearLayout) view.findViewById(R.id.li_mine_login_register);
        tv_mine_login_in = (TextView) view.findViewById(R.id.tv_mine_login_in);
        tv_mine_register = (TextView) view.findViewById(R.id.tv_mine_register);
        iv_mine_vip_bg = (ImageView) view.findViewById(R.id.iv_mine_vip_bg);

        card_mine_my_space = (CardView) view.findViewById(R.id.card_mine_my_space);
        tv_mine_upgrade_space = (TextView) view.findViewById(R.id.tv_mine_upgrade_space);
        progress_mine_space = (ProgressBar) view.findViewById(R.id.progress_mine_space);
        tv_mine_storage = (TextView) view.findViewById(R.id.tv_mine_storage);

        card_mine_upgrade_vip = (CardView) view.findViewById(R.id.card_mine_upgrade_vip);
        tv_mine_open_vip = (TextView) view.findViewById(R.id.tv_mine_open_vip);
        tv_term_of_validity = (TextView) view.findViewById(R.id.tv_term_of_validity);

        card_mine_personal = (CardView) view.findViewById(R.id.card_mine_personal);
        grid_mine_personal = (GridRadioGroupView) view.findViewById(R.id.grid_mine_personal);

        constraint_mine_message = (ConstraintLayout) view.findViewById(R.id.constraint_mine_message);
        tv_mine_message_count = (TextView) view.findViewById(R.id.tv_mine_message_count);
        constraint_mine_note = (ConstraintLayout) view.findViewById(R.id.constraint_mine_note);
        constraint_mine_sign_in = (ConstraintLayout) view.findViewById(R.id.constraint_mine_sign_in);
        tv_mine_sign_in = (TextView) view.findViewById(R.id.tv_mine_sign_in);
        constraint_mine_invatation = (ConstraintLayout) view.findViewById(R.id.constraint_mine_invatation);
        constraint_mine_new_word = (ConstraintLayout) view.findViewById(R.id.constraint_mine_new_word);
        constraint_mine_questions = (ConstraintLayout) view.findViewById(R.id.constraint_mine_questions);

        card_mine_theme_setting = view.findViewById(R.id.card_mine_theme_setting);
        tv_mine_theme_setting = view.findViewById(R.id.tv_mine_theme_setting);
        // The label names the current theme, while the theme menu offers the opposite one.
        if (SharedUtils.get().getNightMode()) {
            tv_mine_theme_setting.setText("暗夜黑");
        } else {
            tv_mine_theme_setting.setText("珍珠白");
        }

        card_mine_invatation = view.findViewById(R.id.card_mine_invatation);
        rl_mine_invatation_gift = (RelativeLayout) view.findViewById(R.id.rl_mine_invatation_gift);
        rl_mine_invatation_explain = (RelativeLayout) view.findViewById(R.id.rl_mine_invatation_explain);
        rl_mine_invatation_record = (RelativeLayout) view.findViewById(R.id.rl_mine_invatation_record);

        card_mine_bind_phone = view.findViewById(R.id.card_mine_bind_phone);
        rl_mine_bind_phone = (RelativeLayout) view.findViewById(R.id.rl_mine_bind_phone);
        rl_mine_clear_cache = (RelativeLayout) view.findViewById(R.id.rl_mine_clear_cache);
        rl_mine_feedback = (RelativeLayout) view.findViewById(R.id.rl_mine_feedback);
        rl_mine_tech_support = (RelativeLayout) view.findViewById(R.id.rl_mine_tech_support);
        rl_mine_about = (RelativeLayout) view.findViewById(R.id.rl_mine_about);

        card_mine_account_action = view.findViewById(R.id.card_mine_account_action);
        tv_mine_exchange_account = (TextView) view.findViewById(R.id.tv_mine_exchange_account);
        tv_mine_out_account = (TextView) view.findViewById(R.id.tv_mine_out_account);
        tv_mine_version = (TextView) view.findViewById(R.id.tv_mine_version);
    }

    /**
     * Redraws the header and cards from local state only, with no request. UserUtils gives the
     * login flag, DBHelper the nickname, and Global.mUserInfoBean the avatar, membership and
     * expiry. For example, a logged-in user with member id 4 hides the upgrade card, shows the
     * major background and recolors the expiry text. A logged-out user sees the login/register
     * row, the upgrade card and the logged-out avatar.
     */
    @Override
    protected void initView() {
        boolean isLogin = UserUtils.checkLoginStatus();
        // 头像部分处理逻辑
        li_mine_login_register.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        tv_mine_nick_name.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        // The nickname comes from the persisted user bean, not from the server info bean used
        // below.
        UserBean userBean = DBHelper.getUserBean();
        if (isLogin) {
            // Falls back to the literal text "NULL" when there is no bean or its nickname is
            // empty.
            String nickname = "NULL";
            if (userBean != null && !TextUtils.isEmpty(userBean.getNickName())) {
                nickname = userBean.getNickName();
            }
            tv_mine_nick_name.setText(nickname);
        }

        card_mine_my_space.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        card_mine_account_action.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        tv_term_of_validity.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        tv_mine_version.setText("v" + AppUtils.getVersionName(mContext));// 显示版本号

        // Read from the cache that getUserInfo fills, so on the first resume after login it can
        // still be null, which sends the flow into the else branch.
        UserInfoBean userInfoBean = Global.mUserInfoBean;
        if (isLogin && userInfoBean != null) {
            // Only member id 1 keeps the upgrade card visible; every other id hides it.
            boolean isMember = userInfoBean.getMemberId() == 1;
            String headImg = userInfoBean.getHeadImgUrl();

            ImageLoader.get().load(iv_mine_avatar, headImg, R.drawable.icon_avatar_login);

            card_mine_upgrade_vip.setVisibility(isMember ? View.VISIBLE : View.GONE);
            iv_mine_vip_bg.setVisibility(View.VISIBLE);
            tv_term_of_validity.setText(userInfoBean.getExpireTime());
            // Ids other than 1, 2 and 4 match no case and leave the previous background and expiry
            // color in place; id 1 sets no text color either.
            switch (userInfoBean.getMemberId()) {
                case 1:
                    iv_mine_vip_bg.setBackground(getResources().getDrawable(R.drawable.ic_mine_free_vip_bg));
                    break;
                case 2:
                    iv_mine_vip_bg.setBackground(getResources().getDrawable(R.drawable.ic_mine_standard_vip_bg2));
                    tv_term_of_validity.setTextColor(getResources().getColor(R.color.color_277BB0));
                    break;
                case 4:
                    iv_mine_vip_bg.setBackground(getResources().getDrawable(R.drawable.ic_mine_major_vip_bg));
                    tv_term_of_validity.setTextColor(getResources().getColor(R.color.color_6F501F));
                    break;
            }
        } else {
            // Also reached when logged in with no info bean cached yet, which shows the upgrade
            // card and the logged-in default avatar.
            card_mine_upgrade_vip.setVisibility(View.VISIBLE);
            iv_mine_vip_bg.setVisibility(View.GONE);
            // Draws a local drawable through CircleImageView's drawableToBitmap rather than
            // ImageLoader, choosing the logged-in or logged-out icon.
            iv_mine_avatar.setImageBitmap(iv_mine_avatar.drawableToBitmap(mContext.getResources().getDrawable(isLogin ? R.drawable.icon_avatar_login : R.drawable.icon_avatar_unlogin)));
        }
    }

    /**
     * Every listener is this fragment, so all clicks pass through the single onClick switch.
     */
    private void initListener() {
        tv_mine_login_in.setOnClickListener(this);
        tv_mine_register.setOnClickListener(this);
        tv_mine_upgrade_space.setOnClickListener(this);
        card_mine_upgrade_vip.setOnClickListener(this);
        iv_mine_avatar.setOnClickListener(this);
        tv_mine_theme_setting.setOnClickListener(this);

        rl_mine_invatation_gift.setOnClickListener(this);
        rl_mine_invatation_explain.setOnClickListener(this);
        rl_mine_invatation_record.setOnClickListener(this);
        card_mine_theme_setting.setOnClickListener(this);

        // These six views are guarded because findViewById returns null for an id the inflated
        // layout lacks; the other views are used without a check.
        if (constraint_mine_message != null) {
            constraint_mine_message.setOnClickListener(this);
        }
        if (constraint_mine_note != null) {
            constraint_mine_note.setOnClickListener(this);
        }
        if (constraint_mine_sign_in != null) {
            constraint_mine_sign_in.setOnClickListener(this);
        }
        if (constraint_mine_invatation != null) {
            constraint_mine_invatation.setOnClickListener(this);
        }
        if (constraint_mine_new_word != null) {
            constraint_mine_new_word.setOnClickListener(this);
        }
        if (constraint_mine_questions != null) {
            constraint_mine_questions.setOnClickListener(this);
        }
        rl_mine_bind_phone.setOnClickListener(this);
        rl_mine_clear_cache.setOnClickListener(this);
        rl_mine_feedback.setOnClickListener(this);
        rl_mine_tech_support.setOnClickListener(this);
        rl_mine_about.setOnClickListener(this);
        tv_mine_exchange_account.setOnClickListener(this);
        tv_mine_out_account.setOnClickListener(this);
    }

    /**
     * Routes each click by view id. Actions that need an account check UserUtils.checkLoginStatus
     * at tap time and open LoginByPwsActivity when logged out. Some of these pass a fragment_tag
     * extra to pick the login or register form, while others open it with no extra.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar and the login text share this branch by fall-through; a tap while already
            // logged in does nothing.
            case R.id.iv_mine_avatar:// 头像 昵称 登录注册
            case R.id.tv_mine_login_in:
                if (!UserUtils.checkLoginStatus()) {
                    Intent loginIntent = new Intent(mContext, LoginByPwsActivity.class);
                    loginIntent.putExtra("fragment_tag", LoginByPwsActivity.LOGIN_PSW_TAG);
                    startActivity(loginIntent);
                }
                break;
            case R.id.tv_mine_register:
                if (!UserUtils.checkLoginStatus()) {
                    Intent loginIntent = new Intent(mContext, LoginByPwsActivity.class);
                    loginIntent.putExtra("fragment_tag", LoginByPwsActivity.LOGIN_REGISTER_TAG);
                    startActivity(loginIntent);
                }
                break;

            // Opens MemberActivity with no login check, unlike the upgrade card below.
            case R.id.tv_mine_upgrade_space:
                startActivity(new Intent(getActivity(), MemberActivity.class));
                break;
            case R.id.card_mine_upgrade_vip:
                if (!UserUtils.checkLoginStatus()) {
                    Intent loginIntent = new Intent(mContext, LoginByPwsActivity.class);
                    loginIntent.putExtra("fragment_tag", LoginByPwsActivity.LOGIN_PSW_TAG);
                    startActivity(loginIntent);
                } else {
                    startActivity(new Intent(getActivity(), MemberActivity.class));
                }
                break;

            case R.id.constraint_mine_message:// 未读消息
                ToastUtils.show("未读消息");
                break;
            case R.id.constraint_mine_note:// 笔记
                ToastUtils.show("打开笔记");
                break;
            // Sends a request to the daily-click endpoint, shows MainActivity's loading view while
            // it runs, and refetches storage once a successful response arrives.
            case R.id.constraint_mine_sign_in:// 签到
                if (UserUtils.checkLoginStatus()) {
                    MyRequestEntity requestEntityCheck = new MyRequestEntity(UrlConfig.apiUserDailyClick);
                    requestEntityCheck.setContentWithHeader(ApiRequest.getContent(new CommonParam()));
                    RequestSender.get().send(requestEntityCheck, new RequestCallback<SignInBean>() {
                        @Override
                        public void onStart() {
                            showLoading(true);
                        }

                        @Override
                        public void onSuccess(int statusCode, SignInBean object) {
                            showLoading(false);

                            if (object != null) {
                                // A result of "1" (case ignored) counts as a new sign-in and posts
                                // the returned sizes at once; any other result is reported as
                                // already signed in.
                                if ("1".equalsIgnoreCase(object.getResult())) {
                                    EventBus.getDefault().post(new OnStorageChangeEvent(object.getTotalSize(), object.getFreeSize(), object.getUsedSize()));// 更新存储空间
                                    String space = object.getSpace();
                                    String sigInMsg = "签到成功, 获得 : " + space + "M云空间 !";
                                    ToastUtils.show(sigInMsg);
                                } else {
                                    String sigInMsg = "已签到 !";
                                    ToastUtils.show(sigInMsg);
                                }
                                // Runs for both results, but only when a reply object was parsed.
                                tv_mine_sign_in.setText("已签到");// 将签到设置为已签到
                            }

                            // Called even when the reply object is null, so storage is refetched
                            // after every successful response.
                            setStorage();
                        }

                        @Override
                        public void onFailure(int statusCode, String statusMessage) {
                            showLoading(false);
                            ToastUtils.show(statusMessage);
                        }
                    });
                } else {
                    // Opens the login screen with no fragment_tag extra.
                    startActivity(new Intent(mContext, LoginByPwsActivity.class));
                }
                break;
            case R.id.constraint_mine_invatation:// 邀请
                if (UserUtils.checkLoginStatus()) {
                    startActivity(new Intent(mContext, InviteActivity.class));// 跳转到邀请页面
                } else {
                    startActivity(new Intent(mContext, LoginByPwsActivity.class));
                }
                break;

            case R.id.constraint_mine_new_word:// 切换到首页第二个页面
                // Acts only when hosted by MainActivity, passing index 1 to switchFragmentToHome.
                if (mActivity != null && (mActivity instanceof MainActivity)) {
                    ((MainActivity) mActivity).switchFragmentToHome(1);
                }
                break;
            case R.id.constraint_mine_questions:// 提问
                ToastUtils.show("提问");
                break;
            case R.id.rl_mine_invatation_gift:
                if (UserUtils.checkLoginStatus()) {
                    startActivity(new Intent(mContext, InviteActivity.class));// 跳转到邀请页面
                } else {
                    startActivity(new Intent(mContext, LoginByPwsActivity.class));
                }
                break;
            case R.id.rl_mine_invatation_explain:
                startActivity(new Intent(mContext, InviteExplainActivity.class));// 跳转到邀请规则页面
                break;
            case R.id.rl_mine_invatation_record:
                if (UserUtils.checkLoginStatus()) {
                    startActivity(new Intent(mContext, InviteRecordActivity.class));// 跳转到邀请记录页面
                } else {
                    startActivity(new Intent(mContext, LoginByPwsActivity.class));
                }
                break;

            case R.id.rl_mine_bind_phone:// 绑定手机号码
                if (UserUtils.checkLoginStatus()) {
                    // Phone binding reuses LoginByCodeActivity, with LoginByPwsActivity's bind tag
                    // as its fragment_tag.
                    Intent bindIntent = new Intent(mContext, LoginByCodeActivity.class);
                    bindIntent.putExtra("fragment_tag", LoginByPwsActivity.LOGIN_BIND_TAG);
                    startActivity(bindIntent);
                } else {
                    startActivity(new Intent(mContext, LoginByPwsActivity.class));
                }
                break;
            case R.id.rl_mine_clear_cache:// 清除缓存
                try {
                    // Any exception from clearing the reader cache is caught and reported with a
                    // failure toast instead of ending the app.
                    ReaderSDKManager.clearCache(mContext);
                    ToastUtils.show("缓存清除成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("缓存清除失败");
                }
                break;
            case R.id.rl_mine_feedback:// 意见反馈
                if (UserUtils.checkLoginStatus()) {
                    startActivity(new Intent(mContext, FeedbackActivity.class));// 跳转到意见反馈页面
                } else {
                    startActivity(new Intent(mContext, LoginByPwsActivity.class));
                }
                break;
            case R.id.rl_mine_tech_support:// 技术支持
                showSupportDialog();
                break;
            case R.id.rl_mine_about:// 关于
                startActivity(new Intent(mContext, AboutActivity.class));
                break;

            case R.id.tv_mine_exchange_account:// 切换账号
                startActivity(new Intent(mContext, LoginByPwsActivity.class));
                break;
            // Logout is confirmed in a dialog before anything is cleared.
            case R.id.tv_mine_out_account:// 退出登陆
                showLoginoutDialog();
                break;

            // The theme label and its card open the same menu.
            case R.id.tv_mine_theme_setting:
            case R.id.card_mine_theme_setting:
                showChangeThemeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a one-item menu that offers the theme not in use. Choosing it stores the flipped
     * flag, sets AppCompat's default night mode to match, and recreates the activity 200 ms later.
     * For example, in night mode the item reads "珍珠白"; picking it stores false, sets MODE_NIGHT_NO
     * and recreates.
     */
    private void showChangeThemeDialog() {
        // Captured as final, so the click listener sees the mode as it was when the menu opened.
        final boolean night = SharedUtils.get().getNightMode();
        String[] strings = new String[]{
                night ? "珍珠白" : "暗夜黑"
        };

        DialogHelper.createAlertMenuBuilder(
                mContext,
                "",
                strings,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Index 0 is the only item, so this is the menu's single action.
                                SharedUtils.get().setNightMode(!night);
                                AppCompatDelegate.setDefaultNightMode(night ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
                                // recreate is posted through HandlerUtils with a 200 ms delay
                                // rather than called inside the click callback.
                                HandlerUtils.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getActivity().recreate();
                                    }
                                }, 200L);
                                break;
                        }
                    }
                }
        ).show();
    }

    /**
     * On confirmation, sends a logout request with empty data. Without waiting for the reply, it
     * then clears the persisted user bean and login state and opens the login screen. The
     * request's callbacks only toggle the loading view and show a toast; cancel does nothing.
     */
    private void showLoginoutDialog() {
        TCAlertDialog tcAlertDialog = DialogHelper.createTCAlertDialog(mContext, "", "确认退出登录？", "确定", "取消", false, new TCAlertDialog.OnTCActionListener() {
            @Override
            public void onOkAction() {
                CommonParam commonParam = new CommonParam();
                commonParam.setData("");
                MyRequestEntity requestEntity = new MyRequestEntity(UrlConfig.apiUserLogout);
                requestEntity.setContentWithHeader(ApiRequest.getContent(commonParam));
                RequestSender.get().send(requestEntity, new RequestCallback<Object>() {
                    @Override
                    public void onStart() {
                        showLoading(true);
                    }

                    @Override
                    public void onSuccess(int statusCode, Object object) {
                        showLoading(false);
                        ToastUtils.show("已退出登录");
                    }

                    @Override
                    public void onFailure(int statusCode, String statusMessage) {
                        showLoading(false);
                        ToastUtils.show(statusMessage);
                    }
                });
                // Runs right after send returns, so local state is cleared whether or not the
                // server call later succeeds.
                DBHelper.setUserBean(null);// 清空持久化对象
                UserUtils.doLogout();// 清空登录状态

                startActivity(new Intent(mContext, LoginByPwsActivity.class));
            }

            @Override
            public void onCancelAction() {

            }
        });
        tcAlertDialog.show();
    }

    /**
     * Offers two bottom-menu entries, one for a support account and one for a group. Each tries to
     * open the installed messaging app through a deep-link Intent. If the package is not
     * installed, or starting the activity throws, the number is copied to the clipboard and a
     * toast says so.
     */
    private void showSupportDialog() {
        final String PKG_QQ = "com.tencent.mobileqq";
        final String QQ_NUM = "10000001";
        final String GROUP_HINGYANG = "100000002";
        List<TCMenu> tcMenuList = new ArrayList<TCMenu>();
        tcMenuList.add(new TCMenu("QQ客服：" + QQ_NUM, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the package first lets a missing app take the clipboard path without an
                // exception.
                if (ComUtils.isAppInstall(mContext, PKG_QQ)) {
                    try {
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ_NUM;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // Reached when the package is present but starting the deep-link activity
                        // throws.
                        e.printStackTrace();
                        ToastUtils.show("未安装QQ，号码已复制到粘贴板");
                        ComUtils.copyToClipboard(mContext, QQ_NUM);
                    }
                } else {
                    ToastUtils.show("未安装QQ，号码已复制到粘贴板");
                    ComUtils.copyToClipboard(mContext, QQ_NUM);
                }
            }
        }));
        tcMenuList.add(new TCMenu("交流群：" + GROUP_HINGYANG, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ComUtils.isAppInstall(mContext, PKG_QQ)) {
                    try {
                        // This link carries a fixed key in its encoded query rather than
                        // GROUP_HINGYANG; the number is used only for the label and the clipboard
                        // fallback.
                        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_GROUP_KEY";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show("未安装QQ，号码已复制到粘贴板");
                        ComUtils.copyToClipboard(mContext, GROUP_HINGYANG);
                    }
                } else {
                    ToastUtils.show("未安装QQ，号码已复制到粘贴板");
                    ComUtils.copyToClipboard(mContext, GROUP_HINGYANG);
                }
            }
        }));
        // Shows a bottom dialog with no icon, the title "技术支持" and the two entries in the order
        // added.
        DialogHelper.createTCBottomMenuDialog(mContext, null, "技术支持", true, tcMenuList).show();
    }

    /**
     * Appends the user token as a ut query parameter when user info is cached, then shows a
     * one-button notice telling the user to upgrade on the website.
     */
    private void showUpgradeVipDialog() {
        String baseUrl = "https://reader.example/cloud_storage.html";
        String url = baseUrl;
        if (Global.mUserInfoBean != null) {
            String token = Global.mUserInfoBean.getUserToken();
            url = url + "?ut=" + token;
        }

        // 日志中不输出 token
        LogUtils.debug("MineFragment | url = " + baseUrl);

        // The only button dismisses the dialog; no other listener is given.
        DialogHelper.createAlertBuilder(
                mContext,
                "提示",
                "请登录网站升级会员",
                "我知道了", null,
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        ).create().show();
    }

    /**
     * 设置空间占用（10m/1024m）
     *
     * @param storageChangeEvent
     */
    public void onEvent(OnStorageChangeEvent storageChangeEvent) {
        // EventBus calls this on the posting thread. It returns early when the event is null or
        // the views are not bound yet, which covers events that arrive before onCreateView.
        if (progress_mine_space == null || tv_mine_storage == null || storageChangeEvent == null) {
            return;
        }
        // 当前空间
        final long usedSizeLong = storageChangeEvent.getUsedSize();
        // Sizes are used in whatever unit the sender chose; only their ratio and the text from
        // Utils.getSizeInfo depend on them.
        final long totalSizeLong = storageChangeEvent.getTotalSize();

        LogUtils.i("空间占用:" + usedSizeLong + "空间总量" + totalSizeLong);

        final String sizeInfo = Utils.getSizeInfo(usedSizeLong, totalSizeLong);
        // Moves to the main thread because the event may be posted from a network callback thread,
        // and views may only be touched there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Float division gives the used fraction. For example, used 10 of total 1024 gives
                // about 0.0098, and used 512 of 1024 gives 0.5.
                float progressFloat = usedSizeLong / (float) totalSizeLong * 1.0f;
                LogUtils.i("空间进度:" + progressFloat + "最大进度" + progress_mine_space.getMax());
                // The fraction times 100 is truncated to an int, so 0.0098 becomes progress 0 and
                // 0.5 becomes 50.
                progress_mine_space.setProgress((int) (progressFloat * 100));// 显示空间使用率
                tv_mine_storage.setText(sizeInfo);// 显示空间大小
            }
        });
    }

    /**
     * 设置空间
     */
    public void setStorage() {
        // Storage is not computed locally; this only triggers getUserInfo, whose reply posts the
        // storage event.
        getUserInfo();
    }

    /**
     * MainActivity owns the loading UI; under any other host this does nothing.
     */
    private void showLoading(boolean isShow) {
        if (mActivity != null && (mActivity instanceof MainActivity)) {
            ((MainActivity) mActivity).showLoading(isShow);
        }
    }

    /**
     * 接受支付成功通知
     *
     * @param paySuccess
     */
    public void onEvent(PaySuccess paySuccess) {
        // After a payment, the user info (and with it storage and membership) is fetched again.
        getUserInfo();
    }

    /**
     * Does nothing when logged out. Otherwise it requests user info, and on a reply with data it
     * posts the storage sizes and copies a non-empty invitation code into Global.mCurrentUser. It
     * also stores both invitation sizes and the bean itself in Global, where initView reads them.
     * A reply without data shows its message followed by its status code.
     */
    public void getUserInfo() {
        if (UserUtils.checkLoginStatus()) {
            CommonParam commonParam = new CommonParam();

            MyRequestEntity requestEntity = new MyRequestEntity(UrlConfig.apiUserInfo);
            requestEntity.setContentWithHeader(ApiRequest.getContent(commonParam));
            RequestSender.get().send(requestEntity, new ObjectCallback<ResponseBean<UserInfoBean>>() {
                // The empty onStart means this request shows no loading view.
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int statusCode, ResponseBean<UserInfoBean> object) {
                    if (object != null && object.getData() != null) {
                        UserInfoBean userInfoBean = object.getData();// 获取data值
                        // Posting the event, rather than calling onEvent directly, lets every
                        // subscriber of OnStorageChangeEvent update from the same reply.
                        EventBus.getDefault().post(new OnStorageChangeEvent(userInfoBean.getUserStorageVo().getTotalSize(), userInfoBean.getUserStorageVo().getFreeSize(), userInfoBean.getUserStorageVo().getUsedSize()));// 更新云空间
                        // 更新邀请码
                        if (Global.mCurrentUser != null) {
                            // An empty code from the server does not overwrite the current user's
                            // existing code.
                            String iCode = userInfoBean.getInvitationCode();
                            if (!TextUtils.isEmpty(iCode)) {
                                Global.mCurrentUser.setInvitationCode(iCode);
                            }
                        }
                        Global.defaultInvitationSize = userInfoBean.getDefaultInvitationSize();
                        Global.giveInvitationSize = userInfoBean.getGiveInvitationSize();

                        // Replaces the cache that initView reads, so the header reflects this data
                        // only at the next initView, such as the next resume.
                        Global.mUserInfoBean = userInfoBean;// 获取对象数据，包括邀请码
                    } else if (object != null) {
                        // The status is appended to the message with no separator; for example,
                        // message "err" with status 5 shows the toast "err5".
                        int status = object.getStatusCode();
                        String msg = object.getMsg();
                        ToastUtils.show(msg + status);
                    }
                }

                @Override
                public void onFailure(int statusCode, String statusMessage) {
                    ToastUtils.show(statusMessage);
                }
            });
        }
    }

}
