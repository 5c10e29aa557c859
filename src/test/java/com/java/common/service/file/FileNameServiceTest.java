/*
 * Checks FileNameService's rules on sample paths.
 */
package com.java.common.service.file;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The name rules the reader applies to a book or font path (ReaderSDK.getBookType,
 * SplashActivity, ReaderClientService).
 */
public class FileNameServiceTest {

    private final FileNameService service = new FileNameService();

    @Test
    public void splitsPathIntoNameAndLowerCaseExtension() {
        // The extension is lower-cased and empty without a dot; getFileName drops the directory
        // and only the last extension, keeping inner dots; getFileNameFromAddress keeps the
        // extension.
        assertEquals("txt", service.getFileExtendName("/sdcard/Books/Story.TXT"));
        assertEquals("", service.getFileExtendName("/sdcard/Books/README"));
        assertEquals("my.book", service.getFileName("/sdcard/Books/my.book.epub"));
        assertEquals("no-directory", service.getFileName("no-directory.epub"));
        assertEquals("font.ttf", service.getFileNameFromAddress("OEBPS/fonts/font.ttf"));
    }
}
