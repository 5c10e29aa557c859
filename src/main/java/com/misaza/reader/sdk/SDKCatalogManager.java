package com.misaza.reader.sdk;

import com.misaza.reader.service.catalog.Catalog;
import com.misaza.reader.service.page.PageIndexHandle;

import java.util.List;
import java.util.Map;

/**
 * getCatalogMap is keyed by parent catalog index and getCatalogIdMap by catalog id. The two kinds
 * of key differ and must not be mixed.
 */
public interface SDKCatalogManager
{

	/**
	 * 指定页码的父类目录索引，目录
	 * 
	 * @param pageIndexHandle
	 *            （pageIndex）
	 * @return
	 */
	public int getBookCatalogIndex(PageIndexHandle pageIndexHandle);

	/**
	 * 指定 目录索引， 绑定页码的父类目录
	 * 
	 * @param pageIndexHandle
	 * @return
	 */
	public BookCatalog getBookCatalog(PageIndexHandle pageIndexHandle);

	/**
	 * 获取所有父类 目录
	 * 
	 * @return
	 */
	public List<BookCatalog> getCatalogList();

	/**
	 * 获取所有目录，父类目录索引id 对应
	 * 
	 * @return
	 */
	public Map<Integer, BookCatalog> getCatalogMap();

	/**
	 * 获取所有目录 ，目录id 对应
	 * 
	 * @return
	 */
	public Map<Integer, BookCatalog> getCatalogIdMap();

	/**
	 * 指定位置在哪个目录范围
	 *
	 * @param number
	 * @return
	 */
	public int getCatalogByNumber(long number);

	/**
	 * 获取目录
	 */
    public Catalog getCatalog();
}
