package com.misaza.reader.sdk;

/**
 * 页数定位，统计
 * 
 * 
 */
public interface SDKPageNumberManager {

	/**
	 * 获取图书总页数
	 * 
	 * @return
	 */
	public int getTotalPageCount();

	/**
	 * 获取图书当前页数
	 * 
	 * @return 
	 */
	public int getCurrentPageIndex();
}
