/*
 * Builds the invite-a-friend screen. afterOnCreate binds every view and then calls initView, which
 * fills the share card from Global.mCurrentUser, draws a QR code of the registration address plus
 * the user's invitation code, and wires the buttons. The llShare region is later captured as a
 * bitmap and handed to the Umeng ShareAction panel. Whatever initView writes into that region
 * (name, text, QR code, today's solar and lunar date) is therefore exactly what gets shared.
 */
package com.misaza.lovelyreader.tre.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.misaza.lovelyreader.tre.bean.UserBean;
import com.misaza.lovelyreader.tre.helper.Global;
import com.misaza.lovelyreader.tre.util.LunarUtil;
import com.misaza.lovelyreader.tre.util.Utils;
import com.jalnoto.trecorelib.util.DateUtils;
import com.jalnoto.trecorelib.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Date;

public class InviteActivity extends BaseActivity {

    // titlebar
    private ImageView ivBack;
    private TextView tvTitle;

    // 分享布局
    private LinearLayout llShare;
    private TextView tvInviteName;
    private TextView tvInviteText;
    private ImageView ivQRCode;

    private TextView tvInviteExplain;
    private TextView tvInvite;

    private TextView tv_invite_date;
    private TextView tv_invite_monk;
    private TextView tv_invite_day;
    private TextView tv_invite_week;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite;
    }

    /**
     * Views are bound before initView runs because initView uses each field directly, with no null
     * checks.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        llShare = (LinearLayout) findViewById(R.id.llShare);
        tvInviteName = (TextView) findViewById(R.id.tvInviteName);
        tvInviteText = (TextView) findViewById(R.id.tvInviteText);
        ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
        tvInviteExplain = (TextView) findViewById(R.id.tvInviteExplain);
        tvInvite = (TextView) findViewById(R.id.tvInvite);
        tv_invite_date = (TextView) findViewById(R.id.tv_invite_date);
        tv_invite_monk = (TextView) findViewById(R.id.tv_invite_monk);
        tv_invite_day = (TextView) findViewById(R.id.tv_invite_day);
        tv_invite_week = (TextView) findViewById(R.id.tv_invite_week);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText("邀请有礼");

        //分享文字内容
        UserBean user = Global.mCurrentUser;
        // When Global.mCurrentUser is null, the name and invite text keep their layout defaults.
        // The reward size is converted from bytes to whole mebibytes by integer division, e.g.
        // 104857600 gives "100M" and 1572864 gives "1M".
        if (user != null) {
            String nickName = user.getNickName();
            String inviteCode = user.getInvitationCode();
            long size = Global.defaultInvitationSize;
            String size2m = size / 1024 / 1024 + "M";
            tvInviteName.setText(nickName);
            tvInviteText.setText("正在用 StartReader 阅读，邀请您一起加入。扫二维码注册" +
                    " , " +
                    "赠送您" + size2m + "云空间");
        }

        //二维码
        if (user != null) {
            String inviteCode = user.getInvitationCode();
            String url_release = "https://www.invite-host.example/register.html?terminal=android&ic=";
            // The invitation code is appended to the query string as is; by Java string
            // concatenation a null code becomes the text "null".
            String url = url_release + inviteCode;
            int width = 300;
            // Requests a square 300 by 300 QR bitmap encoding the full URL and shows it in the
            // share card.
            Bitmap bitmap = Utils.createQRCode(mContext, url, width, width);
            ivQRCode.setImageBitmap(bitmap);
        }

        tvInviteExplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //邀请说明界面
                startActivity(new Intent(mContext, InviteExplainActivity.class));
            }
        });
        tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enabling and reading the drawing cache captures llShare as it is currently
                // rendered, so the shared image is the card that initView filled in, not a
                // separately drawn picture.
                llShare.setDrawingCacheEnabled(true);
                Bitmap bitmap = llShare.getDrawingCache();
                UMImage imagelocal = new UMImage(mActivity, bitmap);
                // The same UMImage serves as its own thumbnail.
                imagelocal.setThumb(imagelocal);
                // The panel offers only the WEIXIN and WEIXIN_CIRCLE targets. A result shows a
                // toast, an error is only printed, and start and cancel do nothing.
                new ShareAction(mActivity).withMedia(imagelocal)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                //分享成功回调
                                ToastUtils.show("分享成功");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }).open();
            }
        });

        // The date block reads new Date() several times through DateUtils formats. The FORMAT_306,
        // 307 and 308 strings are parsed with Integer.valueOf, which throws NumberFormatException
        // on non-digit text, and passed as year, month and day to LunarUtil.solarToLunar.
        tv_invite_date.setText(DateUtils.parseString(new Date(), DateUtils.FormatType.FORMAT_305));
        int year = Integer.valueOf(DateUtils.parseString(new Date(), DateUtils.FormatType.FORMAT_306));
        int mm = Integer.valueOf(DateUtils.parseString(new Date(), DateUtils.FormatType.FORMAT_307));
        int dd = Integer.valueOf(DateUtils.parseString(new Date(), DateUtils.FormatType.FORMAT_308));
        int[] lunarDate = LunarUtil.solarToLunar(year, mm, dd);
        // Only elements 1 and 2 of the lunar result are shown, after the "农历" prefix, converted by
        // DateUtils.convertNlMoeth and convertNlDay.
        tv_invite_monk.setText("农历" + DateUtils.convertNlMoeth(lunarDate[1]) + DateUtils.convertNlDay(lunarDate[2]));
        tv_invite_day.setText(DateUtils.parseString(new Date(), DateUtils.FormatType.FORMAT_308));
        tv_invite_week.setText(DateUtils.getWeek());
    }

}
