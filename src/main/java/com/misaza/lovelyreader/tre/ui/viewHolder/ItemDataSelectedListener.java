/*
 * A single callback reporting a chosen category together with a parent position.
 */
package com.misaza.lovelyreader.tre.ui.viewHolder;

import com.misaza.lovelyreader.tre.bean.CategoryBean;

public interface ItemDataSelectedListener {
    void selectedListener(int parentPos, CategoryBean itemData);
}
