/*
 * Wraps a parsed Book and answers page, block, paragraph, hyperlink, image, style and catalog
 * queries by passing each to a native method with the book as first argument. Results come back
 * either as return values or through caller-supplied objects such as PageIndexHandle, Size and
 * TextStyle. Besides the book, the only Java-side state is the image block list and map. They stay
 * null until getImageBlockIndexList runs, and each such call rebuilds them through the native scan
 * and addImageBlockIndex.
 */
package com.misaza.reader.data;

import com.app.base.common.util.Size;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.service.page.PageIndexHandle;
import com.misaza.reader.service.style.TextStyle;
import com.misaza.reader.service.text.struct.entity.Position;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookParserFinishedData implements ParseFinishData {
    private static final String Tag = "ParseFinishData";
    /**
     * Set once in the constructor and handed to every native call; with no setter, a different
     * Book needs a new instance.
     */
    private Book book;
    /**
     * Filled in scan order by addImageBlockIndex and returned directly, so callers holding it see
     * later rescans in the same list object.
     */
    private List<Long> bookImageBlockIndexList;
    /**
     * Maps each image block index to the index passed with it; null until the first
     * getImageBlockIndexList call, so getImageIndexMap returns null before then.
     */
    private Map<Long, Integer> bookImageBlockIndexMap;

    public BookParserFinishedData(Book opsBook) {
        book = opsBook;
    }

    /**
     * The method returns nothing, so pageIndexHandle is the only channel through which a result
     * can reach the caller.
     */
    public void getPageIndexHandleByPageIndex(int pageIndex, PageIndexHandle pageIndexHandle)
    {
        getPageIndexHandleByPageIndex(book, pageIndex, pageIndexHandle);
    }

    public int getPageIndex(PageIndexHandle pageIndexHandle)
    {
        return getPageIndex(book, pageIndexHandle.blockIndex, pageIndexHandle.pageIndex);
    }

    public int getPageIndexCountInBlock(int blockIndex)
    {
        return getPageIndexCountInBlock(book, blockIndex);
    }

    public long getPositionByPageIndex(PageIndexHandle pageIndexHandle)
    {
        return getPositionByPageIndex(book, pageIndexHandle.blockIndex, pageIndexHandle.pageIndex);
    }

    //获取下一页
    public boolean getNextPage(PageIndexHandle pageIndexHandle)
    {
        // The handle goes to native code twice, as the object and as its blockIndex and pageIndex,
        // which are read at the moment of this call.
        return getNextPage(book, pageIndexHandle, pageIndexHandle.blockIndex, pageIndexHandle.pageIndex);
    }

    //获取上一页
    public boolean getPreviousPage(PageIndexHandle pageIndexHandle)
    {
        return getPreviousPage(book, pageIndexHandle, pageIndexHandle.blockIndex, pageIndexHandle.pageIndex);
    }

    public String getDataFileNameByIndex(int index){
        return getDataFileNameByIndex(book, index);
    }
    //获取总页数
    public int getTotalPageCount()
    {
        return getTotalPageCount(book);
    }

    @Override
    public void getPageIndexByHtmlFileName(String htmlFileName, PageIndexHandle pageIndexHandle) {
        getPageIndexByHtmlFileName(book, htmlFileName, pageIndexHandle);
    }

    @Override
    public void getPageIndexByPosition(long positionByParagraphNumber, PageIndexHandle pageIndexHandle) {
        getPageIndexByPosition(book, positionByParagraphNumber, pageIndexHandle);
    }

    //获取Block索引数量
    public int getBlockCount()
    {
        return getBlockCount(book);
    }

    public int getParagraphCountInBlock(int blockIndex)
    {
        return getParagraphCountInBlock(book, blockIndex);
    }

    public int getParagraphAddress(int blockIndex, int pargraphIndex)
    {
        return getParagraphAddress(book, blockIndex, pargraphIndex);
    }

    public String getHttpAddressByHyperlinkId(int hyperlinkId, int hyperlinkType)
    {
        return getHttpAddressByHyperlinkId(book, hyperlinkId, hyperlinkType);
    }

    public void getPageIndexByHyperlinkIndex(int hyperlinkId, int hyperlinkType, PageIndexHandle pageIndexHandle)
    {
        getPageIndexByHyperlinkIndex(book, hyperlinkId, hyperlinkType, pageIndexHandle);
    }

    @Override
    public Position getPositionByHyperlinkId(int hyperlinkId , int hyperlinkType) {
        long positionByHyperlinkId = getPositionByHyperlinkId(book, hyperlinkId , hyperlinkType);
        // A native result of -1 means no target, so null is returned; any other value is a
        // paragraph-number position, e.g. 5 becomes a Position built with fromParagraphNumber(5).
        if (positionByHyperlinkId == -1) {
            return null;
        }else {
            Position position = new Position();
            position.fromParagraphNumber(positionByHyperlinkId);
            return position;
        }
    }

    @Override
    public String getBlockIndexImagePath(int blockIndex, int imageIndex) {
        return getBlockIndexImagePath(book, blockIndex, imageIndex);
    }

    @Override
    public void getImageThumbnailSize(int blockIndex, int imageIndex, Size imageInBlockSize) {
        getImageThumbnailSize(book, blockIndex, imageIndex, imageInBlockSize);
    }

    @Override
    public long getImagePositionByIndex(int imageIndex) {
        return getImagePositionByIndex(book, imageIndex);
    }

    @Override
    public Map<Long, Integer> getImageIndexMap() {
        // Returns the live map, not a copy; null until getImageBlockIndexList has been called.
        return bookImageBlockIndexMap;
    }

    public List<Long> getImageBlockIndexList()
    {
        // The first call creates both collections together, so the list and map are either both
        // null or both present.
        if (bookImageBlockIndexList == null)
        {
            bookImageBlockIndexList = new ArrayList<Long>();
            bookImageBlockIndexMap = new HashMap<>();
        }
        else
        {
            // A later scan (the book parsed again) lists the images anew, not after the old ones.
            bookImageBlockIndexList.clear();
            bookImageBlockIndexMap.clear();
        }

        // The native scan receives this object; addImageBlockIndex is private, so only this class
        // or native code through JNI can reach it, and it is the only code that adds to the list
        // and map.
        getImageBlockIndexList(book, this);

        return bookImageBlockIndexList;
    }

    /**
     * A repeated imageBlockIndex gets a second list entry, while the map keeps only the index from
     * the last call.
     */
    private void addImageBlockIndex(long imageBlockIndex, int index)
    {
        bookImageBlockIndexList.add(imageBlockIndex);
        bookImageBlockIndexMap.put(imageBlockIndex, index);
    }

    @Override
    public void getPageStyleByPageIndex(int pageIndex, TextStyle textStyle) {
        // The native call's TextStyle return value is dropped, so only changes made to the passed
        // textStyle reach the caller.
        getPageStyleByPageIndex(book, pageIndex, textStyle);
    }

    @Override
    public int getCatalogHtmlBlockIndex() {
        return getCatalogHtmlBlockIndex(book);
    }

    /**
     * Native entry points, each taking the book first; getPositionByHyperlinkId is public, so it
     * can also be called directly with any Book.
     */
    private native void getPageIndexHandleByPageIndex(Book book, int pageIndex, PageIndexHandle pageIndexHandle);
    private native int getPageIndex(Book book, int blockIndex, int pageIndex);
    private native int getPageIndexCountInBlock(Book book, int blockIndex);
    private native long getPositionByPageIndex(Book book, int blockIndex, int pageIndex);
    private native boolean getNextPage(Book book, PageIndexHandle pageIndexHandle, int blockIndex, int pageIndex);
    private native boolean getPreviousPage(Book book, PageIndexHandle pageIndexHandle, int blockIndex, int pageIndex);
    private native int getTotalPageCount(Book book);
    private native void getPageIndexByHtmlFileName(Book book, String htmlName, PageIndexHandle handle);
    private native void getPageIndexByPosition(Book book, long positionByParagraphNumber, PageIndexHandle handle);
    private native int getBlockCount(Book book);
    private native int getParagraphCountInBlock(Book book, int blockIndex);
    private native int getParagraphAddress(Book book, int blockIndex, int pargraphIndex);
    private native String getHttpAddressByHyperlinkId(Book book, int hyperlinkId, int hyperlinkType);
    private native void getPageIndexByHyperlinkIndex(Book book, int hyperlinkId, int hyperlinkType, PageIndexHandle pageIndexHandle);
    public native long getPositionByHyperlinkId(Book book, int hyperlinkId , int hyperlinkType);
    private native String getBlockIndexImagePath(Book book, int blockIndex, int imageIndex);
    private native void getImageThumbnailSize(Book book, int blockIndex, int imageIndex, Size imageInBlockSize);
    private native void getImageBlockIndexList(Book book, BookParserFinishedData ebook);
    private native long getImagePositionByIndex(Book book, int imageIndex);
    private native TextStyle getPageStyleByPageIndex(Book book, int blockIndex, TextStyle textStyle);
    private native int getCatalogHtmlBlockIndex(Book book);
    private native String getDataFileNameByIndex(Book book,int blockIndex);
}
