/*
 * Base fragment that stores, on each onAttach, the attaching context and its activity in fields
 * for subclasses; TAG holds the simple name of the concrete subclass.
 */
package com.misaza.lovelyreader.tre.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * 页面基类：mContext、mActivity 在 onAttach 时取得
 */
public class BaseFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    /**
     * 绑定数据到控件，子类按需重写
     */
    protected void initView() {
    }
}
