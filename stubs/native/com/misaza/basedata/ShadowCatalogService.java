package com.misaza.basedata;

import com.misaza.reader.link.ReaderClientService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.service.catalog.CatalogService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * Stands in for the reader's native library "BaseData": hands the book's table of contents to
 * CatalogService's addTOCItem/leaveTOCItem (ids from 1 in that order, parent 0 at the top) and
 * answers which entry a page or a position lies in.
 */
@Implements(value = CatalogService.class, isInAndroidSdk = false)
public class ShadowCatalogService {

    @Implementation
    protected String initBookCatalog(Book book, String fileName, ReaderClientService client, CatalogService service,
                                     boolean isDebug) {
        BookText text = BookState.of(book).text();
        if (text == null) {
            return String.valueOf(BookState.Malformed);
        }
        add(service, text.toc, 0, new int[]{0});
        return "";
    }

    private static void add(CatalogService service, List<BookText.Toc> level, int parentId, int[] lastId) {
        for (BookText.Toc toc : level) {
            int id = ++lastId[0];
            ReflectionHelpers.callInstanceMethod(service, "addTOCItem", ClassParameter.from(int.class, id),
                    ClassParameter.from(int.class, parentId), ClassParameter.from(String.class, toc.href),
                    ClassParameter.from(String.class, toc.title));
            add(service, toc.children, id, lastId);
            ReflectionHelpers.callInstanceMethod(service, "leaveTOCItem");
        }
    }

    @Implementation
    protected int getBookCatalogIndex(Book book, int blockIndex, int pageIndex) {
        BookState state = BookState.of(book);
        long[] pages = state.pages(blockIndex);
        return pageIndex >= 0 && pageIndex < pages.length ? state.catalogEntry(pages[pageIndex])[0] : -1;
    }

    @Implementation
    protected int getCatalogByNumber(Book book, long number) {
        return BookState.of(book).catalogEntry(number)[1];
    }
}
