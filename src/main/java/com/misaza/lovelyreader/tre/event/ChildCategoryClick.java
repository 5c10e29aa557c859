/*
 * Event object that wraps the CategoryBean of a clicked child category, which can be replaced
 * after construction.
 */
package com.misaza.lovelyreader.tre.event;

import com.misaza.lovelyreader.tre.bean.CategoryBean;

public class ChildCategoryClick {

    private CategoryBean mCategoryBean;

    /**
     * Stores the given reference as is, and nothing rejects a null bean.
     */
    public ChildCategoryClick(CategoryBean categoryBean) {
        this.mCategoryBean = categoryBean;
    }

    public CategoryBean getCategoryBean() {
        return mCategoryBean;
    }

    public void setCategoryBean(CategoryBean categoryBean) {
        mCategoryBean = categoryBean;
    }

}
