/*
 * Connects a book to the parser layer. The constructor builds a ReaderClientService from the book,
 * read-area config, reader manager and typeface manager, then builds a BookParserService on top of
 * it. Every parse method delegates to one of these. Catalog parsing goes through the shared
 * CatalogService catalog manager with the same ReaderClientService.
 */
package com.misaza.reader.service.book.impl;

import android.util.Log;

import com.misaza.reader.link.BookParserService;
import com.misaza.reader.link.ReaderClientService;
import com.misaza.reader.page.ReaderManager;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.service.book.BookParseManager;
import com.misaza.reader.service.catalog.CatalogService;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.text.ReaderCurrentTypeFaceManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class BookParseService implements BookParseManager {
	private final static String Tag = "BookParseService";
	private Book book;
	private ReaderClientService readerClientService;
	private BookParserService bookParserService;
	private ReaderCurrentTypeFaceManager readerCurrentTypeFaceManager;
	private boolean isDebug;
	private AtomicBoolean isParseFinish;

	/**
	 * ParamService also reads this constant, passing it to BookParserService.initParameter and
	 * storing it as sdkVersion.
	 */
	public static final String SDK_VERSION = "4.2.1";


	public BookParseService(Book book, ReadAreaConfig readAreaConfig,
			String htmlModelLabel, ReaderManager readerManager,
			ReaderCurrentTypeFaceManager readerCurrentTypeFaceManager) {
		this.book = book;
		readerClientService = new ReaderClientService(this.book,
				readAreaConfig, readerManager, readerCurrentTypeFaceManager);
		// The client service must exist first, because the parser takes it as a constructor
		// argument.
		bookParserService = new BookParserService(this.book, htmlModelLabel,
				readerClientService, isDebug);
	}

	@Override
	public void clear() {
		bookParserService.clear();
	}

	@Override
	public void cancel() {
		bookParserService.cancelParser();
	}

	/**
	 * 初始化书籍的相关信息
	 */
	@Override
	public int initParseInfo() {
		int result = bookParserService.initParseInfo();
		return result;
	}

	/**
	 * 初始化书籍的目录结构
	 */
	@Override
	public String parseBookCatalog() {
		String resultMessage = CatalogService.getCatalogManager()
				.initBookCatalog(readerClientService, true);
		return resultMessage;
	}

	@Override
	public int parseBook(long currentNumber) {
		Log.d(Tag, "parseBook history startReadPosition : " + currentNumber);
		// Debug settings are pushed to the parser before every position-based parse; the
		// path-based overload leaves them unchanged.
		setDebugInfo(-43, -30, -75, 0);
		long startReadPosition = currentNumber;
		// The parser's int result is returned unchanged.
		int result = bookParserService.parseBook(startReadPosition);
		return result;
	}

	@Override
	public int parseBook(String path) {
		Log.d(Tag, "parseBook history htmlAddress : " + path);
		String htmlPath = path;
		int result = bookParserService.parseBook(htmlPath);
		return result;
	}

	private void deleteCache() {
	}

	/**
	 * Public, so callers can also set these four values directly; they go to the parser unchanged.
	 */
	public void setDebugInfo(int debugParagraphIndex, int debugWordCountWidth,
			int debugWordCountHeight, int isShowWordIndexInfo) {
		bookParserService.setDebugInfo(debugParagraphIndex, debugWordCountWidth,
				debugWordCountHeight, isShowWordIndexInfo);

	}

}
