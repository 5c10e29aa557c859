/*
 * Callbacks a row fires when a parent category is expanded or collapsed, or when a child is
 * picked.
 */
package com.misaza.lovelyreader.tre.ui.viewHolder;

import com.misaza.lovelyreader.tre.bean.CategoryBean;

public interface ItemDataClickListener {
  void onExpandChildren(CategoryBean expand);
  void onHideChildren(CategoryBean expand);
  void selectedChild(CategoryBean itemData);
}
