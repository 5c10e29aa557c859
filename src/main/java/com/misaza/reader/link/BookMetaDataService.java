/*
 * Binds one Book to native calls that open and close it and read its info, cover path and raw
 * entry bytes. Each public method forwards to a native counterpart with the stored Book.
 */
package com.misaza.reader.link;

import com.misaza.reader.sdk.Book;

public class BookMetaDataService
{
    private Book book;

    public BookMetaDataService(Book book)
    {
        this.book = book;

    }

    public void open() {
        open(book);
    }

    public void close() {
        close(book);
    }

    public int getBookInfo() {
        return getBookInfo(book);
    }

    public String getBookCoverPath() {
        return getBookCoverPath(book);
    }


    public byte[] getData( String address) {
        return getDataByPath(book, address);
    }

    public byte[] getData(String internalAddress, String externalAddress) {
        return getData(book, internalAddress, externalAddress);
    }

    /**
     * Passes the book's own path as the internal address and the argument as the external one.
     */
    public byte[] getDataByFileNamePath(String externalAddress) {
        return getData(book.bookPath, externalAddress);
    }

    private native void open(Book obj);

    private native void close(Book obj);

    private native int getBookInfo(Book obj);

    private native String getBookCoverPath(Book obj);

    private native byte[] getDataByPath(Book obj, String address);

    private native byte[] getData(Book obj, String internalAddress, String externalAddress);
}
