/*
 * Binds bookmark entries into swipeable rows grouped under sticky headers by their catalogId.
 * convert fills each row with the page number, content and formatted time. It colors the text from
 * the current reader page style and loads a style-specific icon through the two services passed to
 * the constructor. The sticky-header callbacks map a list position back to a data item to pick and
 * label its group. The nested view holder reports how wide the slide-out action is, so a swipe can
 * reveal it.
 */
package com.misaza.reader.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.service.android.AndroidAppService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.reader.popup.ReaderPopupService;
import com.misaza.reader.sdk.Stress;
import com.loopeer.itemtouchhelperextension.Extension;
import com.jalnoto.trecorelib.util.DateUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class BookMarkAdapter extends BaseQuickAdapter<Stress, BookMarkAdapter.MarkViewHolder> implements StickyRecyclerHeadersAdapter<BookMarkAdapter.MarkViewHolder> {


    private ReaderPopupService readerPopupService;
    private AndroidAppService androidAppService;

    public BookMarkAdapter(@Nullable List data,
                           ReaderPopupService readerPopupService,
                           AndroidAppService androidAppService
    ) {
        super(R.layout.item_read_book_mark, data);
        this.readerPopupService = readerPopupService;
        this.androidAppService = androidAppService;
    }

    @Override
    protected void convert(@NonNull MarkViewHolder helper, Stress item) {

        // The number is turned into text by concatenation, because setText with an int would be
        // read as a string resource id.
        helper.setText(R.id.tv_item_book_mark_page_num, "" + item.getNumber());
        helper.setText(R.id.tv_item_book_mark_content, item.content);
        // 书签时间
        helper.setText(R.id.tv_mark_time, DateUtils.parseString(item.times, DateUtils.FormatType.FORMAT_101));

        ReaderPageStyle readerPageStyle = PageStyleService.getcurrentReaderStyle();

        // 按当前阅读样式设置颜色
        helper.setTextColor(R.id.tv_item_book_mark_content, readerPageStyle.markContentTextColor.rgb());
        helper.setTextColor(R.id.tv_item_book_mark_page_num, readerPageStyle.markPageNumTextColor.rgb());


        // The icon is looked up on every bind, so it follows whichever style is active when the
        // row binds.
        helper.setImageDrawable(R.id.iv_item_book_mark_ic, getDrawable("read_book_mark"));

        // The row and the slide-out action both report clicks through the adapter's item-child
        // click listener.
        helper.addOnClickListener(R.id.item_book_mark);
        helper.addOnClickListener(R.id.tv_slide);
    }

    @Override
    public long getHeaderId(int i) {
        // Positions from the sticky-header decoration count any header views added to the adapter,
        // so those are subtracted to reach the data index. Bookmarks that share a catalogId share
        // one header. When there is no item at that index, getItem yields null and -1 is returned.
        i = i - getHeaderLayoutCount();
        return getItem(i) != null ? getItem(i).catalogId : -1L;
    }

    @Override
    public MarkViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The root view of the header layout is itself the TextView that onBindHeaderViewHolder
        // casts and fills.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_mark_list_header, parent, false);
        return new MarkViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(MarkViewHolder viewholder, int i) {
        // Uses the same offset as getHeaderId. The header text is the raw catalogId number, and
        // nothing is set when the index has no item.
        i = i - getHeaderLayoutCount();
        if (getItem(i) != null) {
            TextView headerView = (TextView) viewholder.itemView;
            headerView.setText("" + getItem(i).catalogId);
        }

    }

    private Drawable getDrawable(String drawableName) {
        // Resolves the base name to its style-specific variant, then to a drawable resource id.
        // The bounds are set to the drawable's minimum size so it draws at its natural dimensions.
        String menuProgressDrawableName = readerPopupService.getResourceNameByStyle(drawableName);
        final Drawable drawable = ContextCompat.getDrawable(mContext, androidAppService.getDrawableResource(menuProgressDrawableName));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * 书签viewholder
     */
    public static class MarkViewHolder extends BaseViewHolder implements Extension {
        public TextView tv_item_book_mark_page_num;
        public TextView tv_item_book_mark_content;
        public ImageView iv_item_book_mark_ic;
        public ConstraintLayout item_book_mark;
        public TextView tv_slide;
        public TextView tv_mark_time;

        /**
         * Looks up each row view once and keeps it in a field. Header holders come from a
         * different layout, where these lookups may find nothing and leave the fields null.
         */
        public MarkViewHolder(View itemView) {
            super(itemView);
            tv_item_book_mark_page_num = (TextView) itemView.findViewById(R.id.tv_item_book_mark_page_num);
            tv_item_book_mark_content = (TextView) itemView.findViewById(R.id.tv_item_book_mark_content);
            iv_item_book_mark_ic = (ImageView) itemView.findViewById(R.id.iv_item_book_mark_ic);
            item_book_mark = (ConstraintLayout) itemView.findViewById(R.id.item_book_mark);
            tv_slide = (TextView) itemView.findViewById(R.id.tv_slide);
            tv_mark_time = (TextView) itemView.findViewById(R.id.tv_mark_time);
        }

        @Override
        public float getActionWidth() {
            return tv_slide == null ? 0 : tv_slide.getWidth();
        }
    }
}
