/*
 * Shows a fixed list of recommended article titles in a vertical RecyclerView and marks an entry
 * as read when its item child view is tapped. onCreateView fills the shared recommendBeans list
 * before initView builds the adapter over it. The click listener flips the tapped bean's read flag
 * in that same list and redraws the list.
 */
package com.misaza.lovelyreader.tre.ui.frgament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.base.BaseFragment;
import com.misaza.lovelyreader.tre.bean.RecommendBean;
import com.misaza.lovelyreader.tre.ui.adapter.RecommendAdapter;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends BaseFragment {
    private RecyclerView rv_readers_recommend;
    /**
     * Backing list, filled by getData and passed to the adapter in initView; the click listener
     * edits its beans in place, indexed by adapter position.
     */
    private List<RecommendBean> recommendBeans = new ArrayList<>();
    private RecommendAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, null);
        rv_readers_recommend = view.findViewById(R.id.rv_readers_recommend);
        // With nested scrolling off, the list does not pass its scroll events up to a
        // nested-scrolling parent.
        rv_readers_recommend.setNestedScrollingEnabled(false);

        // getData runs first so the list already holds its entries when initView hands it to the
        // adapter.
        getData();
        initView();
        return view;
    }

    @Override
    protected void initView() {
        mAdapter = new RecommendAdapter(mContext, recommendBeans);
        rv_readers_recommend.setLayoutManager(new LinearLayoutManager(mContext));
        rv_readers_recommend.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the child with id item_li_find_recommend mark an entry; other child
                // ids fall to default and change nothing.
                switch (view.getId()) {
                    case R.id.item_li_find_recommend:
                        // position indexes recommendBeans directly, so this relies on the adapter
                        // showing this list in the same order.
                        recommendBeans.get(position).setRead(true);
                        // A full refresh redraws every row, even though only one bean changed.
                        mAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void getData() {
        // Clearing first keeps the list at twelve entries if the view is created again while this
        // fragment instance survives, instead of growing to 24.
        recommendBeans.clear();
        // Only the second entry starts as read; the titles repeat in groups of three.
        recommendBeans.add(new RecommendBean("Android-ViewPagerIndicator框架使用——TabPageIndicator以及样式的修改", false));
        recommendBeans.add(new RecommendBean("安卓DrawerLayout有时候不需要侧滑显示,这个时候就需要禁止侧滑动作", true));
        recommendBeans.add(new RecommendBean("DrawerLayout禁用侧边滑动_张三的成长笔记-CSDN博客", false));
        recommendBeans.add(new RecommendBean("Android-ViewPagerIndicator框架使用——TabPageIndicator以及样式的修改", false));
        recommendBeans.add(new RecommendBean("安卓DrawerLayout有时候不需要侧滑显示,这个时候就需要禁止侧滑动作", false));
        recommendBeans.add(new RecommendBean("DrawerLayout禁用侧边滑动_张三的成长笔记-CSDN博客", false));
        recommendBeans.add(new RecommendBean("Android-ViewPagerIndicator框架使用——TabPageIndicator以及样式的修改", false));
        recommendBeans.add(new RecommendBean("安卓DrawerLayout有时候不需要侧滑显示,这个时候就需要禁止侧滑动作", false));
        recommendBeans.add(new RecommendBean("DrawerLayout禁用侧边滑动_张三的成长笔记-CSDN博客", false));
        recommendBeans.add(new RecommendBean("Android-ViewPagerIndicator框架使用——TabPageIndicator以及样式的修改", false));
        recommendBeans.add(new RecommendBean("安卓DrawerLayout有时候不需要侧滑显示,这个时候就需要禁止侧滑动作", false));
        recommendBeans.add(new RecommendBean("DrawerLayout禁用侧边滑动_张三的成长笔记-CSDN博客", false));
    }

}
