package com.misaza.reader.service;

import com.java.common.service.MD5EncryptService;
import com.misaza.reader.sdk.ReaderApplication;

import java.io.File;

/**
 * Where the parser keeps its per-book caches: <app cache>/reader/ holds the xhtml template and one
 * folder per book, named by the MD5 of the book path. Paths returned end in a separator, since
 * callers append file names directly.
 */
public class BookParseCacheService {

    public String getCacheBasePath() {
        File base = new File(ReaderApplication.getContext().getCacheDir(), "reader");
        base.mkdirs();
        return base.getAbsolutePath() + File.separator;
    }

    public String getBookCachePath(String bookPath) {
        File bookCache = new File(getCacheBasePath() + new MD5EncryptService().StringToMD5(bookPath));
        bookCache.mkdirs();
        return bookCache.getAbsolutePath() + File.separator;
    }

    /**
     * Deletes every book's cache; the template beside them stays for the next Txt book.
     */
    public void clearCache() {
        File[] files = new File(getCacheBasePath()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                delete(file);
            }
        }
    }

    public long getCachePathSize() {
        return size(new File(getCacheBasePath()));
    }

    private void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        file.delete();
    }

    private long size(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File child : files) {
            size += size(child);
        }
        return size;
    }
}
