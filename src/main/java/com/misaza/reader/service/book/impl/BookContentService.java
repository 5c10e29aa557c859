/*
 * Serves the SDK content interface from text services built over the book's parse results. Each
 * call creates a new TextContentService or TextParagraphTextService around the same
 * BookParserFinishedData, page manager and catalog manager, plus the cache manager from its static
 * accessor. Because getSDKTextParagraphTextService returns a new object every time, callers such
 * as the listen service never share one instance.
 */
package com.misaza.reader.service.book.impl;

import com.misaza.reader.data.BookParserFinishedData;
import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.sdk.BlockContent;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.SDKBookContentManager;
import com.misaza.reader.sdk.SDKTextParagraphTextService;
import com.misaza.reader.service.catalog.CatalogManager;
import com.misaza.reader.service.catalog.CatalogService;
import com.misaza.reader.service.page.PageManager;
import com.misaza.reader.service.text.TextContentService;
import com.misaza.reader.service.text.TextParagraphServiceCacheManager;
import com.misaza.reader.service.text.TextParagraphTextService;

public class BookContentService implements SDKBookContentManager {

	private PageManager pageManager;
	private CatalogManager catalogManager;
	private ParseFinishData parseFinishData;

	public BookContentService(PageManager pageManager, Book book) {
		catalogManager = CatalogService.getCatalogManager();
		this.pageManager = pageManager;
		parseFinishData = new BookParserFinishedData(book);
	}

	@Override
	public BlockContent loadCurrentChapter() {
		TextParagraphServiceCacheManager textParagraphServiceCacheManager = TextParagraphServiceCacheManager
				.getTextParagraphServiceCacheManager();
		TextContentService textContentService = new TextContentService(
				parseFinishData, pageManager, catalogManager,
				textParagraphServiceCacheManager);
		BlockContent blockContent = textContentService.loadCurrentChapter();
		return blockContent;
	}

	@Override
	public SDKTextParagraphTextService getSDKTextParagraphTextService() {
		TextParagraphServiceCacheManager textParagraphServiceCacheManager = TextParagraphServiceCacheManager
				.getTextParagraphServiceCacheManager();
		TextParagraphTextService textParagraphService = new TextParagraphTextService(
				parseFinishData, textParagraphServiceCacheManager);
		return textParagraphService;
	}

}
