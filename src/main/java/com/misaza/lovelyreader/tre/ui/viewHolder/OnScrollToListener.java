/*
 * A single callback asking the listener to scroll to a given list position.
 */
package com.misaza.lovelyreader.tre.ui.viewHolder;

public interface OnScrollToListener {
   void scrollTo(int position);
}
