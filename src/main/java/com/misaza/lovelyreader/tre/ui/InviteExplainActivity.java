/*
 * Shows the invitation rules screen. initView writes reward tiers computed from
 * Global.defaultInvitationSize and routes taps to other screens. The four tier rows share
 * mOnClickListener and open InviteActivity directly. The activity and record rows first call
 * UserUtils.checkLoginStatus and send logged-out users to LoginByPwsActivity instead of their
 * target screen.
 */
package com.misaza.lovelyreader.tre.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.misaza.lovelyreader.tre.helper.Global;
import com.jalnoto.trecorelib.util.UserUtils;

public class InviteExplainActivity extends BaseActivity {

    // Titlebar
    private ImageView ivBack;
    private TextView tvTitle;

    // Banner
    private LinearLayout llInvite1;
    private LinearLayout llInvite2;
    private LinearLayout llInvite3;
    private LinearLayout llInviteN;
    private TextView tvInvite1;
    private TextView tvInvite2;
    private TextView tvInvite3;
    private TextView tvInviteN;
    // Description
    private LinearLayout llInviteActivity;
    private LinearLayout llInviteRecord;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_explain;
    }

    /**
     * All views are bound before initView is called, because initView uses every field.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        llInvite1 = (LinearLayout) findViewById(R.id.llInvite1);
        llInvite2 = (LinearLayout) findViewById(R.id.llInvite2);
        llInvite3 = (LinearLayout) findViewById(R.id.llInvite3);
        llInviteN = (LinearLayout) findViewById(R.id.llInviteN);
        tvInvite1 = (TextView) findViewById(R.id.tvInvite1);
        tvInvite2 = (TextView) findViewById(R.id.tvInvite2);
        tvInvite3 = (TextView) findViewById(R.id.tvInvite3);
        tvInviteN = (TextView) findViewById(R.id.tvInviteN);
        llInviteActivity = (LinearLayout) findViewById(R.id.llInviteActivity);
        llInviteRecord = (LinearLayout) findViewById(R.id.llInviteRecord);
        initView();
    }

    @Override
    public void initView() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText("邀请说明");
        llInvite1.setOnClickListener(mOnClickListener);
        llInvite2.setOnClickListener(mOnClickListener);
        llInvite3.setOnClickListener(mOnClickListener);
        llInviteN.setOnClickListener(mOnClickListener);
        // Tiers grow linearly from one base size in whole mebibytes: with 104857600 bytes the
        // labels read 100M, 200M, 300M and "N*100M". Division happens before multiplication, so a
        // base of 1572864 bytes gives 1M, 2M and 3M rather than steps of 1.5M.
        long size = Global.defaultInvitationSize / 1024 / 1024;
        tvInvite1.setText(new StringBuilder().append(size).append("M").toString());
        tvInvite2.setText(new StringBuilder().append(size * 2).append("M").toString());
        tvInvite3.setText(new StringBuilder().append(size * 3).append("M").toString());
        tvInviteN.setText("N*" + size + "M");
        // Logged-in users open the invite screen; anyone else is sent to the password login screen
        // instead.
        llInviteActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserUtils.checkLoginStatus()) {
                    startActivity(new Intent(mContext, InviteActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginByPwsActivity.class));
                }
            }
        });
        // This uses the same login gate as the row above, but the target is the invite record
        // list.
        llInviteRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserUtils.checkLoginStatus()) {
                    startActivity(new Intent(mContext, InviteRecordActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginByPwsActivity.class));
                }
            }
        });
    }

    /**
     * Used only by the four tier rows, and each of their ids leads to InviteActivity with no login
     * check. Any other id falls through the switch and does nothing, leaving the new Intent
     * unused.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            switch (view.getId()) {
                case R.id.llInvite1:
                case R.id.llInvite2:
                case R.id.llInvite3:
                case R.id.llInviteN:
                    //邀请有礼界面
                    intent.setClass(mContext, InviteActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };
}
