package com.misaza.basedata;

import com.misaza.reader.link.BookMetaDataService;
import com.misaza.reader.sdk.Book;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Stands in for the reader's native library "BaseData": a book's metadata and the data of a
 * file inside it (images, fonts, the cover), read from the EPUB archive. A TXT book holds none.
 */
@Implements(value = BookMetaDataService.class, isInAndroidSdk = false)
public class ShadowBookMetaDataService {

    @Implementation
    protected void open(Book book) {
    }

    @Implementation
    protected void close(Book book) {
    }

    @Implementation
    protected int getBookInfo(Book book) {
        return BookState.of(book).text() == null ? BookState.Malformed : 0;
    }

    @Implementation
    protected String getBookCoverPath(Book book) {
        BookText text = BookState.of(book).text();
        return text == null ? "" : text.coverPath;
    }

    @Implementation
    protected byte[] getDataByPath(Book book, String address) {
        return book.bookType == Book.BookType.Txt ? null : getData(book, book.bookPath, address);
    }

    @Implementation
    protected byte[] getData(Book book, String internalAddress, String externalAddress) {
        if (internalAddress == null || externalAddress == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(internalAddress)) {
            return EpubReader.entry(zip, externalAddress);
        } catch (IOException e) {
            return null;
        }
    }
}
