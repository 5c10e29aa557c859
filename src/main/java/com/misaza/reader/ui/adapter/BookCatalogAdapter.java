/*
 * Renders a book's table of contents as a flat, indented list that behaves like a collapsible
 * tree. Through init the caller supplies the list of catalogs currently shown and the set of
 * opened nodes. runTreeItem toggles a node: it either inserts the node's direct children right
 * after it in that list or removes its descendants, marks it open or closed, and then redraws.
 * convert reads the open set and the selected item to choose each row's arrow icon, text color and
 * weight.
 */
package com.misaza.reader.ui.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.misaza.lovelyreader.R;
import com.misaza.lovelyreader.tre.bean.ReaderPageStyle;
import com.misaza.lovelyreader.tre.helper.PageStyleService;
import com.misaza.reader.sdk.BookCatalog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BookCatalogAdapter extends BaseQuickAdapter<BookCatalog, BaseViewHolder> {

    private BookCatalog selectedItem;


    /**
     * Catalog nodes that are currently expanded. Membership decides the open or closed arrow in
     * convert and whether a click expands or collapses. init replaces the whole set.
     */
    private HashSet<BookCatalog> myOpenItems = new HashSet<>();
    private List<BookCatalog> willShowTreesAnd = new ArrayList<>();
    // 默认展开/折叠的ui树当中，只包含可以显示的item
    private List<BookCatalog> willShowTrees = new ArrayList<>();
    private BookCatalog treeRoot;


    public BookCatalogAdapter(@Nullable List<BookCatalog> data) {
        super(R.layout.item_read_book_catalog, data);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, BookCatalog catalog) {

        if (catalog.hasChildren()) {
            // Shows toc_icon only for nodes with children. The tree icon is set from the open set
            // on every bind, so a recycled row never keeps another node's arrow.
            holder.setGone(R.id.toc_icon, true);
            holder.setImageResource(R.id.toc_tree_item_icon,
                    isOpen(catalog) ? R.drawable.catalog_open : R.drawable.catalog_close);
        } else {
            holder.setGone(R.id.toc_icon, false);
        }

        TextView catalogTitleTextView = (TextView) holder.getView(R.id.toc_tree_item_text);
        // 设置颜色
        ReaderPageStyle currentReaderPageStyle = PageStyleService.getcurrentReaderStyle();
        // Selection is compared by reference. Both branches set the fake-bold flag because the
        // paint belongs to a recycled view and would otherwise carry bold over from a previously
        // selected row.
        if (selectedItem == catalog) {
            catalogTitleTextView.setTextColor(currentReaderPageStyle.catalogItermSelectedTextColor.rgb());
            // 加粗
            TextPaint paint = catalogTitleTextView.getPaint();
            paint.setFakeBoldText(true);
        } else {
            catalogTitleTextView.setTextColor(currentReaderPageStyle.navigationBookNameTextColor.rgb());
            // 不加粗
            TextPaint paint = catalogTitleTextView.getPaint();
            paint.setFakeBoldText(false);
        }

        String title = catalog.getTitle();
        if (title != null) {
            title = title.trim();
        }


        StringBuffer sb = new StringBuffer();
        // Indents by one space for each level below the first: level 3 gets two spaces, and level
        // 1 or lower gets none.
        for (int i = 1; i < catalog.getLevel(); i++) {
            sb.append(" ");
        }
        catalogTitleTextView.setText(sb.toString() + title);

        // The icon and the whole row both report clicks through the adapter's item-child click
        // listener.
        holder.addOnClickListener(R.id.toc_icon);
        holder.addOnClickListener(R.id.toc_item);

    }


    /**
     * Keeps the caller's list and set themselves, so later expand and collapse steps edit the
     * caller's objects directly.
     */
    public void init(List<BookCatalog> showTrees, HashSet<BookCatalog> openItems, BookCatalog treeRoot) {
        this.willShowTrees = showTrees;
        this.myOpenItems = openItems;
        this.treeRoot = treeRoot;
        if (!this.treeRoot.hasChildren()) {
        }
    }


    private boolean isOpen(BookCatalog bookCatalog) {
        return myOpenItems.contains(bookCatalog);
    }

    public void setSelectedItem(BookCatalog bookCatalog) {
        this.selectedItem = bookCatalog;
    }


    /**
     * Toggles a node that has children and leaves leaf nodes alone. position must be the node's
     * index in the shown list, because children are inserted relative to it. Returns false in
     * every case, and view is not read.
     */
    public boolean runTreeItem(BookCatalog bookCatalog, int position, View view) {
        if (bookCatalog.hasChildren()) {
            expandOrCollapseTree(bookCatalog, position);
        }

        return false;
    }


    private void expandOrCollapseTree(BookCatalog catalog, int position) {
        if (catalog.hasChildren()) {
            List<BookCatalog> subtrees = catalog.subCatalogList();
            if (isOpen(catalog)) {
                removeOpenStatusTree(catalog);
                notifyDataSetChanged();
            } else {
                myOpenItems.add(catalog);
                // Children go directly after the parent in their stored order: for a parent at
                // position 3 with two children, they land at indexes 4 and 5. Only direct children
                // are inserted; deeper levels appear when each child is opened.
                int index = 1;
                for (BookCatalog t : subtrees) {
                    willShowTrees.add(position + index++, t);
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Collapses depth first. An open child's own subtree is cleared from the open set and the
     * shown list before the child itself is removed, so no descendant row is left behind. Closed
     * children are only removed from the list. Last, the node itself leaves the open set.
     */
    private void removeOpenStatusTree(BookCatalog tree) {
        List<BookCatalog> subtrees = tree.subCatalogList();
        for (BookCatalog subTree : subtrees) {
            // 如果是打开状态，移除这个树，如果树下面还有节点也在打开状态，那么也要移除
            if (isOpen(subTree)) {
                myOpenItems.remove(subTree);
                if (subTree.hasChildren()) {
                    removeOpenStatusTree(subTree);
                }
            }
            willShowTrees.remove(subTree);
        }
        myOpenItems.remove(tree);
    }
}
