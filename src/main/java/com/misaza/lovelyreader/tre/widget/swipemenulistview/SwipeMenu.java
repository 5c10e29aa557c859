package com.misaza.lovelyreader.tre.widget.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The actions a row of SwipeMenuListView shows when swiped open, in the order added; a
 * SwipeMenuCreator fills one per row.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
