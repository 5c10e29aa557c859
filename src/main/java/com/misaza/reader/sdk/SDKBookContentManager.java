/*
 * Exposes the cached current chapter and the paragraph text service.
 */
package com.misaza.reader.sdk;

public interface SDKBookContentManager
{
	/**
	 * 从缓存中获取当前阅读章节的内容 （限基于章节解析书籍）
	 */
	public BlockContent loadCurrentChapter();

	public SDKTextParagraphTextService getSDKTextParagraphTextService();
}
