/*
 * Callback that fills a SwipeMenu the caller passes into create.
 */
package com.misaza.lovelyreader.tre.widget.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
