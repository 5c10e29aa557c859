/*
 * Drives the profile tab of the reader: it shows login state, nickname, member tier and
 * cloud-storage usage, and routes taps on its rows to other screens, web pages or server requests.
 * onCreateView binds the views, registers the fragment on the default EventBus and calls initView,
 * which runs again whenever a UserLoginStatusEvent arrives. A sign-in request posts an
 * OnStorageChangeEvent that comes back to this fragment's own handler, which redraws the storage
 * bar and text through getSizeInfo. Login state comes from UserUtils and user details from
 * DBHelper and Global, and every request goes through RequestSender with a callback that toggles
 * the host's loading indicator.
 */
package com.misaza.lovelyreader.tre.ui.frgament;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseFragment;
import com.misaza.lovelyreader.tre.bean.PageIndexBean;
import com.misaza.lovelyreader.tre.bean.SignInBean;
import com.misaza.lovelyreader.tre.bean.UserBean;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.CommonParam;
import com.misaza.lovelyreader.tre.bean.api.GetPageIndexParam;
import com.misaza.lovelyreader.tre.bean.api.SavePageIndexParam;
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
import com.misaza.lovelyreader.tre.ui.LoginActivity;
import com.misaza.lovelyreader.tre.ui.MainActivity;
import com.misaza.lovelyreader.tre.ui.WebViewActivity;
import com.misaza.lovelyreader.tre.util.ComUtils;
import com.jalnoto.trecorelib.bean.entity.TCMenu;
import com.jalnoto.trecorelib.dialog.DialogHelper;
import com.jalnoto.trecorelib.dialog.TCAlertDialog;
import com.jalnoto.trecorelib.event.UserLoginStatusEvent;
import com.jalnoto.trecorelib.http.RequestSender;
import com.jalnoto.trecorelib.util.AppUtils;
import com.jalnoto.trecorelib.util.DipUtils;
import com.jalnoto.trecorelib.util.LogUtils;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.jalnoto.trecorelib.util.UserUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no data of its own beyond view references; login, user and book state are read from
 * UserUtils, DBHelper and Global at the moment they are used, so the screen is refreshed by
 * calling initView or setUserVisibleHint again rather than from cached fields.
 */
public class MineFragment extends BaseFragment {


