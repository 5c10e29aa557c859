/*
 * Static helpers that clear the book parse cache or report its size. Each call creates a fresh
 * BookParseCacheService.
 */
package com.misaza.reader.sdk;

import android.content.Context;

import com.misaza.reader.service.BookParseCacheService;

public class ReaderSDKManager {
    public static void clearCache(Context context) {
        BookParseCacheService bookParseCacheService = new BookParseCacheService();
        bookParseCacheService.clearCache();
    }

    public static long getCacheSize(Context context) {
        long size = 0;
        BookParseCacheService bookParseCacheService = new BookParseCacheService();
        // The returned value is whatever getCachePathSize reports; the initial 0 is always
        // replaced.
        size = bookParseCacheService.getCachePathSize();
        return size;
    }
}
