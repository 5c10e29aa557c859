/*
 * Holds the state shared by the category list's row holders: the OnOptionListener that edit
 * buttons call, the isSetting edit-mode flag that subclasses read while binding, and a row
 * position. Nothing here sets them, so callers must set them before a subclass binds.
 */
package com.misaza.lovelyreader.tre.ui.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected OnOptionListener mOnOptionListener;
    protected boolean isSetting;
    /**
     * -1 means no position has been recorded yet; ChildViewHolder stores the tapped row's position
     * here.
     */
    protected int showPosition = -1;

    public BaseViewHolder(View itemView) {
        super(itemView);


    }

    public OnOptionListener getOnOptionListener() {
        return mOnOptionListener;
    }

    public void setOnOptionListener(OnOptionListener onOptionListener) {
        this.mOnOptionListener = onOptionListener;
    }

    public boolean isSetting() {
        return isSetting;
    }

    public void setSetting(boolean setting) {
        this.isSetting = setting;
    }

    public int getShowPosition() {
        return showPosition;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }
}
