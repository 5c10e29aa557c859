/*
 * Shows a member-choice screen whose ViewPager pages through three member fragments built once in
 * afterOnCreate. afterOnCreate registers with EventBus, binds the title and back views, installs
 * the pager adapter and then calls initView, and onDestroy unregisters. A PaySuccess event
 * received in between closes the screen.
 */
package com.misaza.lovelyreader.tre.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseActivity;
import com.misaza.lovelyreader.tre.ui.frgament.FreeMemberFg;
import com.misaza.lovelyreader.tre.ui.frgament.NormalMemberFg;
import com.misaza.lovelyreader.tre.ui.frgament.ProMemberFg;
import com.jalnoto.trecorelib.event.PaySuccess;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MemberActivity extends BaseActivity {
    private TextView tvTitle;
    private ImageView ivBack;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private void resetIvVip() {
    }

    /**
     * Closes this screen when any PaySuccess event is posted while it is registered.
     */
    public void onEvent(PaySuccess bean) {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ViewPager vp = (ViewPager) findViewById(R.id.vp);


        List<Fragment> memberFragments = new ArrayList<>();
        memberFragments.add(new NormalMemberFg());
        memberFragments.add(new ProMemberFg());
        memberFragments.add(new FreeMemberFg());

        // With three pages, any page has at most two neighbours, so a limit of 3 keeps all three
        // fragments created instead of dropping off-screen ones.
        vp.setOffscreenPageLimit(3);
        // FragmentPagerAdapter detaches rather than destroys pages it scrolls away from; getItem
        // is only asked for a position the FragmentManager does not already hold.
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return memberFragments.get(position);
            }

            @Override
            public int getCount() {
                return memberFragments.size();
            }
        });

        // initView runs last because it uses tvTitle and ivBack, which are looked up just above.
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        tvTitle.setText("会员选择");
        // The back arrow behaves like the system back key.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberActivity.this.onBackPressed();
            }
        });
    }
}
