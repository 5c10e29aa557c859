/*
 * Lets the user buy a membership: it loads member plans from the server, shows up to three price
 * options for the plan chosen by the launching screen, and starts an Alipay or WeChat payment for
 * the selected option. afterOnCreate binds the views, runs initView and then request(). request
 * fetches a temporary token, loads the MemberData list, resets the option index to 0 and redraws
 * the price. memberIndex from the intent picks the plan in memberDataList, index from tv1 to tv3
 * picks the entry in that plan's discountInfoList, and payChannel picks the payment route. The pay
 * button calls payNet only after the list has loaded, and a PaySuccess event closes the screen.
 */
package com.misaza.lovelyreader.tre.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.misaza.lovelyreader.tre.bean.DiscountInfo;
import com.misaza.lovelyreader.tre.bean.UserBean;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.MemberData;
import com.misaza.lovelyreader.tre.bean.api.Param;
import com.misaza.lovelyreader.tre.helper.AlipayHelper;
import com.misaza.lovelyreader.tre.helper.DBHelper;
import com.misaza.lovelyreader.tre.helper.OrderResult;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.helper.WxHelper;
import com.misaza.lovelyreader.tre.http.MyRequestEntity;
import com.misaza.lovelyreader.tre.http.RequestCallback;
import com.misaza.lovelyreader.tre.util.TokenUtils;
import com.jalnoto.trecorelib.event.PaySuccess;
import com.jalnoto.trecorelib.http.RequestSender;
import com.jalnoto.trecorelib.util.DeviceUtils;
import com.jalnoto.trecorelib.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PayActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivBackground;
    private View ll_ali;
    private View ll_wx;
    private ImageView ivAliCheck;
    private ImageView ivWxCheck;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes on any PaySuccess event received while registered, that is between afterOnCreate and
     * onDestroy.
     */
    public void onEvent(PaySuccess bean) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ll_ali = (View) findViewById(R.id.ll_ali);
        ll_wx = (View) findViewById(R.id.ll_wx);
        ivBackground = (ImageView) findViewById(R.id.ivBackground);
        ivAliCheck = (ImageView) findViewById(R.id.ali_check);
        ivWxCheck = (ImageView) findViewById(R.id.wechat_check);

        initView();
        request();
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("支付");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayActivity.this.onBackPressed();
            }
        });

        int screenWidth = DeviceUtils.getScreenWidth(mContext);
        int bgWidth = screenWidth;
        // Keeps the header image at a 375:213 width-to-height ratio across the full screen width;
        // for example, 1080 px wide gives 1080 * 213 / 375 = 613.44, truncated to 613 px tall.
        int bgHeight = (int) (bgWidth * 1.0f * 213 / 375);
        ViewGroup.LayoutParams layoutParams1 = ivBackground.getLayoutParams();
        layoutParams1.width = bgWidth;
        layoutParams1.height = bgHeight;
        ivBackground.setLayoutParams(layoutParams1);

        // Defaults to plan 1 when no extra is given; any other plan index swaps the header image
        // to member_y.
        memberIndex = getIntent().getIntExtra("memberIndex", 1);
        if (memberIndex != 1) {
            ivBackground.setImageResource(R.drawable.member_y);
        }


        ll_ali.setOnClickListener(mOnClickListener);
        ll_wx.setOnClickListener(mOnClickListener);
        findViewById(R.id.tv_pay).setOnClickListener(mOnClickListener);
        // The option views tv1, tv2 and tv3 map to index 0, 1 and 2 in the click handler.
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv1.setTag(1);
        tv2.setTag(2);
        tv3.setTag(3);
        tv1.setOnClickListener(mOnClickListener);
        tv2.setOnClickListener(mOnClickListener);
        tv3.setOnClickListener(mOnClickListener);
        // On this first call memberDataList is still null, so only the option views are styled;
        // the price text waits for request() to finish.
        refreshIndex();
    }

    /**
     * A two-step async call: first a temporary token, then the member list request sent with that
     * token and an empty uid. On success the list replaces memberDataList and the selection
     * returns to the first option. On failure the message is toasted and the previous list, null
     * at first, stays, so the pay button keeps refusing.
     */
    void request() {
        TokenUtils.getTempToken(new TokenUtils.TokenCallBack() {
            @Override
            public void onSuccess(String tempToken) {
                String url = UrlConfig.apiMemberList;
                Param p = new Param();
                p.setUid("");
                MyRequestEntity myRequestEntity = new MyRequestEntity(url);
                myRequestEntity.setContentWithHeader(ApiRequest.getContent(p), tempToken);
                RequestSender.get().send(myRequestEntity, new RequestCallback<List<MemberData>>() {
                    @Override
                    public void onStart() {
                        showLoading(true);
                    }

                    @Override
                    public void onSuccess(int code, List<MemberData> result) {
                        memberDataList = result;
                        Log.i("onSuccess", result + "   end");
                        showLoading(false);
                        index = 0;
                        refreshIndex();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.show(msg);
                        Log.i("onFailure", code + "" + "  " + msg);
                        showLoading(false);
                    }
                });
            }
        });
    }

    /**
     * Text colours for the selected and unselected option views, applied together with setSelected
     * in refreshIndex.
     */
    int COLOR_SELECTED = Color.WHITE;
    int COLOR_NO_SELECTED = Color.parseColor("#282828");
    /**
     * Selected price option, 0 to 2; it indexes the plan's discountInfoList and is sent as
     * orderNum index + 1.
     */
    int index = 0;

    /**
     * Swaps the check icons based on payChannel; any value other than "ali" shows WeChat as
     * chosen.
     */
    void refreshSelect() {

        if (payChannel.equals("ali")) {
            ivAliCheck.setImageResource(R.drawable.icon_pay_check);
            ivWxCheck.setImageResource(R.drawable.icon_pay_uncheck);
        } else {
            ivAliCheck.setImageResource(R.drawable.icon_pay_uncheck);
            ivWxCheck.setImageResource(R.drawable.icon_pay_check);
        }
    }

    /**
     * Marks exactly one option view as selected for index 0, 1 or 2, and any other value leaves
     * the views unchanged. Then, if a plan is loaded, it writes that option's price line.
     */
    private void refreshIndex() {
        switch (index) {
            case 0:
                tv1.setSelected(true);
                tv2.setSelected(false);
                tv3.setSelected(false);
                tv1.setTextColor(COLOR_SELECTED);
                tv2.setTextColor(COLOR_NO_SELECTED);
                tv3.setTextColor(COLOR_NO_SELECTED);
                break;
            case 1:
                tv1.setSelected(false);
                tv2.setSelected(true);
                tv3.setSelected(false);
                tv1.setTextColor(COLOR_NO_SELECTED);
                tv2.setTextColor(COLOR_SELECTED);
                tv3.setTextColor(COLOR_NO_SELECTED);
                break;
            case 2:
                tv1.setSelected(false);
                tv2.setSelected(false);
                tv3.setSelected(true);
                tv1.setTextColor(COLOR_NO_SELECTED);
                tv2.setTextColor(COLOR_NO_SELECTED);
                tv3.setTextColor(COLOR_SELECTED);
                break;
            default:
                break;
        }
        if (getSelectMemberData() != null) {

            // Assumes the plan's discountInfoList has at least index + 1 entries.
            DiscountInfo selectData = getSelectMemberData().discountInfoList.get(index);
            String temp = "";
            String zheKouName = "";
            // With a discount name the line shows both prices: orginPrice 30, name "A" and
            // discountPrice 20 give "原价: 30元, 折后(A):20 元". Without a discount name it is just
            // "30元".
            if (!TextUtils.isEmpty(selectData.productDiscountName)) {
                temp = "原价: ";
                zheKouName = ", 折后(" + selectData.productDiscountName + "):" + selectData.discountPrice + " 元";
            }
            temp += selectData.orginPrice + "元" + zheKouName;
            ((TextView) findViewById(R.id.tv_price)).setText(temp);
        }
    }

    /**
     * Toast text shown when the pay button is pressed; the channel clicks keep it in step with
     * payChannel.
     */
    private String result = "唤起支付宝支付";

    /**
     * Payment route, "ali" or "wx"; payNet and refreshSelect compare it with "ali" and treat any
     * other value as WeChat.
     */
    String payChannel = "ali";
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_ali:
                    result = "唤起支付宝支付";
                    payChannel = "ali";
                    refreshSelect();
                    break;
                case R.id.ll_wx:
                    result = "唤起微信支付";
                    payChannel = "wx";
                    refreshSelect();
                    break;
                case R.id.tv1:

                    index = 0;
                    refreshIndex();
                    break;
                case R.id.tv2:
                    index = 1;
                    refreshIndex();
                    break;
                case R.id.tv3:
                    index = 2;
                    refreshIndex();
                    break;
                // Payment only proceeds once request() has stored a list; the channel toast shows
                // in either case.
                case R.id.tv_pay:
                    ToastUtils.show(result);
                    if (memberDataList != null) {
                        payNet(payChannel);
                    } else {
                        ToastUtils.show("请求数据失败");
                    }
                default:
                    break;
            }
        }
    };
    private List<MemberData> memberDataList;

    /**
     * Position of the plan in memberDataList, set from the "memberIndex" extra in initView.
     */
    private int memberIndex = 1;

    /**
     * Returns null until a list with more than memberIndex entries has loaded; for example,
     * memberIndex 1 needs at least two plans.
     */
    MemberData getSelectMemberData() {
        return (memberDataList != null && memberDataList.size() > memberIndex) ? memberDataList.get(memberIndex) : null;
    }

    /**
     * Launch helper; the given index becomes memberIndex in the started activity.
     */
    public static void start(Context context, int index) {
        Intent i = new Intent(context, PayActivity.class);
        i.putExtra("memberIndex", index);
        context.startActivity (i);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Gets a fresh temporary token, then posts an order with orderNum index + 1, the channel,
     * order type "vip", the stored user's uid and the selected plan's id. The reply's orderInfo
     * goes to AlipayHelper unchanged for "ali". Otherwise it is parsed as JSON, and its appId,
     * partnerId, prepayId, packageValue, nonceStr, timeStamp, sign and signType fields are passed
     * to WxHelper.wechatPay. This method never closes the screen; that is left to the PaySuccess
     * handler.
     */
    private void payNet(final String channel) {

        TokenUtils.getTempToken(new TokenUtils.TokenCallBack() {
            @Override
            public void onSuccess(String tempToken) {
                Param p = new Param();
                p.setOrderNum((index + 1) + "");
                p.setPayChannel(channel);
                p.setOrderType("vip");
                UserBean userBean = DBHelper.getUserBean();
                p.setUid(userBean.getUid());
                p.setOrderProductId(getSelectMemberData().id);
                String url = UrlConfig.apiOrderPay;
                MyRequestEntity myRequestEntity = new MyRequestEntity(url);
                String content = ApiRequest.getContent(p);
                Log.i("testContent", content);
                myRequestEntity.setContentWithHeader(ApiRequest.getContent(p), tempToken);
                RequestSender.get().send(myRequestEntity, new RequestCallback<OrderResult>() {
                    @Override
                    public void onStart() {
                        showLoading(true);
                    }

                    @Override
                    public void onSuccess(int code, OrderResult result) {
                        Log.i("onSuccess", result + "   end");
                        showLoading(false);
                        // The channel captured when payNet was called decides the route, so
                        // switching payChannel while the request is in flight does not change it.
                        if (channel.equals("ali")) {
                            AlipayHelper.pay(PayActivity.this, result.getOrderInfo());
                        } else {
                            JSONObject jsonObject = JSONObject.parseObject(result.getOrderInfo());
                            WxHelper.wechatPay(PayActivity.this
                                    , jsonObject.getString("appId")
                                    , jsonObject.getString("partnerId")
                                    , jsonObject.getString("prepayId")
                                    , jsonObject.getString("packageValue")
                                    , jsonObject.getString("nonceStr")
                                    , jsonObject.getString("timeStamp"),
                                    jsonObject.getString("sign"),
                                    jsonObject.getString("signType"));
                            
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ToastUtils.show(msg);
                        Log.i("onFailure", code + "" + "  " + msg);
                        showLoading(false);
                    }
                });
            }
        });
    }

}