    /**
     * View references are bound once in onCreateView and stay null before that, which is why
     * setUserVisibleHint checks tvMemberName before touching any view.
     */
    private ImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvMemberName;
    private ImageView ivSignIn;
    private LinearLayout llMyStorage;
    private ImageView ivStorageBg;
    private ImageView ivStorage;
    private TextView tvStorage;
    private TextView tvVIP;
    private LinearLayout llInvite;
    private LinearLayout llInviteActivity;
    private LinearLayout llInviteExplain;
    private LinearLayout llInviteRecord;
    private LinearLayout llFeedback;
    private LinearLayout llAbout;
    private LinearLayout llLog;
    private LinearLayout llSupport;
    private LinearLayout llPrivate;
    private LinearLayout llVersion;
    private TextView tvVersion;
    private TextView tvLogout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering lets EventBus call the two onEvent methods below; this EventBus style finds
        // handlers by the method name onEvent and the event's parameter type.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_mine, null);
        this.ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
        this.tvNickname = (TextView) view.findViewById(R.id.tvNickname);
        this.tvMemberName = (TextView) view.findViewById(R.id.tvMemberName);
        this.ivSignIn = (ImageView) view.findViewById(R.id.ivSignIn);
        this.llMyStorage = (LinearLayout) view.findViewById(R.id.llMyStorage);
        this.ivStorageBg = (ImageView) view.findViewById(R.id.ivStorageBg);
        this.ivStorage = (ImageView) view.findViewById(R.id.ivStorage);
        this.tvStorage = (TextView) view.findViewById(R.id.tvStorage);
        this.tvVIP = (TextView) view.findViewById(R.id.tvVIP);
        this.llInvite = (LinearLayout) view.findViewById(R.id.llInvite);
        this.llInviteActivity = (LinearLayout) view.findViewById(R.id.llInviteActivity);
        this.llInviteExplain = (LinearLayout) view.findViewById(R.id.llInviteExplain);
        this.llInviteRecord = (LinearLayout) view.findViewById(R.id.llInviteRecord);
        this.llFeedback = (LinearLayout) view.findViewById(R.id.llFeedback);
        this.llAbout = (LinearLayout) view.findViewById(R.id.llAbout);
        this.llLog = (LinearLayout) view.findViewById(R.id.llLog);
        this.llSupport = (LinearLayout) view.findViewById(R.id.llSupport);
        this.llPrivate = (LinearLayout) view.findViewById(R.id.llPrivate);
        this.llVersion = (LinearLayout) view.findViewById(R.id.llVersion);
        this.tvVersion = (TextView) view.findViewById(R.id.tvVersion);
        this.tvLogout = (TextView) view.findViewById(R.id.tvLogout);
        // initView must run after all lookups, because it dereferences these fields directly
        // without null checks.
        initView();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can be delivered before onCreateView has bound the views, so the null check
        // skips the update until they exist; only becoming visible triggers a refresh, and
        // becoming hidden changes nothing.
        if (isVisibleToUser && tvMemberName != null) {
            if (UserUtils.checkLoginStatus()) {
                String memberText = "";
                if (Global.mUserInfoBean != null) {
                    int memberId = Global.mUserInfoBean.getMemberId();
                    // Tiers 1 to 4 each map to a fixed label; any other id, such as 0 or 5, leaves
                    // memberText empty, so the label is hidden below just as when no user info is
                    // loaded.
                    switch (memberId) {
                        case 1:
                            memberText = "免费会员";
                            break;
                        case 2:
                            memberText = "标准会员";
                            break;
                        case 3:
                            memberText = "金牌会员";
                            break;
                        case 4:
                            memberText = "钻石会员";
                            break;
                        default:
                            break;
                    }
                }
                if (!TextUtils.isEmpty(memberText)) {
                    tvMemberName.setText(memberText);
                    tvMemberName.setVisibility(View.VISIBLE);
                } else {
                    tvMemberName.setText("");
                    tvMemberName.setVisibility(View.GONE);
                }
            } else {
                tvMemberName.setText("");
                tvMemberName.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initView() {
        // The tier label always starts hidden here and only setUserVisibleHint(true) fills it in,
        // so after a login event it stays hidden until the tab becomes visible again.
        tvMemberName.setVisibility(View.GONE);
        if (UserUtils.checkLoginStatus()) {
            // When logged in, the nickname stops acting as a login link, and it falls back to the
            // literal text NULL when the stored user is missing or its nickname is empty.
            tvNickname.setOnClickListener(null);
            String nickname = "NULL";
            UserBean userBean = DBHelper.getUserBean();
            if (userBean != null && !TextUtils.isEmpty(userBean.getNickName())) {
                nickname = userBean.getNickName();
            }
            tvNickname.setText(nickname);
            ivSignIn.setVisibility(View.VISIBLE);
            llMyStorage.setVisibility(View.VISIBLE);
            llInvite.setVisibility(View.VISIBLE);
            tvLogout.setVisibility(View.VISIBLE);
            tvLogout.setOnClickListener(mOnClickListener);
        } else {
            // When logged out, the nickname becomes the login entry; sign-in, storage and logout
            // are hidden, while the invite block stays visible in both branches.
            tvNickname.setOnClickListener(mOnClickListener);
            tvNickname.setText("点击登录");
            ivSignIn.setVisibility(View.GONE);
            llMyStorage.setVisibility(View.GONE);
            llInvite.setVisibility(View.VISIBLE);
            tvLogout.setVisibility(View.GONE);
        }

        // setOnClickListener replaces any earlier listener, so repeated initView calls do not
        // stack handlers on the same view.
        ivAvatar.setOnClickListener(mOnClickListener);
        ivSignIn.setOnClickListener(mOnClickListener);
        // Returning false leaves the long press unconsumed, so Android still performs the normal
        // click on release and a long press also starts a sign-in.
        ivSignIn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        tvVIP.setOnClickListener(mOnClickListener);
        llInviteActivity.setOnClickListener(mOnClickListener);
        llInviteExplain.setOnClickListener(mOnClickListener);
        llInviteRecord.setOnClickListener(mOnClickListener);
        llFeedback.setOnClickListener(mOnClickListener);
        llAbout.setOnClickListener(mOnClickListener);
        llLog.setOnClickListener(mOnClickListener);
        llSupport.setOnClickListener(mOnClickListener);
        llPrivate.setOnClickListener(mOnClickListener);
        tvVersion.setText("v" + AppUtils.getVersionName(mContext));
    }

    /**
     * One listener serves every tappable view and dispatches on view id; avatar and nickname share
     * a case that opens login only when logged out, and ids with no case fall to default and do
     * nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivAvatar:
                case R.id.tvNickname:
                    if (!UserUtils.checkLoginStatus()) {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                    break;
                case R.id.ivSignIn:
                    // Daily sign-in sends only the common parameters; the reply's result field
                    // decides between a fresh reward and an already-signed-in message.
                    MyRequestEntity myRequestEntity = new MyRequestEntity(UrlConfig.apiUserDailyClick);
                    CommonParam commonParam = new CommonParam();
                    myRequestEntity.setContentWithHeader(ApiRequest.getContent(commonParam));
                    RequestSender.get().send(myRequestEntity, new RequestCallback<SignInBean>() {

                        @Override
                        public void onStart() {
                            showLoading(true);
                        }

                        @Override
                        public void onSuccess(int code, SignInBean signInBean) {
                            showLoading(false);
                            // A null body only hides the loading indicator. A result of 1,
                            // compared ignoring case, is a fresh sign-in: the toast reports the
                            // space field in M and the new storage totals are broadcast so
                            // onEvent(OnStorageChangeEvent) redraws the bar; any other result is
                            // reported as already signed in.
                            if (signInBean != null) {
                                String msg;
                                if ("1".equalsIgnoreCase(signInBean.getResult())) {
                                    String space = signInBean.getSpace();
                                    msg = "签到成功, 获得 : " + space + "M云空间 !";
                                    ToastUtils.show(msg);
                                    // An exception thrown while building or posting the event is
                                    // printed instead of escaping the request callback.
                                    try {
                                        EventBus.getDefault().post(new OnStorageChangeEvent(signInBean.getTotalSize(), signInBean.getFreeSize(), signInBean.getUsedSize()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    msg = "已签到 !";
                                    ToastUtils.show(msg);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            showLoading(false);
                            ToastUtils.show(msg);
                        }
                    });
                    break;
                case R.id.tvVIP:
                    String url_debug = "http://203.0.113.10/cloud_storage.html";
                    String url_release = "https://www.app-site.example/cloud_storage.html";
                    // Global.DEBUG picks between the two fixed page addresses.
                    String url = Global.DEBUG ? url_debug : url_release;
                    // logged before the user token is appended
                    LogUtils.debug("MineFragment | url = " + url);
                    // The token is added as the ut query parameter only when user info is loaded;
                    // otherwise the page opens without it.
                    if (Global.mUserInfoBean != null) {
                        String token = Global.mUserInfoBean.getUserToken();
                        url = url + "?ut=" + token;
                    }
                    // The app's own browser, so the token stays out of the outside browser's history.
                    Intent vipIntent = new Intent(mContext, WebViewActivity.class);
                    vipIntent.putExtra(WebViewActivity.EXTRA_URL, url);
                    startActivity(vipIntent);
                    break;
                // The invite activity and invite record need a login and send logged-out users to
                // LoginActivity; the explanation, feedback and about screens open regardless of
                // login state.
                case R.id.llInviteActivity:
                    if (UserUtils.checkLoginStatus()) {
                        startActivity(new Intent(mContext, InviteActivity.class));
                    } else {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                    break;
                case R.id.llInviteExplain:
                    startActivity(new Intent(mContext, InviteExplainActivity.class));
                    break;
                case R.id.llInviteRecord:
                    if (UserUtils.checkLoginStatus()) {
                        startActivity(new Intent(mContext, InviteRecordActivity.class));
                    } else {
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                    break;
                case R.id.llFeedback:
                    startActivity(new Intent(mContext, FeedbackActivity.class));
                    break;
                case R.id.llAbout:
                    startActivity(new Intent(mContext, AboutActivity.class));
                    break;
                // Log and privacy rows leave the app: gotoWebView hands the address to whatever
                // activity handles ACTION_VIEW for it, unlike the VIP page.
                case R.id.llLog:
                    gotoWebView("https://www.app-site.example/log.html?type=ad");
                    break;
                case R.id.llSupport:
                    // Builds a two-entry bottom menu; each entry tries to open the chat app
                    // through a custom URI scheme and, when the package is absent or the launch
                    // throws, shows a toast and copies the service or group number to the
                    // clipboard instead.
                    String qqPackage = "com.tencent.mobileqq";
                    String qqService = "12345678";
                    String qqGroup = "123456789";
                    List<TCMenu> tcMenuList = new ArrayList<>();
                    tcMenuList.add(new TCMenu("QQ客服：" + qqService, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The package check can pass while no activity accepts the scheme,
                            // which is why the launch is also wrapped in try/catch with the same
                            // clipboard fallback.
                            boolean isInstall = ComUtils.isAppInstall(mContext, qqPackage);
                            if (isInstall) {
                                try {
                                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqService;
                                    //点击拉起QQ聊天
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.show("未安装QQ，号码已复制到粘贴板");
                                    ComUtils.copyToClipboard(mContext, qqService);
                                }
                            } else {
                                ToastUtils.show("未安装QQ，号码已复制到粘贴板");
                                ComUtils.copyToClipboard(mContext, qqService);
                            }
                        }
                    }));
                    tcMenuList.add(new TCMenu("交流群：" + qqGroup, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isInstall = ComUtils.isAppInstall(mContext, qqPackage);
                            if (isInstall) {
                                try {
                                    String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY";
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.show("未安装QQ，号码已复制到粘贴板");
                                    ComUtils.copyToClipboard(mContext, qqGroup);
                                }
                            } else {
                                ToastUtils.show("未安装QQ，号码已复制到粘贴板");
                                ComUtils.copyToClipboard(mContext, qqGroup);
                            }
                        }
                    }));
                    DialogHelper.createTCBottomMenuDialog(mContext, null, "技术支持", true, tcMenuList).show();
                    break;
                case R.id.llPrivate:
                    gotoWebView("https://www.app-site.example/appUserPrivate.html");
                    break;
                case R.id.tvLogout:
                    // Nothing is sent until the user confirms; the cancel action is empty and only
                    // closes the dialog.
                    DialogHelper.createTCAlertDialog(mContext, "", "确认退出登录？", "确定", "取消", false, new TCAlertDialog.OnTCActionListener() {
                        @Override
                        public void onOkAction() {
                            final CommonParam commonParam = new CommonParam();
                            commonParam.setData("");
                            MyRequestEntity myRequestEntity = new MyRequestEntity(UrlConfig.apiUserLogout);
                            myRequestEntity.setContentWithHeader(ApiRequest.getContent(commonParam));
                            // The logout request is fire-and-forget: its callback only toggles
                            // loading and shows a toast, while the local logout below runs at
                            // once, before any response arrives.
                            RequestSender.get().send(myRequestEntity, new RequestCallback<Object>() {
                                @Override
                                public void onStart() {
                                    showLoading(true);
                                }

                                @Override
                                public void onSuccess(int code, Object object) {
                                    showLoading(false);
                                    ToastUtils.show("已退出登录");
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    showLoading(false);
                                    ToastUtils.show(msg);
                                }
                            });
                            // Local state is cleared in this order: the stored user bean, then the
                            // login status through UserUtils, then the login screen is opened; a
                            // failed server call does not undo any of it.
                            DBHelper.setUserBean(null);
                            UserUtils.doLogout();
                            startActivity(new Intent(mContext, LoginActivity.class));
                        }

                        @Override
                        public void onCancelAction() {

                        }
                    }).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds the logged-in or logged-out layout whenever a UserLoginStatusEvent is posted.
     */
    public void onEvent(UserLoginStatusEvent event) {
        initView();
    }

    public void onEvent(OnStorageChangeEvent onStorageChangeEvent) {
        if (onStorageChangeEvent != null) {
            final long usedSizeLong = onStorageChangeEvent.getUsedSize();
            final long totalSizeLong = onStorageChangeEvent.getTotalSize();
            // The size text is computed on the delivering thread; only the view changes move to
            // the UI thread, since handlers named onEvent run on whichever thread posted the
            // event.
            final String sizeInfo = getSizeInfo(usedSizeLong, totalSizeLong);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fill width is the background width minus 4dp of padding, scaled by used
                    // over total. Example: a 300px background where dp2px gives 8px leaves 292px,
                    // and 256M used of 1024M gives rate 0.25, so the fill is 73px.
                    float rate = 1f * usedSizeLong / totalSizeLong;
                    // getWidth is read when the runnable runs, so the result depends on the
                    // background already having been laid out.
                    int bgWidth = ivStorageBg.getWidth();
                    int showWidth = (int) ((bgWidth - DipUtils.dp2px(mContext, 4f)) * rate);
                    ViewGroup.LayoutParams layoutParams = ivStorage.getLayoutParams();
                    layoutParams.width = showWidth;
                    ivStorage.setLayoutParams(layoutParams);
                    tvStorage.setText(sizeInfo);
                }
            });
        }
    }

    /**
     * Loading is shown only when the host is MainActivity; under any other host, or when detached,
     * request callbacks show no indicator.
     */
    private void showLoading(boolean show) {
        if (mActivity != null && mActivity instanceof MainActivity) {
            ((MainActivity)mActivity).showLoading(show);
        }
    }

    /**
     * Converts byte counts to megabytes by dividing twice by 1024 and formats them with at most
     * two decimals and no trailing zeros. Example: 536870912 used of 1073741824 total gives
     * 512/1024M, because switching to G needs a total strictly above 1024M; a total of 2147483648
     * is 2048M, so the text becomes 0.5/2G.
     */
    public String getSizeInfo(long usedSizeLong, long totalSizeLong) {
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        double totalSizeM = 1f * totalSizeLong / 1024 / 1024;
        double usedSizeM = 1f * usedSizeLong / 1024 / 1024;
        String sizeInfo = decimalFormat.format(usedSizeM) + "/" + decimalFormat.format(totalSizeM) + "M";
        if (totalSizeM > 1024) {
            double totalSizeG = totalSizeM / 1024;
            // The unit follows the total only, so a small used value is still shown in G, for
            // example 1048576 used of 2G rounds to 0/2G.
            double usedSizeG = 1f * usedSizeM / 1024;
            sizeInfo = decimalFormat.format(usedSizeG) + "/" + decimalFormat.format(totalSizeG) + "G";
        }
        return sizeInfo;
    }

    /**
     * Builds four book-sync request entries plus a cancel entry; each request reads Global.mBookId
     * or Global.mPageIndex when tapped, not when the list is built, and reports its outcome as a
     * toast.
     */
    public List<TCMenu> getMenus() {
        List<TCMenu> tcMenus = new ArrayList<>();

        tcMenus.add(new TCMenu("保存最近阅读书籍", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonParam commonParam = new CommonParam();
                commonParam.setData(Global.mBookId);
                MyRequestEntity myRequestEntity = new MyRequestEntity(UrlConfig.apiBookSaveLatestReadBook);
                myRequestEntity.setContentWithHeader(ApiRequest.getContent(commonParam));
                RequestSender.get().send(myRequestEntity, new RequestCallback<Boolean>() {
                    @Override
                    public void onStart() {
                        showLoading(true);
                    }

                    @Override
                    public void onSuccess(int code, Boolean object) {
                        showLoading(false);
                        // Only a true body counts as success; false or null both show the failure
                        // toast.
                        if (object != null && object) {
                            ToastUtils.show("保存最近阅读书籍-成功");
                        } else {
                            ToastUtils.show("保存最近阅读书籍-失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showLoading(false);
                        ToastUtils.show(msg);
                    }
                });
            }
        }));

        tcMenus.add(new TCMenu("获取最近阅读书籍", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRequestEntity myRequestEntity = new MyRequestEntity(UrlConfig.apiBookGetReadBookRecords);
                myRequestEntity.setContentWithHeader(ApiRequest.getContent(new CommonParam()));
                RequestSender.get().send(myRequestEntity, new RequestCallback<ArrayList<Integer>>() {
                    @Override
                    public void onStart() {
                        showLoading(true);
                    }

                    @Override
                    public void onSuccess(int code, ArrayList<Integer> object) {
                        showLoading(false);
                        if (object != null) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("获取最近阅读书籍：");
                            // Each id is followed by the separator, so the toast ends with one;
                            // for example ids 3 and 7 give 3 | 7 | after the prefix.
                            for (Integer integer : object) {
                                builder.append(integer).append(" | ");
                            }
                            ToastUtils.show(builder.toString());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showLoading(false);
                        ToastUtils.show(msg);
                    }
                });
            }
        }));

        tcMenus.add(new TCMenu("保存阅读位置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SavePageIndexParam savePageIndexParam = new SavePageIndexParam();
                savePageIndexParam.setBookId(Global.mBookId);
                savePageIndexParam.setPageIndex(Global.mPageIndex);
                MyRequestEntity myRequestEntity = new MyRequestEntity(UrlConfig.apiBookSavePageIndex);
                myRequestEntity.setContentWithHeader(ApiRequest.getContent(savePageIndexParam));
                RequestSender.get().send(myRequestEntity, new RequestCallback<Boolean>() {
                    @Override
                    public void onStart() {
                        showLoading(true);
                    }

                    @Override
                    public void onSuccess(int code, Boolean object) {
                        showLoading(false);
                        if (object != null && object) {
                            ToastUtils.show("保存阅读位置-成功");
                        } else {
                            ToastUtils.show("保存阅读位置-失败");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showLoading(false);
                        ToastUtils.show(msg);
                    }
                });
            }
        }));

        tcMenus.add(new TCMenu("查询阅读位置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query sends a parameter object with no fields set, and each returned entry
                // is shown as bookId=pageIndex in the same trailing-separator form.
                GetPageIndexParam getPageIndexParam = new GetPageIndexParam();
                MyRequestEntity myRequestEntity = new MyRequestEntity(UrlConfig.apiBookGetPageIndex);
                myRequestEntity.setContentWithHeader(ApiRequest.getContent(getPageIndexParam));
                RequestSender.get().send(myRequestEntity, new RequestCallback<ArrayList<PageIndexBean>>() {
                    @Override
                    public void onStart() {
                        showLoading(true);
                    }

                    @Override
                    public void onSuccess(int code, ArrayList<PageIndexBean> object) {
                        showLoading(false);
                        if (object != null) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("查询阅读位置：");
                            for (PageIndexBean pageIndexBean : object) {
                                builder.append(pageIndexBean.getBookId()).append("=").append(pageIndexBean.getPageIndex()).append(" | ");
                            }
                            ToastUtils.show(builder.toString());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        showLoading(false);
                        ToastUtils.show(msg);
                    }
                });
            }
        }));

        // The leading 1 goes to a different TCMenu constructor unchanged; tapping this entry only
        // shows a toast.
        tcMenus.add(new TCMenu(1, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show("取消");
            }
        }));
        return tcMenus;
    }

    /**
     * No chooser or resolution check is made; the parsed address goes straight to startActivity,
     * so a failure there surfaces as an exception from startActivity.
     */
    private void gotoWebView(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /****************
     *
     * 发起添加群流程，调用 joinQQGroup(key) 即可发起手Q客户端申请加群
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        // The intent carries only a data URI, with the key appended to the end of the fixed
        // address, and the caller learns whether the launch worked only from whether startActivity
        // threw.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
}
