/*
 * Fills a list of invite records, one row per InviteBean, showing nickname, phone and creation
 * date. getView inflates item_invite_record only for a new row, stores a ViewHolder in the view's
 * tag and rebinds that holder on each call, so findViewById runs once per built row.
 */
package com.misaza.lovelyreader.tre.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.InviteBean;
import com.jalnoto.trecorelib.base.TCAdapter;
import com.jalnoto.trecorelib.base.TCViewHolder;

import java.util.List;

/**
 * 邀请记录列表：每行一位通过邀请码注册的用户
 */
public class InviteRecordAdapter extends TCAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied; getCount and getItem read the caller's list as it is at each
     * call.
     */
    private List<InviteBean> mList;

    public InviteRecordAdapter(Context context, List<InviteBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public InviteBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot false lets the ListView add the row itself, while parent still supplies
            // layout params for the item's root view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invite_record, parent, false);
            holder = new ViewHolder();
            holder.findView(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled rows carry the holder set in the branch above, so the tag is always a
            // ViewHolder for rows built here.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.initView(getItem(position), position);
        return convertView;
    }

    /**
     * Static, so it keeps no reference to the adapter; findView caches the three TextViews once
     * and initView copies one entry's fields into them.
     */
    private static class ViewHolder extends TCViewHolder<InviteBean> {

        private TextView tvNickName;
        private TextView tvPhone;
        private TextView tvCreateDate;

        @Override
        protected void findView(View view) {
            tvNickName = (TextView) view.findViewById(R.id.tv_invite_nick_name);
            tvPhone = (TextView) view.findViewById(R.id.tv_invite_phone);
            tvCreateDate = (TextView) view.findViewById(R.id.tv_invite_create_date);
        }

        @Override
        protected void initView(InviteBean entry, int position) {
            tvNickName.setText(entry.getNickName());
            tvPhone.setText(entry.getPhone());
            tvCreateDate.setText(entry.getCreateDate());
        }
    }
}
