/*
 * Shows who registered with the current user's invitation code. afterOnCreate binds views, then
 * runs initView, which sets the header, navigation taps and an adapter over the shared mList. It
 * then runs requestInviteList, which sends the code to the server and appends the returned users
 * to mList. The list section starts hidden and appears only when a response contains at least one
 * user. With no current user or an empty code, no request is sent and the section stays hidden.
 */
package com.misaza.lovelyreader.tre.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.misaza.lovelyreader.tre.bean.InviteBean;
import com.misaza.lovelyreader.tre.bean.InviteListBean;
import com.misaza.lovelyreader.tre.bean.api.ApiRequest;
import com.misaza.lovelyreader.tre.bean.api.CommonParam;
import com.misaza.lovelyreader.tre.helper.Global;
import com.misaza.lovelyreader.tre.helper.UrlConfig;
import com.misaza.lovelyreader.tre.http.MyRequestEntity;
import com.misaza.lovelyreader.tre.http.RequestCallback;
import com.jalnoto.trecorelib.http.RequestSender;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.jalnoto.trecorelib.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteRecordActivity extends BaseActivity {

    // titlebar
    private ImageView ivBack;
    private TextView tvTitle;

    // 邀请记录
    private TextView tv_invite_person;
    private TextView tvInviteTag;
    private LinearLayout llInviteActivity;
    private LinearLayout llInviteExplain;
    private LinearLayout llInviteList;

    private TextView tvInviteNumber;
    private ListView lvInvite;

    //数据列表
    private List<InviteBean> mList = new ArrayList<>();
    private InviteRecordAdapter mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_record;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvInviteTag = (TextView) findViewById(R.id.tvInviteTag);
        llInviteActivity = (LinearLayout) findViewById(R.id.llInviteActivity);
        llInviteExplain = (LinearLayout) findViewById(R.id.llInviteExplain);
        llInviteList = (LinearLayout) findViewById(R.id.llInviteList);
        tvInviteNumber = (TextView) findViewById(R.id.tvInviteNumber);
        lvInvite = (ListView) findViewById(R.id.lvInvite);
        tv_invite_person = (TextView) findViewById(R.id.tv_invite_person);
        initView();
        // This must follow initView, because the success callback uses mAdapter and llInviteList,
        // which initView creates and configures.
        requestInviteList();
    }

    @Override
    public void initView() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText("邀请记录");
        // The tag is cleared first, so it stays empty unless Global.mUserInfoBean exists and has a
        // non-empty invite description.
        tvInviteTag.setText("");
        if (Global.mUserInfoBean != null) {
            String bonus = Global.mUserInfoBean.getInviteDesc();
            if (!TextUtils.isEmpty(bonus)) {
                tvInviteTag.setText(bonus);
            }
        }
        // Unlike the two rows below, this link checks login first and falls back to
        // LoginByPwsActivity.
        tv_invite_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserUtils.checkLoginStatus()) {
                    startActivity(new Intent(mContext, InviteActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginByPwsActivity.class));
                }
            }
        });
        llInviteActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, InviteActivity.class));
            }
        });
        llInviteExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, InviteExplainActivity.class));
            }
        });
        // The list stays hidden until requestInviteList receives a non-empty result.
        llInviteList.setVisibility(View.GONE);
        mAdapter = new InviteRecordAdapter(mContext, mList);
        lvInvite.setAdapter(mAdapter);
    }

    /**
     * 请求邀请列表
     */
    private void requestInviteList() {
        // Returns silently when there is no user or the code is empty. Loading is never shown in
        // that case, and the list remains hidden.
        if (Global.mCurrentUser == null || TextUtils.isEmpty(Global.mCurrentUser.getInvitationCode())) {
            return;
        }
        String code = Global.mCurrentUser.getInvitationCode();

        // The invitation code is the request's only data. It is wrapped in CommonParam, serialized
        // by ApiRequest.getContent, and set with headers on the entity for
        // apiUserGetUsersByInviCode.
        CommonParam param = new CommonParam();
        param.setData(code);
        String params = ApiRequest.getContent(param);

        MyRequestEntity entity = new MyRequestEntity(UrlConfig.apiUserGetUsersByInviCode);
        entity.setContentWithHeader(params);
        RequestSender.get().send(entity, new RequestCallback<InviteListBean>() {
            @Override
            public void onStart() {
                showLoading(true);
            }

            @Override
            public void onSuccess(int statusCode, InviteListBean result) {
                // Loading is hidden before the null check, so the indicator is cleared even when
                // the result is null.
                showLoading(false);
                if (result != null) {
                    // Results are appended, not replaced. The count matches the server list
                    // because this request runs once per activity creation and starts from an
                    // empty list.
                    mList.addAll(result.getWebUserList());
                    mAdapter.notifyDataSetChanged();
                    if (mList.size() > 0) {
                        // The header counts entries in mList, e.g. three returned users give
                        // "邀请3人".
                        int size = mList.size();//邀请人数
                        long gain = result.getInviteGainSize();//获得文件空间,字节
                        String gain_person = gain / 1024 / 1024 + "M";
                        llInviteList.setVisibility(View.VISIBLE);
                        tvInviteNumber.setText(new StringBuilder().append("邀请").append(size).append("人").toString());
                    } else {
                        llInviteList.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int status, String msg) {
                // On failure the server message is shown as a toast, and the list keeps its
                // current state, which is hidden on the first load.
                showLoading(false);
                ToastUtils.show(msg);
            }
        });
    }

}
