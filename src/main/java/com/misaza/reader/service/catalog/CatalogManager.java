/*
 * Contract for the reader's table of contents. init binds a book and initBookCatalog builds the
 * tree and lookup tables. The query methods map page positions or numbers to catalog entries until
 * clear empties them.
 */
package com.misaza.reader.service.catalog;

import com.misaza.reader.link.ReaderClientService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.BookCatalog;
import com.misaza.reader.service.page.PageIndexHandle;

import java.util.List;
import java.util.Map;

public interface CatalogManager {

	void init(Book book);

	void clear();

	List<BookCatalog> getCatalogList();

	Map<Integer, BookCatalog> getCatalogMap();

	Map<Integer, BookCatalog> getCatalogIdMap();

	BookCatalog getBookCatalog(PageIndexHandle pageIndexHandle);

	int getBookCatalogIndex(PageIndexHandle pageIndex);

	int getCatalogByNumber(long number);

	Catalog getCatalog();

	String initBookCatalog(ReaderClientService readerClientService, boolean isDebug);

}
