/*
 * Edit-mode actions forwarded by the row holders: rename, delete, create under a category, and
 * revealing one row's action buttons.
 */
package com.misaza.lovelyreader.tre.ui.viewHolder;

import com.misaza.lovelyreader.tre.bean.CategoryBean;

public interface OnOptionListener {

   void onModify(CategoryBean itemData, int position);

   void onDelete(CategoryBean itemData, int position);

   void onCreateCategory(CategoryBean itemData, int position);

   void showAction(int currentPos);

}
