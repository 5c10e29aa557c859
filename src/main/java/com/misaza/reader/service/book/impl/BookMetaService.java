/*
 * Forwards every call unchanged to a BookMetaDataService created for the book, so one backing
 * object serves both the SDK-facing interface and the internal one.
 */
package com.misaza.reader.service.book.impl;

import com.misaza.reader.link.BookMetaDataService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.SDKBookMetaManager;
import com.misaza.reader.service.book.BookMetaManager;

public class BookMetaService implements SDKBookMetaManager, BookMetaManager {
	private BookMetaDataService bookMetaDataService;

	public BookMetaService(Book book) {
		bookMetaDataService = new BookMetaDataService(book);
	}

	@Override
	public int getBookInfo() {
		return bookMetaDataService.getBookInfo();
	}

	@Override
	public String getBookCoverPath() {
		return bookMetaDataService.getBookCoverPath();
	}

	@Override
	public byte[] getData(String decryptPathString) {
		return bookMetaDataService.getData(decryptPathString);
	}

	@Override
	public byte[] getData(String zipPathString, String fileNamePath) {
		return bookMetaDataService.getData(zipPathString, fileNamePath);
	}

	@Override
	public byte[] getDataByFileNamePath(String fileNamePath) {
		return bookMetaDataService.getDataByFileNamePath(fileNamePath);
	}

}
