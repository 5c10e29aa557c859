/*
 * Binds recommendations into numbered rows that show the title and a read marker. Taps on the row
 * are reported through the base adapter's item-child click callback.
 */
package com.misaza.lovelyreader.tre.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.RecommendBean;

import java.util.List;

public class RecommendAdapter extends BaseQuickAdapter<RecommendBean, BaseViewHolder> {
    public RecommendAdapter(Context mContext,List<RecommendBean> data) {
        super(R.layout.item_find_recommend, data);
        this.mContext=mContext;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RecommendBean itemBean) {
        /*设置序号*/
        helper.setText(R.id.tv_find_recommend_num,(helper.getAdapterPosition()+1)+".");
        helper.setText(R.id.tv_find_recommend_title,itemBean.getTitle());
        // INVISIBLE rather than GONE keeps the marker's space, so unread rows keep the same layout
        // as read ones.
        helper.getView(R.id.tv_find_recommend_read).setVisibility(itemBean.isRead()?View.VISIBLE:View.INVISIBLE);

        helper.addOnClickListener(R.id.item_li_find_recommend);
    }
}
