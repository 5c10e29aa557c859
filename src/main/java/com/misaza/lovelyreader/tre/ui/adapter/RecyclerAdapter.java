/*
 * Shows a tree of CategoryBean items as one flat RecyclerView list, where an expanded item's
 * children sit directly after it. Clicks from the view holders come back through
 * imageClickListener. It first reports the item's position to the ItemDataSelectedListener, then
 * inserts or removes children in mDataSet, updates the selection flags with setEnable and rebinds
 * every row. The type stored in each bean picks a parent or child holder, and every holder is
 * handed the setting flag and option listener when it is bound.
 */
package com.misaza.lovelyreader.tre.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.CategoryBean;
import com.misaza.lovelyreader.tre.ui.viewHolder.BaseViewHolder;
import com.misaza.lovelyreader.tre.ui.viewHolder.ChildViewHolder;
import com.misaza.lovelyreader.tre.ui.viewHolder.ItemDataClickListener;
import com.misaza.lovelyreader.tre.ui.viewHolder.ItemDataSelectedListener;
import com.misaza.lovelyreader.tre.ui.viewHolder.OnOptionListener;
import com.misaza.lovelyreader.tre.ui.viewHolder.OnScrollToListener;
import com.misaza.lovelyreader.tre.ui.viewHolder.ParentViewHolder;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context mContext;
    /**
     * Flat list in display order; it starts empty and is replaced, not copied, by the public
     * addAll(List).
     */
    private List<CategoryBean> mDataSet;
    /**
     * Passed to every holder on bind; setSetting rebinds all rows so a change shows at once.
     */
    private boolean setting;
    private ItemDataSelectedListener mDataSelectedListener;
    private OnOptionListener mOptionListener;

    /**
     * Optional; when null, expanding or hiding children scrolls nothing.
     */
    private OnScrollToListener onScrollToListener;

    public void setOnScrollToListener(OnScrollToListener onScrollToListener) {
        this.onScrollToListener = onScrollToListener;
    }

    public void setOptionListener(OnOptionListener listener) {
        this.mOptionListener = listener;
    }

    public RecyclerAdapter(Context context, ItemDataSelectedListener listener) {
        this.mContext = context;
        this.mDataSet = new ArrayList<>();
        this.mDataSelectedListener = listener;
    }

    /**
     * Shared by all holders at bind time. Each callback looks the item up by id to get its current
     * index, because positions shift as children are inserted and removed.
     */
    private ItemDataClickListener imageClickListener = new ItemDataClickListener() {
        @Override
        public void onExpandChildren(CategoryBean itemData) {
            int position = getCurrentPosition(itemData.getCategoryId());
            mDataSelectedListener.selectedListener(position, itemData);
            List<CategoryBean> child = itemData.getChildList();
            if (child == null) {
                setEnable(itemData);
                notifyDataSetChanged();
            } else {
                // Children go right after the parent: a parent at index 3 with two children puts
                // them at 4 and 5, and the list scrolls to 4.
                addAll(child, position + 1);
                itemData.setChildList(child);
                setEnable(itemData);
                if (onScrollToListener != null) {
                    onScrollToListener.scrollTo(position+1);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public void onHideChildren(CategoryBean itemData) {
            int position = getCurrentPosition(itemData.getCategoryId());
            mDataSelectedListener.selectedListener(position, itemData);
            List<CategoryBean> child = itemData.getChildList();
            if (child == null) {
                setEnable(itemData);
                notifyDataSetChanged();
            } else {
                // only descendants currently shown in the list are removed; the item itself stays
                removeAll(position + 1, getShownChildrenCount(itemData));
                setEnable(itemData);
                if (onScrollToListener != null) {
                    // Scrolls back to the collapsed item itself rather than to the row after it.
                    onScrollToListener.scrollTo(position);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public void selectedChild(CategoryBean itemData) {
            int position = getCurrentPosition(itemData.getCategoryId());
            mDataSelectedListener.selectedListener(position, itemData);
            setEnable(itemData);
            notifyDataSetChanged();
        }
    };

    // Marks the item and its parent as selected; the "-1" entry is only selected when it is the item itself
    private void setEnable(CategoryBean itemData) {

        // Example: for item "5" with parent "-1", the "-1" row matches the parent id but stays
        // unselected, row "5" is selected and every other row is cleared. For item "-1", the "-1"
        // row itself is selected.
        for (CategoryBean data : mDataSet) {
            if (data.getCategoryId().equals(itemData.getParentId()) || data.getCategoryId().equals(itemData.getCategoryId())) {
                if (!data.getCategoryId().equals("-1")) {
                    data.setSelected(true);
                } else if (itemData.getCategoryId().equals("-1")) {
                    data.setSelected(true);
                } else {
                    data.setSelected(false);
                }
            } else {
                data.setSelected(false);
            }
        }

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_category_new, viewGroup, false);
                return new ParentViewHolder(view);
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_child_category_new, viewGroup, false);
                return new ChildViewHolder(view);
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_category_new, viewGroup, false);
                return new ChildViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        // Done before the type switch, so every holder gets the setting flag, including holders
        // whose type is not bound below.
        baseViewHolder.setSetting(setting);
        if (mOptionListener != null) {
            baseViewHolder.setOnOptionListener(mOptionListener);
        }

        // Rows of any type other than 0 or 1 get no bindView call.
        switch (getItemViewType(position)) {
            case 0:
                ParentViewHolder parentViewHolder = (ParentViewHolder) baseViewHolder;
                parentViewHolder.bindView(mContext, mDataSet.get(position), position, imageClickListener);
                break;
            case 1:
                ChildViewHolder childViewHolder = (ChildViewHolder) baseViewHolder;
                childViewHolder.bindView(mContext, mDataSet.get(position), position, imageClickListener);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * Counts the item itself plus every descendant in its childList tree, whether or not they are
     * in mDataSet.
     */
    private int getChildrenCount(CategoryBean item) {
        List<CategoryBean> all = new ArrayList<>();
        printChild(item, all);
        return all.size();
    }

    /**
     * Counts descendants present in mDataSet, descending only through shown children. For A with
     * children B and C, where B's children D and E are shown, the count is (1+2)+(1+0)=4.
     */
    private int getShownChildrenCount(CategoryBean item) {
        int count = 0;
        if (item.getChildList() != null) {
            for (CategoryBean child : item.getChildList()) {
                if (getCurrentPosition(child.getCategoryId()) != -1) {
                    count += 1 + getShownChildrenCount(child);
                }
            }
        }
        return count;
    }

    /**
     * Pre-order walk: adds the item, then each child's subtree in childList order.
     */
    private void printChild(CategoryBean item, List<CategoryBean> all) {
        all.add(item);

        if (item.getChildList() != null) {
            for (int i = 0; i < item.getChildList().size(); i++) {
                printChild(item.getChildList().get(i), all);
            }
        }
    }

    /**
     * Removes at the same index each time because the following rows shift down. An itemCount that
     * runs past the end of the list makes List.remove throw IndexOutOfBoundsException.
     */
    protected void removeAll(int positionStart, int itemCount) {
        for (int i = 0; i < itemCount; i++) {
            mDataSet.remove(positionStart);
        }
        notifyItemRangeRemoved(positionStart, itemCount);
    }

    /**
     * Linear search by id that ignores case; returns the first match, or -1 when the id is absent.
     * categoryId must not be null, since equalsIgnoreCase is called on it.
     */
    protected int getCurrentPosition(String categoryId) {
        for (int i = 0; i < mDataSet.size(); i++) {
            if (categoryId.equalsIgnoreCase(mDataSet.get(i).getCategoryId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {

        // The bean's own type field is the view type, so it decides both the holder class and
        // whether the row is bound.
        return mDataSet.get(position).getType();
    }

    public void add(CategoryBean item, int position) {
        mDataSet.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Inserts the children at position and announces the range; used for expansion, while the
     * public overload replaces the whole list.
     */
    private void addAll(List<CategoryBean> itemList, int position) {
        mDataSet.addAll(position, itemList);
        notifyItemRangeInserted(position, itemList.size());
    }

    public void addAll(List<CategoryBean> itemList) {
        // Keeps the caller's list itself, so later expand and hide steps change that same list.
        mDataSet = itemList;
        notifyDataSetChanged();
    }

    public void setSetting(boolean setting) {
        this.setting = setting;
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<CategoryBean> getDataSet() {
        return mDataSet;
    }

}
