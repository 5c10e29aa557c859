/*
 * Declares the queries a parsed book answers for paging, paragraphs, hyperlinks, images, styles
 * and the catalog; several return their result by filling a PageIndexHandle, Size or TextStyle
 * argument instead of a return value.
 */
package com.misaza.reader.data;

import com.app.base.common.util.Size;
import com.misaza.reader.service.page.PageIndexHandle;
import com.misaza.reader.service.style.TextStyle;
import com.misaza.reader.service.text.struct.entity.Position;

import java.util.List;
import java.util.Map;

/**
 * 解析完成
 */
public interface ParseFinishData {
    void getPageIndexHandleByPageIndex(int pageIndex, PageIndexHandle pageIndexHandle);

    int getPageIndex(PageIndexHandle pageIndexHandle);

    int getPageIndexCountInBlock(int blockIndex);

    long getPositionByPageIndex(PageIndexHandle pageIndexHandle);

    //获取下一页
    boolean getNextPage(PageIndexHandle pageIndexHandle);

    //获取上一页
    boolean getPreviousPage(PageIndexHandle pageIndexHandle);

    //获取总页数
    int getTotalPageCount();

    //htmlFileName ：章节的名字
    void getPageIndexByHtmlFileName(String htmlFileName, PageIndexHandle pageIndexHandle);

    //获取某个位置的page
    void getPageIndexByPosition(long position, PageIndexHandle pageIndexHandle);

    int getBlockCount();

    int getParagraphCountInBlock(int blockIndex);

    /**
     * ParagraphBuilder treats the result as a byte offset within the block's cache data and halves
     * it to get a char offset.
     */
    int getParagraphAddress(int blockIndex, int pargraphIndex);

    /**
     * 获取超链接的地址。
     *
     * @param blockIndex 超链接所在的block的位置
     * @param hyperlinkId 超链接的id
     * @return 超链接的地址
     */
    String getHttpAddressByHyperlinkId(int blockIndex, int hyperlinkId);

    /***
     * 寻找超链接跳转的位置
     * @param pageIndexHandle 表示跳转的位置，包含blockIndex和pageIndex
     */
    void getPageIndexByHyperlinkIndex(int blockIndex, int hyperlinkId, PageIndexHandle pageIndexHandle);

    /**
     * May return null; BookParserFinishedData returns null when the native lookup gives -1.
     */
    Position getPositionByHyperlinkId(int hyperlinkId , int hyperlinkType);

    String getBlockIndexImagePath(int blockIndex, int imageIndex);

    void getImageThumbnailSize(int blockIndex, int imageIndex, Size size);

    /**
     * 获取章节中的图片的位置
     */
    long getImagePositionByIndex(int chapterThumbnailIndex);

    /**
     * In BookParserFinishedData this is null until getImageBlockIndexList has run, and each such
     * call clears and refills it.
     */
    Map<Long, Integer> getImageIndexMap();
    //获取所有image图片
    List<Long> getImageBlockIndexList();

    void getPageStyleByPageIndex(int firstVisiblePageIndex, TextStyle tmpTextStyle);

    int getCatalogHtmlBlockIndex();
}
