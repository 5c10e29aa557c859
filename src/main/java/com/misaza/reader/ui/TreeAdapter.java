package com.misaza.reader.ui;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.misaza.reader.sdk.BookCatalog;

import java.util.HashSet;
import java.util.List;

/**
 * A catalog tree shown in a ListView: the rows are the catalogs now visible, in reading order.
 * Opening a catalog puts its direct children right after it; closing it takes out every row below
 * it, and closes the open ones among them. The subclass draws the rows (getView, setIcon).
 */
public abstract class TreeAdapter extends BaseAdapter {

    protected Activity activity;
    private List<BookCatalog> showTrees;
    private HashSet<BookCatalog> openItems;
    private BookCatalog treeRoot;
    /**
     * While true, rows are opened as they are drawn (switchCategory), except those the user
     * toggled.
     */
    private boolean openAll;

    public TreeAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's collections by reference: showTrees holds the rows to show (the top
     * catalogs to begin with), openItems the open catalogs; unOpenAll, the ones the user toggled,
     * is the subclass's to keep.
     */
    public void init(List<BookCatalog> showTrees, HashSet<BookCatalog> openItems,
                     HashSet<BookCatalog> unOpenAll, BookCatalog treeRoot) {
        this.showTrees = showTrees;
        this.openItems = openItems;
        this.treeRoot = treeRoot;
    }

    protected abstract void setIcon(ImageView imageView, BookCatalog bookCatalog);

    public abstract String getResourceNameBySuffix(String resourceName);

    public abstract void click(int position, View convertView);

    @Override
    public int getCount() {
        return showTrees == null ? 0 : showTrees.size();
    }

    @Override
    public Object getItem(int position) {
        return showTrees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean isOpenAll() {
        return openAll;
    }

    public void setOpenAll(boolean openAll) {
        this.openAll = openAll;
        notifyDataSetChanged();
    }

    public boolean isOpen(BookCatalog bookCatalog) {
        return openItems.contains(bookCatalog);
    }

    /**
     * Opens or closes the catalog at this row; a catalog without children stays as it is. Always
     * false.
     */
    public boolean runTreeItem(BookCatalog bookCatalog, int position, View view) {
        if (bookCatalog.hasChildren()) {
            if (isOpen(bookCatalog)) {
                close(bookCatalog);
            } else {
                open(bookCatalog, position);
            }
            notifyDataSetChanged();
        }
        return false;
    }

    /**
     * Opens the catalog at this row if it has children and is closed (the open-all mode calls it
     * for each row drawn).
     */
    public void switchCategory(BookCatalog bookCatalog, int position) {
        if (bookCatalog.hasChildren() && !isOpen(bookCatalog)) {
            open(bookCatalog, position);
            notifyDataSetChanged();
        }
    }

    /**
     * Opens the catalogs above this one, from the top down, so that its row is shown.
     */
    public void selectItem(BookCatalog bookCatalog) {
        BookCatalog parent = bookCatalog.getParent();
        if (parent == null || parent == treeRoot) {
            return;
        }
        selectItem(parent);
        int position = calcTreePosition(parent);
        if (position != -1 && !isOpen(parent)) {
            open(parent, position);
            notifyDataSetChanged();
        }
    }

    /**
     * The row of this catalog; -1 when it is not shown.
     */
    public int calcTreePosition(BookCatalog bookCatalog) {
        return showTrees == null ? -1 : showTrees.indexOf(bookCatalog);
    }

    private void open(BookCatalog bookCatalog, int position) {
        openItems.add(bookCatalog);
        showTrees.addAll(position + 1, bookCatalog.subCatalogList());
    }

    private void close(BookCatalog bookCatalog) {
        for (BookCatalog subTree : bookCatalog.subCatalogList()) {
            if (isOpen(subTree)) {
                close(subTree);
            }
            showTrees.remove(subTree);
        }
        openItems.remove(bookCatalog);
    }
}
