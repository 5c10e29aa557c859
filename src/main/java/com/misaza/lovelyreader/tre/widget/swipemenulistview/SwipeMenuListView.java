/*
 * setAdapter wraps the caller's adapter in SwipeAdapter, whose getView puts each row view in a
 * SwipeRow. Each SwipeRow holds a menu that the SwipeMenuCreator builds only when the row is
 * created, so the creator must be set before rows are made, and recycled rows keep their menus. A
 * touch runs through down, then startSwipe, then the scroll in onTouchEvent, then a snap open or
 * shut on release. These steps share the start point, the swiping flag, the touched row and the
 * open row, and menu taps come back through onMenuItemClick.
 */
package com.misaza.lovelyreader.tre.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A ListView whose rows swipe left to show the actions the SwipeMenuCreator makes for them. A tap
 * on an action calls the OnMenuItemClickListener with the row's position and the action's index,
 * then closes the row unless the listener answers true. A BaseSwipListAdapter can keep rows from
 * swiping.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * The distance in pixels the finger must move sideways before a swipe starts.
     */
    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * The caller's own adapter, kept so canSwipe can test its type; ListView itself holds the
     * wrapper.
     */
    private ListAdapter listAdapter;
    private SwipeAdapter swipeAdapter;
    private float downX;
    private float downY;
    /**
     * The row's scroll when the swipe began, so dragging an already open row continues from its
     * open offset.
     */
    private int startScrollX;
    private boolean swiping;
    private SwipeRow touchRow;
    /**
     * The row left open by the last swipe, which the next press elsewhere closes.
     */
    private SwipeRow openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        listAdapter = adapter;
        if (swipeAdapter != null) {
            // Unregistering stops the old adapter's changes from still reaching this list.
            swipeAdapter.release();
        }
        swipeAdapter = adapter == null ? null : new SwipeAdapter(adapter);
        super.setAdapter(swipeAdapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Downs are caught here too, because a clickable row keeps later events from reaching
            // onTouchEvent; taking the gesture on a sideways move sends the rest of the events to
            // onTouchEvent.
            down(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (startSwipe(ev)) {
                    // Moving left makes ev.getX() - downX negative and the scroll larger: starting
                    // shut and moving 80 px left scrolls to 80, which scrollMenu clamps to the
                    // menu's width.
                    touchRow.scrollMenu(startScrollX - (int) (ev.getX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    // Let go past half the menu's width, the row stays open; else it closes.
                    swiping = false;
                    // With a 200 px menu, a scroll of 120 opens to 200 and a scroll of 80 closes
                    // to 0.
                    boolean open = touchRow.getScrollX() > touchRow.getMenuWidth() / 2;
                    touchRow.scrollMenu(open ? touchRow.getMenuWidth() : 0);
                    openRow = open ? touchRow : null;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A finger down on another row closes the open one.
     */
    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        // Outside any row pointToPosition gives -1 and getChildAt returns null for that index;
        // views not made by SwipeAdapter fail the instanceof test; both cases leave touchRow null.
        View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
        touchRow = child instanceof SwipeRow && ((SwipeRow) child).canSwipe() ? (SwipeRow) child : null;
        if (openRow != null && openRow != touchRow) {
            openRow.scrollMenu(0);
            openRow = null;
        }
    }

    /**
     * True while a row follows the finger: from the first move that goes sideways more than up or
     * down, past the touch slop; the list then forgets the press.
     */
    private boolean startSwipe(MotionEvent ev) {
        if (swiping) {
            return true;
        }
        float dx = ev.getX() - downX;
        // Too short a move, or a mostly vertical one, leaves the list to scroll normally.
        if (touchRow == null || Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(ev.getY() - downY)) {
            return false;
        }
        swiping = true;
        startScrollX = touchRow.getScrollX();
        // Restarting from here means the slop the finger already covered doesn't make the row
        // jump.
        downX = ev.getX();
        // Keeps a parent, such as an outer pager, from taking the sideways drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // The cancel goes to ListView's own handler, not this override, so swiping isn't reset by
        // the cancel branch above; recycling then returns the copied event to its pool.
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    private void onMenuItemClick(SwipeRow row, int index) {
        // row.position is the one getView last gave this row.
        if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index)) {
            row.scrollMenu(0);
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    /**
     * Wraps each row of the given adapter in a SwipeRow with its own menu.
     */
    private class SwipeAdapter extends BaseAdapter {

        private final ListAdapter adapter;
        private final DataSetObserver observer;

        SwipeAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    // Changes in the wrapped adapter are passed on so the list refreshes.
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };
            adapter.registerDataSetObserver(observer);
        }

        private void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            // Passing view types through lets ListView recycle rows by the wrapped adapter's
            // types, with each view wrapped in a SwipeRow.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            // A recycled row offers its inner view back to the wrapped adapter; if the adapter
            // returns a different view, a new row with a new menu is built.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                SwipeMenu menu = new SwipeMenu();
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new SwipeRow(content, menu);
            }
            row.position = position;
            // A recycled row may have been open at its old position, so it starts shut.
            row.scrollMenu(0);
            if (openRow == row) {
                openRow = null;
            }
            return row;
        }
    }

    /**
     * A row: the adapter's view, and to its right the menu, shown by scrolling the row left.
     */
    private class SwipeRow extends ViewGroup {

        private final View content;
        private final SwipeMenu menu;
        private final LinearLayout menuView;
        private int position;

        SwipeRow(View content, SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            this.menu = menu;
            menuView = new LinearLayout(getContext());
            List<SwipeMenuItem> items = menu.getMenuItems();
            // One centred TextView per item, as wide as the item and as tall as the row; the index
            // is copied into a final so each click reports its own item.
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setBackground(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(SwipeRow.this, index);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(menuView);
        }

        int getMenuWidth() {
            int width = 0;
            // No items, or items of width 0, sum to 0, which canSwipe treats as not swipeable.
            for (SwipeMenuItem item : menu.getMenuItems()) {
                width += item.getWidth();
            }
            return width;
        }

        boolean canSwipe() {
            return getMenuWidth() > 0 && (!(listAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) listAdapter).getSwipEnableByPosition(position));
        }

        void scrollMenu(int x) {
            // Clamped between 0 (shut) and the menu width (fully open).
            scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            // Under an UNSPECIFIED width the row takes the content's width.
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? content.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
            int height = content.getMeasuredHeight();
            // The menu gets exactly the summed item widths and the content's height, so its
            // buttons fill the row's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, content.getMeasuredHeight());
            // The menu sits just past the right edge, out of view until scrolled: on a 1080 px row
            // with a 400 px menu it spans 1080 to 1480 and is fully shown at scroll 400.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }
}
