/*
 * Binds dictionary words into rows that show the word, its pronunciation and its translation, and
 * groups them under sticky headers. The header key is the first character of each word's type. The
 * row at selectedIndex gets a highlight background; setSelectedIndex does not refresh, so the
 * caller must notify the adapter afterward. Both header methods subtract the base adapter's header
 * layout count to turn a list position into a data index. TranslateViewHolder serves both the word
 * rows and the sticky headers, and as a swipe item it reports how far a row can slide.
 */
package com.misaza.lovelyreader.tre.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.DictionaryWordBean;
import com.loopeer.itemtouchhelperextension.Extension;
import com.jalnoto.trecorelib.util.LogUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class DictionaryWordAdapter extends BaseQuickAdapter<DictionaryWordBean, DictionaryWordAdapter.TranslateViewHolder>
        implements StickyRecyclerHeadersAdapter<DictionaryWordAdapter.TranslateViewHolder> {
    /**
     * -1 means no row is highlighted, because adapter positions are never negative.
     */
    private int selectedIndex = -1;

    public DictionaryWordAdapter(Context mContext, @Nullable List<DictionaryWordBean> data) {
        super(R.layout.item_dictionary_list, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(@NonNull TranslateViewHolder helper, DictionaryWordBean itemBean) {
        /*词-主单词*/
        helper.setText(R.id.tv_tranlate_content, itemBean.getTranslatedStr());

        /*词-主单词读音*/
        helper.setText(R.id.tv_translate_grammar, itemBean.getVoice());
            /*词-翻译结果*/
        helper.setText(R.id.tv_translate_result, itemBean.getTransateResult());


        // Row taps, the slide text and the voice icon are all reported through the base adapter's
        // item-child click callback.
        helper.addOnClickListener(R.id.item_rl_dictionary_list);

        if (selectedIndex == helper.getAdapterPosition()) {
            helper.getView(R.id.item_rl_dictionary_list).setBackgroundColor(mContext.getResources().getColor(R.color.color_dictionary_item_selected_bg));
        } else {
            helper.getView(R.id.item_rl_dictionary_list).setBackgroundColor(mContext.getResources().getColor(R.color.color_dictionary_translate_card_bg));
        }

        helper.addOnClickListener(R.id.tv_slide);
        helper.addOnClickListener(R.id.iv_dictionary_translate_voice);
    }


    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Only stores the index; rows change color after the caller triggers a rebind.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public long getHeaderId(int position) {
        // Example: with one header layout, list position 3 maps to data item 2.
        position=position - getHeaderLayoutCount();

        LogUtils.i("onBindHeaderViewHolder", "获取id" + position + "  位置：" + (position+getHeaderLayoutCount()));
        // The first character is widened to a long, so all words whose types begin with the same
        // character share an id and so one header; -111 is used when getItem gives null.
        return getItem(position) != null ? getItem(position).getType().charAt(0) : -111;
    }

    @Override
    public TranslateViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dictionary_list_header, parent, false);
        return new TranslateViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(TranslateViewHolder holder, int position) {
        position = position - getHeaderLayoutCount();
        LogUtils.i("onBindHeaderViewHolder", (position + getHeaderLayoutCount()) + " "
                + (getItem(position) != null ? getItem(position).getType() : null));
        if (getItem(position) != null) {
            TextView type = (TextView) holder.getView(R.id.item_dictionary_head_type);
            TextView count = (TextView) holder.getView(R.id.item_dictionary_head_count);

            // The header label is that single first character, not the whole type string.
            type.setText(String.valueOf(getItem(position).getType().charAt(0)));
            int countNum = 0;
            List<DictionaryWordBean> datas = getData();
            // This counts by the type's first character, the same as the header id.
            for (DictionaryWordBean bean : datas) {
                if (getItem(position).getType().charAt(0) == bean.getType().charAt(0)) {
                    countNum++;
                }
            }
            if (countNum == 0) {
                remove(position + getHeaderLayoutCount());
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
            // Example: three words whose types start with the same character show "- 3词".
            count.setText("- " + countNum + "词");

            LogUtils.i("onBindHeaderViewHolder", "type首字母：" + (type.getText()) + "  count单词数量：" + countNum);
        }
    }


    /**
     * The Extension interface tells the swipe helper how wide the revealed action is. This holder
     * type is also created for the sticky headers.
     */
    public static class TranslateViewHolder extends BaseViewHolder implements Extension {

        public RelativeLayout item_rl_dictionary_list;
        /*词-主单词*/
        public TextView tv_tranlate_content;
        /*词-主单词读音*/
        public TextView tv_translate_grammar;
        /*词-侧滑*/
        public TextView tv_slide;
        /*词-翻译结果*/
        public TextView tv_translate_result;
        /*词-语音*/
        public ImageView iv_dictionary_translate_voice;

        public TranslateViewHolder(View view) {
            super(view);
            item_rl_dictionary_list = (RelativeLayout) view.findViewById(R.id.item_rl_dictionary_list);
            tv_tranlate_content = (TextView) view.findViewById(R.id.tv_tranlate_content);
            tv_translate_grammar = (TextView) view.findViewById(R.id.tv_translate_grammar);
            tv_slide = (TextView) view.findViewById(R.id.tv_slide);
            tv_translate_result = (TextView) view.findViewById(R.id.tv_translate_result);
            iv_dictionary_translate_voice = (ImageView) view.findViewById(R.id.iv_dictionary_translate_voice);
        }

        @Override
        public float getActionWidth() {
            // Returns 0 until tv_slide has been laid out, because View.getWidth is 0 before
            // layout.
            return tv_slide.getWidth();
        }
    }
}
