/*
 * Resolves image numbers to paths and then to bytes for one book. Block and path data come from a
 * BookParserFinishedData built for the book, and the bytes come from the BookMetaManager passed
 * in.
 */
package com.misaza.reader.service.book.impl;

import com.misaza.reader.data.BookParserFinishedData;
import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.SDKBookImageManager;
import com.misaza.reader.service.book.BookImageManager;
import com.misaza.reader.service.book.BookMetaManager;
import com.misaza.reader.service.text.struct.entity.Position;

import java.util.List;
import java.util.Map;

public class BookImageService implements BookImageManager, SDKBookImageManager {
    private Book book;
    private BookMetaManager bookMetaManager;
    private ParseFinishData parseFinishData;

    public BookImageService(Book book, BookMetaManager bookMetaManager) {
        this.bookMetaManager = bookMetaManager;
        parseFinishData = new BookParserFinishedData(book);
    }

    /**
     * Two steps: the number is turned into a path inside the book, then the bytes at that path are
     * read through the meta manager.
     */
    @Override
    public byte[] getImageByImageNumber(long imageNumber) {
        String path = getImagePathInBook(imageNumber);
        return bookMetaManager.getData(path);
    }

    @Override
    public List<Long> getImageBlockIndexList() {
        return parseFinishData.getImageBlockIndexList();
    }

    @Override
    public Map<Long, Integer> getImageBlockIndexMap() {
        return parseFinishData.getImageIndexMap();
    }

    @Override
    public String getImagePathInBook(long imageNumber) {
        // An image number packs a block index and a position within the block. Dividing by
        // Position.ParagraphIndexBase gives the block, and the remainder gives the index. For
        // example, 3 × ParagraphIndexBase + 7 gives blockIndex 3 and index 7.
        int blockIndex = (int) (imageNumber / Position.ParagraphIndexBase);
        int index = (int) (imageNumber - blockIndex
                * Position.ParagraphIndexBase);
        String path = parseFinishData.getBlockIndexImagePath(blockIndex, index);
        return path;
    }

}
