/*
 * Lists categories by name for a batch selection screen, giving the row whose category id equals
 * the currently selected category the selected background and every other row the unselected one.
 */
package com.misaza.lovelyreader.tre.ui.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.CategoryBean;

import java.util.List;

public class BatchCategoryAdapter extends BaseQuickAdapter<CategoryBean, BaseViewHolder> {

    private CategoryBean selctedCategory;

    public BatchCategoryAdapter(List<CategoryBean> categoryBeans) {
        super(R.layout.item_batch_category, categoryBeans);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CategoryBean bookBean) {
        holder.setText(R.id.tv_category_name, bookBean.getCategoryName());

        // Dereferences selctedCategory and its id on every bind, so setSelctedCategoryId must be
        // called with a category that has a non-null id before rows are drawn.
        holder.setBackgroundRes(R.id.tv_category, selctedCategory.getCategoryId().equals(bookBean.getCategoryId()) ?
                R.drawable.ic_file_selected : R.drawable.ic_file_unselected);
    }

    public CategoryBean getSelctedCategoryId() {
        return selctedCategory;
    }

    /**
     * Replaces the selection and redraws every row, so the old highlight is cleared and the new
     * one appears together.
     */
    public void setSelctedCategoryId(CategoryBean selctedCategory) {
        this.selctedCategory = selctedCategory;
        notifyDataSetChanged();
    }

}
