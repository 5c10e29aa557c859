package com.misaza.basedata;

import com.app.base.common.util.Size;
import com.misaza.reader.data.BookParserFinishedData;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.service.page.PageIndexHandle;
import com.misaza.reader.service.style.TextStyle;
import com.misaza.reader.service.text.struct.entity.Position;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for the reader's native library "BaseData": the parse result of a book. Pages are
 * (block, page in block), numbered from 1 across the book; blocks with no page are passed over.
 * A page index of Paginator.Measuring or below is a run of paragraphs the stand-in lays out while
 * measuring, never a page.
 */
@Implements(value = BookParserFinishedData.class, isInAndroidSdk = false)
public class ShadowBookParserFinishedData {

    @Implementation
    protected int getBlockCount(Book book) {
        return BookState.of(book).blockCount();
    }

    @Implementation
    protected int getParagraphCountInBlock(Book book, int blockIndex) {
        return BookState.of(book).paragraphCount(blockIndex);
    }

    @Implementation
    protected int getParagraphAddress(Book book, int blockIndex, int paragraphIndex) {
        return BookState.of(book).paragraphAddress(blockIndex, paragraphIndex);
    }

    @Implementation
    protected long getPositionByPageIndex(Book book, int blockIndex, int pageIndex) {
        BookState state = BookState.of(book);
        if (pageIndex <= Paginator.Measuring) {
            return blockIndex < state.blockCount() ? Paginator.runStart(blockIndex, pageIndex) : -1;
        }
        long[] pages = state.pages(blockIndex);
        return pageIndex >= 0 && pageIndex < pages.length ? pages[pageIndex] : -1;
    }

