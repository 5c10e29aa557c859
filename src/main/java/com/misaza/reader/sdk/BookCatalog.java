package com.misaza.reader.sdk;

import java.util.List;

/**
 * 目录
 *
 */
public interface BookCatalog {

    /**
     * 编号	<br/>
     *      <br/>
     * 系统内部关联使用
     * @return
     */
	int getCatalogId();
	
	/**
	 * 父目录编号
	 * @return
	 */
	int getParentId();
	
	 /**
	 * 目录级别<br/>
	 *          <br/>
	 * 根据回调接口的标示“catalogLevel”，可以按级展示书籍的目录结构。level=1为父目录。level=2为子目录。level=3为子目录下的目录，依此编号
	 * @return
	 */
	int getLevel();

	/**
	 * 获取父目录
	 * @return
	 */
	BookCatalog getParent();

	/**
	 * 获取子目录
	 * @return
	 */
	List<BookCatalog> subCatalogList();
	
	/**
	 * 获取当前目录是否有子目录
	 * @return true 有,false 没有
	 */
	boolean hasChildren();
	
	/**
	 * 目录标题
	 * @return
	 */
	String getTitle();
	
	 /**
     * Word导出PDF专用。目录定位地址，地址结构：“页码数:百分比值”，如（“2:50.00000000”<br/>即本目录项定位在第2物理页，页面高度一半（50.00000000%）处）
     * @return
     */
	String getCatalogAddress();
}
