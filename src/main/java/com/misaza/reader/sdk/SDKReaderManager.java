package com.misaza.reader.sdk;

/**
 * 阅读管理器
 */
public interface SDKReaderManager {

    /**
     * 是否可以解析文章
     * @return true 是；false 否；
     */
    public boolean canParseBook();

    /**
     * 根据文件地址解析文章
     *
     * @param filePath
     *            文件地址
     */
    public void parseBookByAddress(String filePath);

    /**
     * 解析当前章节
     */
    public void parseBookByCurrentPositon();


    /**
     * 按章节解析文章
     * @param catalog
     */
    public void parseBookByCatalog(BookCatalog catalog);

    /**
     * 退出阅读器
     */
    public void exitReader();

    /**
     * 加载简繁字典
     * @param file
     */
    public void loadSimpleTraditionalDict(String file);

    /**
     * 是否解析结束
     * @return boolean
     */
    public boolean isParseFinish();

    /**
     * 是否已加载简繁字典
     * @return
     */
    public boolean isLoadSimpleTraditionalDict();

    /**
     * 取消解析文章
     */
    public void cancelParseBook();

    /**
     * Returned as an int, while getCurrentCatalog returns the entry itself.
     */
    public int getCurrentBookCatalogIndex();

    /**
     * The position is a long, the same type as SDKReaderExitInfo.currentReadPosition.
     */
    public long getCurrentReaderPosition();

    /**
     * 当前章节
     * @return BookCatalog
     */
    public BookCatalog getCurrentCatalog();
}