    @Implementation
    protected boolean getNextPage(Book book, PageIndexHandle handle, int blockIndex, int pageIndex) {
        BookState state = BookState.of(book);
        if (pageIndex <= Paginator.Measuring) {
            int nextRun = Paginator.Measuring - pageIndex + 1;
            if (nextRun * Paginator.RunParagraphs < state.paragraphCount(blockIndex)) {
                set(handle, blockIndex, pageIndex - 1);
                return true;
            }
            if (blockIndex + 1 < state.blockCount()) {
                set(handle, blockIndex + 1, Paginator.Measuring);
                return true;
            }
            return false;
        }
        if (pageIndex + 1 < state.pages(blockIndex).length) {
            set(handle, blockIndex, pageIndex + 1);
            return true;
        }
        for (int block = blockIndex + 1; block < state.blockCount(); block++) {
            if (state.pages(block).length > 0) {
                set(handle, block, 0);
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected boolean getPreviousPage(Book book, PageIndexHandle handle, int blockIndex, int pageIndex) {
        BookState state = BookState.of(book);
        int page = Math.min(pageIndex, state.pages(blockIndex).length);
        if (page > 0) {
            set(handle, blockIndex, page - 1);
            return true;
        }
        for (int block = Math.min(blockIndex, state.blockCount()) - 1; block >= 0; block--) {
            int count = state.pages(block).length;
            if (count > 0) {
                set(handle, block, count - 1);
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected int getPageIndex(Book book, int blockIndex, int pageIndex) {
        BookState state = BookState.of(book);
        if (blockIndex < 0 || pageIndex < 0) {
            return 0;
        }
        int index = pageIndex + 1;
        for (int block = 0; block < blockIndex; block++) {
            index += state.measuredPageCount(block);
        }
        return index;
    }

    @Implementation
    protected int getTotalPageCount(Book book) {
        BookState state = BookState.of(book);
        int total = 0;
        for (int block = 0; block < state.blockCount(); block++) {
            total += state.measuredPageCount(block);
        }
        return total;
    }

    @Implementation
    protected int getPageIndexCountInBlock(Book book, int blockIndex) {
        return BookState.of(book).pages(blockIndex).length;
    }

    @Implementation
    protected void getPageIndexHandleByPageIndex(Book book, int pageIndex, PageIndexHandle handle) {
        BookState state = BookState.of(book);
        int rest = Math.max(pageIndex, 1) - 1;
        for (int block = 0; block < state.blockCount(); block++) {
            int count = state.pages(block).length;
            if (rest < count) {
                set(handle, block, rest);
                return;
            }
            rest -= count;
        }
    }

    @Implementation
    protected void getPageIndexByPosition(Book book, long position, PageIndexHandle handle) {
        BookState.of(book).findPage(position, handle);
    }

    @Implementation
    protected void getPageIndexByHtmlFileName(Book book, String htmlName, PageIndexHandle handle) {
        BookState state = BookState.of(book);
        if (!state.findPage(state.targetNumber(htmlName), handle)) {
            set(handle, -1, -1);
        }
    }

    @Implementation
    protected String getHttpAddressByHyperlinkId(Book book, int blockIndex, int hyperlinkId) {
        BookText.Link link = link(book, blockIndex, hyperlinkId);
        return link != null && link.external ? link.target : null;
    }

    @Implementation
    protected void getPageIndexByHyperlinkIndex(Book book, int blockIndex, int hyperlinkId, PageIndexHandle handle) {
        BookText.Link link = link(book, blockIndex, hyperlinkId);
        if (link != null && !link.external) {
            BookState state = BookState.of(book);
            state.findPage(state.targetNumber(link.target), handle);
        }
    }

    /** The paragraph number a link leads to (a footnote's text), -1 for none. */
    @Implementation
    public long getPositionByHyperlinkId(Book book, int blockIndex, int hyperlinkId) {
        BookText.Link link = link(book, blockIndex, hyperlinkId);
        long number = link != null && !link.external ? BookState.of(book).targetNumber(link.target) : -1;
        return number < 0 ? -1 : number / Position.ParagraphIndexBase;
    }

    @Implementation
    protected String getBlockIndexImagePath(Book book, int blockIndex, int imageIndex) {
        BookText.Block block = BookState.of(book).block(blockIndex);
        return block != null && imageIndex >= 0 && imageIndex < block.images.size() ? block.images.get(imageIndex) : null;
    }

    @Implementation
    protected void getImageThumbnailSize(Book book, int blockIndex, int imageIndex, Size size) {
        BookState.of(book).imageSize(blockIndex, imageIndex, size);
    }

    /** Hands each image's number (block * ParagraphIndexBase + index in block) and its order back. */
    @Implementation
    protected void getImageBlockIndexList(Book book, BookParserFinishedData data) {
        BookState state = BookState.of(book);
        int order = 0;
        for (int b = 0; b < state.blockCount(); b++) {
            BookText.Block block = state.block(b);
            for (int i = 0; block != null && i < block.images.size(); i++) {
                ReflectionHelpers.callInstanceMethod(data, "addImageBlockIndex",
                        ClassParameter.from(long.class, b * Position.ParagraphIndexBase + i),
                        ClassParameter.from(int.class, order++));
            }
        }
    }

    @Implementation
    protected long getImagePositionByIndex(Book book, int imageIndex) {
        return -1;
    }

    @Implementation
    protected TextStyle getPageStyleByPageIndex(Book book, int blockIndex, TextStyle textStyle) {
        return textStyle;
    }

    @Implementation
    protected int getCatalogHtmlBlockIndex(Book book) {
        return -1;
    }

    @Implementation
    protected String getDataFileNameByIndex(Book book, int blockIndex) {
        BookText.Block block = BookState.of(book).block(blockIndex);
        return block == null ? null : block.name;
    }

    private static BookText.Link link(Book book, int blockIndex, int hyperlinkId) {
        BookText.Block block = BookState.of(book).block(blockIndex);
        return block != null && hyperlinkId >= 0 && hyperlinkId < block.links.size() ? block.links.get(hyperlinkId) : null;
    }

    private static void set(PageIndexHandle handle, int blockIndex, int pageIndex) {
        handle.blockIndex = blockIndex;
        handle.pageIndex = pageIndex;
    }
}
