/*
 * Declares access to the book's info code, its cover path and raw file bytes by path, optionally
 * within a named zip path.
 */
package com.misaza.reader.service.book;

public interface BookMetaManager {
	public int getBookInfo();

	public String getBookCoverPath();

	public byte[] getDataByFileNamePath(String fileNamePath);

	public byte[] getData(String fileNamePath);

	public byte[] getData(String zipPathString, String fileNamePath);

}
