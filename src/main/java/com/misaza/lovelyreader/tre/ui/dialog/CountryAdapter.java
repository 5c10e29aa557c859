/*
 * Lists countries or regions in two-line rows from the platform's simple_list_item_2 layout: the
 * name on the first line and the code on the second. getView inflates a row only when no recycled
 * one is passed in and rewrites both lines on every call, so a reused row never keeps the previous
 * entry's text.
 */
package com.misaza.lovelyreader.tre.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.misaza.lovelyreader.tre.bean.CountryInfoBean;

import java.util.List;

/**
 * 国家/地区列表：名称与区号
 */
public class CountryAdapter extends BaseAdapter {
    private Context mContext;
    private List<CountryInfoBean> mList;

    public CountryAdapter(Context context, List<CountryInfoBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // text1 and text2 are the two TextView ids that this platform layout defines.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        CountryInfoBean countryInfoBean = mList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(countryInfoBean.getCountryName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(countryInfoBean.getCountryCode());
        return convertView;
    }
}
