package com.misaza.reader.sdk;

import com.misaza.reader.service.text.BookReadHistoryService;

/**
 * 动态SDK
 * 
 * 
 */
public interface ReaderDynamicSDK
{

	/**
	 * 文本级内容管理
	 * 
	 * @return
	 */
	public SDKBookContentManager getSDKBookContentManager();

	/**
	 * 图书相关管理
	 * 
	 * @return
	 */
	public SDKBookMetaManager getSDKBookMetaManager();

	/**
	 * 目录相关管理
	 * 
	 * @return
	 */
	public SDKCatalogManager getSDKCatalogManager();

	/**
	 * 分页相关管理
	 * 
	 * @return
	 */
	public SDKPageManager getSDKPageManager();

	/**
	 * 图书页数追踪
	 * 
	 * @return
	 */
	public SDKPageNumberManager getSDKPageNumberManager();

	/**
	 * 图书图片管理
	 * 
	 * @return
	 */
	public SDKBookImageManager getSDKBookImageManager();

	/**
	 * 书籍相关信息
	 * 
	 * @return
	 */
	public Book getBook();

	/**
	 * 阅读区域相关管理
	 * 
	 * @return
	 */
	public SDKReadAreaManager getSDKReadAreaManager();

	/**
	 * 阅览室 展现相关管理，管理跳转到图书某页
	 * 
	 * @return
	 */
	public SDKPageEntryManager getSDKPageEntryManager();


	/**
	 * 交互相关管理
	 * 
	 * @return
	 */
	public SDKInteractiveManager getSDKInteractiveManager();


	/**
	 * 当前字体
	 * 
	 * @return
	 */
	public SDKCurrentTypeFaceManager getSDKCurrentTypeFaceManager();

	/**
	 * 页面选择服务
	 * 
	 * @return
	 */
	public SDKPageSelectionManager getSDKPageSelectionManager();

	/**
	 * 获取当前用户  对应 sdk userId
	 */
	public String getUserId();

	/**
	 * 无数据存储，只由readerSDK 维护
	 * 笔记列表展示管理
	 * @return
	 */
	public SDKStressMemoryManager getSDKStressMemoryManager();

	/**
	 * stress 对应的交互,stress,paraver,imag
	 * 待扩展功能,现有功能结合 各内容，拉出来使用，降低调用复杂度
	 * @return
	 */
	public SDKStressManager getSDKStressManager();

	/**
	 * 运行中阅读器管理
	 * @return
	 */
	public SDKReaderManager getSDKReaderManager();

	/**
	 * 阅读顺序历史
	 * @return
	 */
	public BookReadHistoryService getBookReadHistoryService();

	/**
	 * Resolves a stress to its start and end points on the page.
	 */
	public SDKPageStressService getSDKPageStressService();


	/**
	 * 退出阅读器 (销毁当前activit)
	 */
	public void exitReader();

}
