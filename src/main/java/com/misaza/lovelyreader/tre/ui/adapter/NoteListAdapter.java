/*
 * Binds Stress notes to draggable rows. Each row shows the text from getBackground in the category
 * field, a formatted time, the quoted book content and the note's comment. All row colors come
 * from the current reader page style, which is fetched again on every bind, so a style change
 * shows in rows as they are rebound. Taps on the whole row are reported through the base adapter's
 * item-child click callback.
 */
package com.misaza.lovelyreader.tre.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.reader.sdk.Stress;
import com.java.common.service.DateFormatService;
import com.java.common.utils.DateUtils;

import java.util.List;

public class NoteListAdapter extends BaseItemDraggableAdapter<Stress, BaseViewHolder> {
    public NoteListAdapter(@Nullable List<Stress> data) {
        super(R.layout.item_note, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Stress stress) {
        ReaderPageStyle mReaderPageStyle = PageStyleService.getcurrentReaderStyle();
        helper.setBackgroundColor(R.id.constraint_note_item, mReaderPageStyle.noteListItemBgColor.rgb());
        helper.setText(R.id.tv_category_name, stress.getBackground());
        helper.setTextColor(R.id.tv_category_name, mReaderPageStyle.noteListItemCatelogTextColor.rgb());
            // The note's time value is converted to a Long and formatted with the
            // DateUtils.formattime pattern.
            String times = DateFormatService.formatDate(Long.valueOf(stress.getTimes()), DateUtils.formattime);
        helper.setText(R.id.tv_note_time,  times);
        helper.setTextColor(R.id.tv_note_time, mReaderPageStyle.noteListItemTimeTextColor.rgb());
        helper.setText(R.id.tv_book_content, stress.content);
        helper.setTextColor(R.id.tv_book_content, mReaderPageStyle.noteListItemBookContentTextColor.rgb());
        CardView mCardView=helper.getView(R.id.card_note_content);
        // The card's own color setter is used here because a CardView background is drawn by its
        // card background, not by a plain view background color.
        mCardView.setCardBackgroundColor(mReaderPageStyle.noteListItemCardViewBgColor.rgb());
        helper.setText(R.id.tv_note_content, stress.commentContent);
        helper.setTextColor(R.id.tv_note_content, mReaderPageStyle.noteListItemNoteContentTextColor.rgb());
        helper.addOnClickListener(R.id.constraint_note_item);
    }
}
