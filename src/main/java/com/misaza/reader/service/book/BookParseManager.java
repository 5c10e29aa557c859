/*
 * Declares the parse steps: set up parse info, parse the catalog, and parse the body from a
 * position number or an HTML path, plus clear and cancel.
 */
package com.misaza.reader.service.book;

public interface BookParseManager {
	public void clear();

	public void cancel();

	public int initParseInfo();

	public String parseBookCatalog();

	public int parseBook(long currentNumber);

	public int parseBook(String htmlPath);

}
