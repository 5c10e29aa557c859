/*
 * Renders top-level categories, each with an icon chosen by level, highlight colours for the
 * selected row, setting-mode action buttons on at most one row, and a nested RecyclerView of child
 * categories. convert delegates to ViewHolder.initView with the row's adapter position. Modify,
 * delete and create taps go to the shared OnOptionListener. A tap on a child row selects that
 * child and posts a ChildCategoryClick on the EventBus default instance. setSetting and
 * setShowActionPos set the state that initView reads; only setSetting triggers a redraw.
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
import com.misaza.lovelyreader.tre.event.ChildCategoryClick;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapterNew extends BaseQuickAdapter<CategoryBean, CategoryAdapterNew.ViewHolder> {

    /**
     * Shared by every row and passed on to each child adapter; while it is null, taps on modify,
     * delete and add do nothing.
     */
    private OnOptionListener mOnOptionListener;
    private boolean isSetting;
    /**
     * -1 matches no row, so in setting mode every row shows the action icon and none shows the
     * edit buttons until a position is set.
     */
    private int showActionPos = -1;
    /**
     * Cleared at the start of every row bind and given at most one adapter afterwards, so it holds
     * at most the child adapter of the row bound most recently.
     */
    private List<ChildCategoryAdapter> mCategoryAdapters = new ArrayList<>();
    private Context mContext;

    public CategoryAdapterNew(Context context, List<CategoryBean> list) {
        super(R.layout.item_category_new, list);

        mContext = context;
    }

    public List<CategoryBean> getList() {
        return getData();
    }

    public void setList(List<CategoryBean> list) {
        setNewData(list);
    }

    /**
     * Looks up the row's views once; initView then rebinds them for whichever category the
     * recycled view currently shows.
     */
    public class ViewHolder extends BaseViewHolder {
        private LinearLayout llBackground;
        private ImageView ivIconL1;
        private TextView tvCategoryL1;
        private TextView tvCategoryAdd;
        private ImageView ivModify;
        private ImageView ivDelete;
        private ImageView ivStatus;
        private ImageView ivAction;
        private RecyclerView subListView;
        private View view_right_line;

        public ViewHolder(View view) {
            super(view);

            llBackground = view.findViewById(R.id.llBackgroundNew);
            ivIconL1 = view.findViewById(R.id.ivIconL1);
            tvCategoryL1 = view.findViewById(R.id.tvCategoryL1);
            tvCategoryAdd = view.findViewById(R.id.iv_main_category_item_add);
            view_right_line = view.findViewById(R.id.view_right_line);
            ivModify = view.findViewById(R.id.iv_main_category_item_rename);
            ivDelete = view.findViewById(R.id.iv_main_category_item_delete);
            ivAction = view.findViewById(R.id.iv_main_category_item_action);
            ivStatus = view.findViewById(R.id.iv_main_category_item_status);
            subListView = view.findViewById(R.id.lv_sub_category);
        }

        /**
         * The steps run in a fixed order: the level picks the base icon, the selected state can
         * override it for level 21, setting mode then adjusts button visibility, and the child
         * list is built last.
         */
        protected void initView(final CategoryBean categoryBean, final int position) {

            mCategoryAdapters.clear();

            // Mutates the bean itself, so the default category is stored as level 13 and takes the
            // first branch below whatever level it had.
            if (CategoryBean.CATEGORY_DEFAULT_ID.equals(categoryBean.getCategoryId())) {
                categoryBean.setLevel(13);
            }
            tvCategoryL1.setVisibility(View.GONE);
            // Levels 13, 14 and 21 each get their own icon, and only level 21 shows the status
            // icon; any other level falls to the default icon. Every branch makes the title
            // visible again after the reset above.
            switch (categoryBean.getLevel()) {
                case 13:
                    ivStatus.setVisibility(View.GONE);
                    ivIconL1.setVisibility(View.VISIBLE);
                    ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_default));
                    tvCategoryL1.setText(categoryBean.getCategoryName());
                    tvCategoryL1.setVisibility(View.VISIBLE);
                    break;
                case 14:
                    ivStatus.setVisibility(View.GONE);
                    ivIconL1.setVisibility(View.VISIBLE);
                    ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_like));
                    tvCategoryL1.setText(categoryBean.getCategoryName());
                    tvCategoryL1.setVisibility(View.VISIBLE);
                    break;
                case 21:
                    ivStatus.setVisibility(View.VISIBLE);
                    ivIconL1.setVisibility(View.VISIBLE);
                    ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_normal_a));
                    tvCategoryL1.setText(categoryBean.getCategoryName());
                    tvCategoryL1.setVisibility(View.VISIBLE);
                    break;
                default:
                    ivStatus.setVisibility(View.GONE);
                    ivIconL1.setVisibility(View.VISIBLE);
                    ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_recent));
                    tvCategoryL1.setText(categoryBean.getCategoryName());
                    tvCategoryL1.setVisibility(View.VISIBLE);
                    break;
            }
            // The listeners are re-created on every bind and capture this row's bean and position,
            // so a recycled view reports the row it now shows rather than an earlier one.
            ivModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnOptionListener != null) {
                        mOnOptionListener.onModify(categoryBean, position);
                    }
                }
            });
            tvCategoryAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnOptionListener != null) {
                        mOnOptionListener.onCreateCategory(categoryBean, position);
                    }
                }
            });
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnOptionListener != null) {
                        mOnOptionListener.onDelete(categoryBean, position);
                    }
                }
            });

            // For a level-21 row, selection swaps in the open-folder icon and picks the status
            // drawable from isExpand. Both selected and unselected rows set their text and
            // background colours explicitly, so nothing from a recycled row carries over.
            if (categoryBean.isSelected()) {
                if (categoryBean.getLevel() == 21) {
                    ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_folder_open));
                    ivStatus.setImageDrawable(mContext.getResources().getDrawable(categoryBean.isExpand() ? R.drawable.ic_main_category_item_open : R.drawable.ic_main_category_item_close));
                }

                tvCategoryL1.setTextColor(mContext.getResources().getColor(R.color.white));
                llBackground.setBackgroundColor(mContext.getResources().getColor(R.color.color_99CB65));
            } else {
                if (categoryBean.getLevel() == 21) {
                    ivIconL1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_main_category_item_normal_a));
                    ivStatus.setImageDrawable(mContext.getResources().getDrawable(categoryBean.isExpand() ? R.drawable.ic_main_category_item_status_open : R.drawable.ic_main_category_item_status_close));
                }

                tvCategoryL1.setTextColor(mContext.getResources().getColor(R.color.color_main_category_text));
                llBackground.setBackgroundColor(mContext.getResources().getColor(R.color.tc_white));
            }

            // In setting mode only the row at showActionPos shows delete, modify, add and the
            // divider, and every other row shows the action icon instead; outside setting mode all
            // of them are hidden.
            if (isSetting) {
                if (position == showActionPos) {
                    ivDelete.setVisibility(View.VISIBLE);
                    ivModify.setVisibility(View.VISIBLE);
                    tvCategoryAdd.setVisibility(View.VISIBLE);
                    view_right_line.setVisibility(View.VISIBLE);
                    ivAction.setVisibility(View.GONE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                    ivModify.setVisibility(View.GONE);
                    tvCategoryAdd.setVisibility(View.GONE);
                    view_right_line.setVisibility(View.GONE);
                    ivAction.setVisibility(View.VISIBLE);
                }
            } else {
                ivDelete.setVisibility(View.GONE);
                ivModify.setVisibility(View.GONE);
                ivAction.setVisibility(View.GONE);
                tvCategoryAdd.setVisibility(View.GONE);
                view_right_line.setVisibility(View.GONE);
            }

            // In setting mode this hides the status icon for every level; otherwise the
            // visibility chosen per level above stands.
            if (isSetting) ivStatus.setVisibility(View.GONE);

            // 子分类
            final List<CategoryBean> childCategory = categoryBean.getChildList();
            // A child adapter is created only for a selected row with at least one child, and a
            // fresh one is made on each bind.
            if (categoryBean.isSelected() && childCategory != null && childCategory.size() > 0) {
                final ChildCategoryAdapter categoryAdapter = new ChildCategoryAdapter(mContext, childCategory);
                mCategoryAdapters.add(categoryAdapter);
                subListView.setLayoutManager(new LinearLayoutManager(mContext));
                subListView.setAdapter(categoryAdapter);

                categoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (view.getId() == R.id.llBackground) {
                            CategoryBean clickedCategory = childCategory.get(position);
                            // Only level-22 children toggle their expand state, and only when the
                            // tap is on llBackground. Any child tap then selects exactly that
                            // child: tapping index 2 of 4 leaves indexes 0, 1 and 3 unselected.
                            if (clickedCategory.getLevel() == 22) {
                                clickedCategory.setExpand(!clickedCategory.isExpand()); //改变展开状态
                            }
                        }
                        for (int i = 0; i < childCategory.size(); i++) {
                            childCategory.get(i).setSelected(i == position);
                        }
                        categoryAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new ChildCategoryClick(childCategory.get(position)));
                    }
                });
                // The child adapter copies setting mode and the listener at bind time; setSetting
                // redraws every row, so later changes reach it through the next bind.
                categoryAdapter.setSetting(isSetting);
                categoryAdapter.setOnOptionListener(mOnOptionListener);
            }

            // Visibility depends on isExpand and a non-empty child list, while a new adapter is
            // attached only when the row is also selected.
            boolean isShow = categoryBean.isExpand() && childCategory != null && childCategory.size() > 0;
            subListView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

    }

    public void setOnOptionListener(OnOptionListener onOptionListener) {
        this.mOnOptionListener = onOptionListener;
    }

    /**
     * addOnClickListener routes taps on the row background and on the action icon to the
     * OnItemChildClickListener that the caller sets on this adapter.
     */
    @Override
    protected void convert(ViewHolder helper, final CategoryBean categoryBean) {
        helper.initView(categoryBean, helper.getAdapterPosition());
        helper.addOnClickListener(R.id.llBackgroundNew);
        helper.addOnClickListener(R.id.iv_main_category_item_action);
    }

    public boolean isSetting() {
        return isSetting;
    }

    /**
     * Redraws every row because initView reads isSetting for button and status-icon visibility.
     */
    public void setSetting(boolean setting) {
        isSetting = setting;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so the caller must notify the adapter before the new row shows
     * its actions.
     */
    public void setShowActionPos(int showActionPos) {
        this.showActionPos = showActionPos;
    }

    /**
     * Each callback receives the bean and the row position captured when the row was last bound.
     */
    public interface OnOptionListener {
        void onModify(CategoryBean categoryBean, int pos);

        void onDelete(CategoryBean categoryBean, int pos);

        void onCreateCategory(CategoryBean categoryBean, int pos);
    }

}
