/*
 * Abstract holder that finds a list row's views, then fills them from one entry of type T.
 */
package com.jalnoto.trecorelib.base;

import android.view.View;

/**
 * listView 的ViewHolder 优化扩展
 */
public abstract class TCViewHolder<T> {

    protected abstract void findView(View view);

    protected abstract void initView(T entry, int position);
}
