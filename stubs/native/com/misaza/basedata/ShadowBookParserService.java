package com.misaza.basedata;

import android.content.Context;

import com.misaza.reader.link.BookParserService;
import com.misaza.reader.link.ReaderClientService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.service.page.PageIndexHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the reader's native library "BaseData": opens a book (reads it and writes its
 * block caches) and parses it (measures the pages of the start block, reports that part, then
 * measures the rest and reports the whole). Both answer -2 while the licence is refused.
 */
@Implements(value = BookParserService.class, isInAndroidSdk = false)
public class ShadowBookParserService {

    static final int Refused = -2, Parsed = 1000;

    @Implementation
    protected static void initParameter(String appId, String appKey, String cid, String version, String productId,
                                        String seriesId, String sdkType, String deviceId, Context context) {
    }

    @Implementation
    protected void setDecrypt(int isDecrypt) {
    }

    @Implementation
    protected void setPageDebug(int extInfoType, int extLineNumberInfoType, int extPageInfoType, int isShowWordInfo) {
    }

    @Implementation
    protected void clear(Book book) {
        BookState.clear(book);
    }

    @Implementation
    protected void cancel(Book book) {
        BookState.of(book).cancelled = true;
    }

    @Implementation
    protected int initParseInfo(Book book, String xhtmlTemplate, ReaderClientService client) {
        if (!ShadowAuthorizationService.granted) {
            return Refused;
        }
        return BookState.of(book).open(client);
    }

    @Implementation
    protected int parseBook(Book book, String xhtmlTemplate, ReaderClientService client, long index,
                            String startContent, boolean isDebug) {
        if (!ShadowAuthorizationService.granted) {
            return Refused;
        }
        BookState state = BookState.of(book);
        state.cancelled = false;
        int result = state.open(client);
        if (result != 0) {
            return result;
        }
        state.startPagination(client);
        long start = index >= 0 ? index : state.targetNumber(startContent);
        PageIndexHandle handle = new PageIndexHandle(-1, -1);
        if (!state.findPage(start, handle) && !state.findPage(0, handle)) {
            return BookState.NoContent;
        }
        client.finishPart(handle.blockIndex, handle.pageIndex);
        for (int block = 0; block < state.blockCount(); block++) {
            if (state.cancelled) {
                return Parsed;
            }
            state.pages(block);
        }
        client.finishAll(true);
        return Parsed;
    }
}
