package com.misaza.reader.sdk;

/**
 * @summary 用于所有的跳转入口, 包括页码跳转, 指定position 跳转,指定目录跳转等
 */
public interface SDKPageEntryManager {
	/**
	 * 跳转到指定章节
	 * @param catalog 待跳转的章节
	 */
	public void entryBookCatalogPage(BookCatalog catalog);

	/**
	 * 跳转到指定页码
	 * @param pageIndex 待跳转的页码
	 */
	public void entryPageByPageIndex(int pageIndex);

	/**
	 * 跳转到指定stress所在页
	 * @param stress
	 */
	public void entryBookStressPage(final Stress stress);

	/**
	 * 按超链接地址跳转(页眉数据跳转)
	 * @param hyperlink
	 */
	public void entryHyperlinkPage(TextHyperlink hyperlink);


	/**
	 * 跳转到指定position所在页
	 * @param position
	 */
	public void entryPageByPosition(long position);

}
