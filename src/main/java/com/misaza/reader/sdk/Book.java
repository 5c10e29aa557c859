package com.misaza.reader.sdk;

import java.io.Serializable;

/**
 * The book the reader opens. bookPath is the file; every call into the parser passes the Book, and
 * the parser keeps its state per bookPath.
 */
public class Book implements Serializable {

    public enum BookType {
        Txt(0), Epub(1);

        private final int value;

        BookType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * 0 gives Txt; any other value gives Epub, as ReaderSDK.getBookType does for any suffix
         * other than "txt".
         */
        public static BookType toBookType(int value) {
            return value == Txt.value ? Txt : Epub;
        }
    }

    public String userId;
    public String bookId;
    public String bookName;
    public String bookPath;
    public BookType bookType = BookType.Epub;

    public String getBookName() {
        return bookName;
    }
}
