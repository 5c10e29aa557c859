/*
 * Binds a list of CategoryBean into rows that show the name, an icon and colors chosen by whether
 * the bean is selected. Each row with children nests a fresh ChildCategoryAdapter for the bean's
 * child list, which gives a tree of lists. In setting mode each row shows an action icon, and
 * tapping it toggles the rename and delete icons for that row. The shared currentPos and showPos
 * fields track which row is open. Rename and delete taps go to the OnOptionListener with the bean
 * and its adapter position. Changing setting mode or tapping an action icon rebinds every row
 * through notifyDataSetChanged.
 */
package com.misaza.lovelyreader.tre.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.CategoryBean;

import java.util.List;

public class ChildCategoryAdapter extends BaseQuickAdapter<CategoryBean, ChildCategoryAdapter.ViewHolder> {

    private Context mContext;
    /**
     * -1 means no row has been picked yet, so no row (positions start at 0) matches before the
     * first action tap.
     */
    private int currentPos = -1;
    /**
     * Flipped when the open row's action icon is tapped again, set when another row's icon is
     * tapped. It is shared by all rows, so at most one row (currentPos) can
     * show rename and delete at a time.
     */
    private boolean showPos;
    /**
     * Receives rename and delete taps from this adapter's own rows; while null those taps do
     * nothing.
     */
    private CategoryAdapterNew.OnOptionListener mOnOptionListener;
    /**
     * When false, every row hides all three option icons; when true, rows show the action icon or,
     * for the open row, rename and delete.
     */
    private boolean isSetting;

    public ChildCategoryAdapter(Context context, List<CategoryBean> data) {
        super(R.layout.item_child_category_new, data);
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, CategoryBean categoryBean) {
        // The position is read at bind time and captured by the click listeners set in initView; a
        // later rebind replaces those listeners with the new position.
        holder.initView(categoryBean,holder.getAdapterPosition());
        // Reports taps on the row background through the base adapter's item-child click callback,
        // not through mOnOptionListener.
        holder.addOnClickListener(R.id.llBackground);
    }

    public void setOnOptionListener(CategoryAdapterNew.OnOptionListener onOptionListener) {
        this.mOnOptionListener = onOptionListener;
    }

    public boolean isSetting() {
        return isSetting;
    }

    /**
     * currentPos and showPos are left as they are, so a row that was open when setting mode was
     * turned off shows rename and delete again when it is turned back on.
     */
    public void setSetting(boolean setting) {
        isSetting = setting;
        notifyDataSetChanged();
    }

    public class ViewHolder extends BaseViewHolder {
        public LinearLayout llBackground;
        public ImageView ivIconL1;
        public TextView tvCategoryL1;
        public ImageView ivRename;
        public ImageView ivDelete;
        public ImageView ivAction;
        public RecyclerView subListView;
        public View categoryLine;

        public ViewHolder(View itemView) {
            super(itemView);
            llBackground = (LinearLayout) itemView.findViewById(R.id.llBackground);
            ivIconL1 = (ImageView) itemView.findViewById(R.id.ivIconL1);
            tvCategoryL1 = (TextView) itemView.findViewById(R.id.tvCategoryL1);
            ivRename = (ImageView) itemView.findViewById(R.id.iv_main_category_item_rename);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_main_category_item_delete);
            ivAction = (ImageView) itemView.findViewById(R.id.iv_main_category_item_action);
            subListView = (RecyclerView) itemView.findViewById(R.id.lv_sub_category);
            categoryLine = itemView.findViewById(R.id.view_main_category_line);

        }


        /**
         * All three option icons start hidden, so a recycled holder never keeps another row's icon
         * state; the branch further down turns on what this row needs.
         */
        protected void initView(CategoryBean categoryBean, int posi) {
            ivRename.setVisibility(View.GONE);
            ivDelete.setVisibility(View.GONE);
            ivAction.setVisibility(View.GONE);
            tvCategoryL1.setText(categoryBean.getCategoryName());
            if (categoryBean.isSelected()) {
                llBackground.setBackgroundColor(mContext.getResources().getColor(R.color.color_99CB65));
                categoryLine.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                tvCategoryL1.setTextColor(mContext.getResources().getColor(R.color.white));

            } else {
                llBackground.setBackgroundColor(mContext.getResources().getColor(R.color.tc_white));
                categoryLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_mine_text_two));
                tvCategoryL1.setTextColor(mContext.getResources().getColor(R.color.color_main_category_text));

            }
            // This second block sets the icon and again sets the text and background colors, so
            // those end up as set here; from the first block only the divider line color remains
            // in effect.
            if (categoryBean.isSelected()) {
                ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_child_open));
                tvCategoryL1.setTextColor(mContext.getResources().getColor(R.color.white));
                llBackground.setBackgroundColor(mContext.getResources().getColor(R.color.color_60CCBE));
            } else {
                ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_normal_b));
                tvCategoryL1.setTextColor(mContext.getResources().getColor(R.color.color_main_category_text));
                llBackground.setBackgroundColor(mContext.getResources().getColor(R.color.tc_white));
            }

            ivRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnOptionListener != null) {
                        mOnOptionListener.onModify(categoryBean, posi);
                    }
                }
            });
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnOptionListener != null) {
                        mOnOptionListener.onDelete(categoryBean, posi);
                    }
                }
            });
            ivAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: tapping row 2 opens its options. Tapping row 5 while row 2 is open
                    // sets currentPos to 5 and keeps showPos true, so row 5 shows options.
                    showPos = currentPos != posi || !showPos;
                    currentPos = posi;
                    notifyDataSetChanged();
                }
            });
            // Rename and delete replace the action icon only in setting mode, only while showPos
            // is true, and only on the row last tapped.
            if ((isSetting) && showPos && currentPos == posi) {
                ivDelete.setVisibility(View.VISIBLE);
                ivRename.setVisibility(View.VISIBLE);
                ivAction.setVisibility(View.GONE);
            } else {
                // In setting mode every other row shows the action icon; outside setting mode all
                // three icons stay hidden.
                if (isSetting) {
                    ivAction.setVisibility(isSetting ? View.VISIBLE : View.GONE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                    ivRename.setVisibility(View.GONE);
                    ivAction.setVisibility(isSetting ? View.VISIBLE : View.GONE);
                }

            }

            // The nested adapter is a new instance with isSetting false and no listener, so nested
            // rows show no option icons.
            List<CategoryBean> childCategory = categoryBean.getChildList();

            if (childCategory!=null&&childCategory.size()>0){
                ChildCategoryAdapter categoryAdapter = new ChildCategoryAdapter(mContext, childCategory);
                subListView.setLayoutManager(new LinearLayoutManager(mContext));
                subListView.setAdapter(categoryAdapter);
            } else {
                // Clearing the adapter stops a recycled holder from still showing the children of
                // the bean it held before.
                subListView.setAdapter(null);
            }
        }


    }

}
