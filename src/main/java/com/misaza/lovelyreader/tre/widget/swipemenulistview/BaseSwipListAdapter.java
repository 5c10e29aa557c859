package com.misaza.lovelyreader.tre.widget.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class BaseSwipListAdapter extends BaseAdapter {
    /**
     * 是否可以滑动
     * @param pos 位置
     * @return boolean
     */
    public boolean getSwipEnableByPosition(int pos){
        // Default lets every row swipe; override to disable swiping for specific positions.
        return true;
    }
}
