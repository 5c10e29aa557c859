package com.jalnoto.trecorelib.base;

import android.widget.BaseAdapter;

/**
 * Adapter 扩展
 */
public abstract class TCAdapter extends BaseAdapter {

}
