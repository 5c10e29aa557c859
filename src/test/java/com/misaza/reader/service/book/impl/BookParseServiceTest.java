/*
 * Each test builds a BookParseService over a book file in a temporary folder, with a ReaderManager
 * that records every reported part and whether parsing finished. Once the licence flag is granted,
 * parse info, catalog and parse run in that order. The results are read back through
 * BookParserFinishedData, the CatalogService singleton, and TextPages laid out fresh from the
 * paragraph cache. getNextPage and getPreviousPage move a handle in place, so any handle kept for
 * later is copied first.
 */
package com.misaza.reader.service.book.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import com.app.base.common.util.Size;
import com.misaza.basedata.ShadowAuthorizationService;
import com.misaza.reader.data.BookParserFinishedData;
import com.misaza.reader.page.ReaderManager;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.BookCatalog;
import com.misaza.reader.sdk.ReaderApplication;
import com.misaza.reader.service.BookParseCacheService;
import com.misaza.reader.service.catalog.CatalogService;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.Page;
import com.misaza.reader.service.page.PageIndexHandle;
import com.misaza.reader.service.page.TextPage;
import com.misaza.reader.service.text.EnglishWordSeparatorService;
import com.misaza.reader.service.text.ReaderCurrentTypeFace;
import com.misaza.reader.service.text.TextPageService;
import com.misaza.reader.service.text.TextParagraphServiceCacheManager;
import com.misaza.reader.service.text.struct.element.TextElement;
import com.misaza.reader.service.text.struct.element.TextWordElement;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TextLine;
import com.misaza.reader.service.text.struct.entity.TextParagraphService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Books opened, parsed and paged through the reader's own classes, with the native library's
 * stand-in behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class BookParseServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every handle passed to finishPart, in order; the first one is the page the parse starts at.
     */
    private final List<PageIndexHandle> parts = new ArrayList<>();
    private boolean finished;
    private ReadAreaConfig config;
    private ReaderCurrentTypeFace typeface;
    private Book book;
    private BookParserFinishedData data;

    @Before
    public void setUp() {
        // The static context is set only if nothing has set it yet, because the static outlives a
        // single test.
        if (ReaderApplication.getContext() == null) {
            ReflectionHelpers.setStaticField(ReaderApplication.class, "context", RuntimeEnvironment.getApplication());
        }
        EnglishWordSeparatorService.init();
        config = new ReadAreaConfig();
        config.density = 1;
        // A 440 by 400 read area inside a 480 by 800 screen at density 1, so the sizes in the
        // asserts are plain pixels.
        config.screenWidth = 480;
        config.screenHeight = 800;
        config.readWidth = 440;
        config.readHeight = 400;
        config.textSize = 30;
        config.lineSpace = 10;
        typeface = new ReaderCurrentTypeFace(null);
    }

    @After
    public void refuse() {
        // The flag is static, so resetting it keeps one test's grant out of the next; the
        // refused-licence test depends on this.
        ShadowAuthorizationService.granted = false;
    }

    @Test
    public void withoutTheLicenceOpeningABookIsRefused() throws Exception {
        BookParseService service = open(txt("第一章 开端\n正文\n"), Book.BookType.Txt);
        // open does not grant the licence, so both calls must return -2 and no part may be
        // reported.
        assertEquals(-2, service.initParseInfo());
        assertEquals(-2, service.parseBook(0L));
        assertTrue(parts.isEmpty());
    }

    @Test
    public void txtChaptersPageInReadingOrderAndAPositionIsFoundAgain() throws Exception {
        StringBuilder text = new StringBuilder();
        StringBuilder words = new StringBuilder();
        // Two chapters of twelve paragraphs each; the character at index p of 一二三四五六七八九十甲乙 makes
        // every paragraph different, and words takes each title without its space.
        for (String title : new String[]{"第一章 开端", "第二章 结局"}) {
            text.append(title).append('\n');
            words.append(title.replace(" ", ""));
            for (int p = 0; p < 12; p++) {
                String line = "这是" + title.substring(0, 3) + "的第" + "一二三四五六七八九十甲乙".charAt(p) + "段文字内容较长以便换行再换行";
                // Paragraphs start with two full-width spaces and are separated by blank lines,
                // but words holds neither, so the laid-out text with ASCII spaces removed must
                // contain no indent or line breaks.
                text.append("　　").append(line).append("\n\n");
                words.append(line);
            }
        }
        BookParseService service = granted(txt(text.toString()), Book.BookType.Txt);
        assertEquals("第一章 开端,第二章 结局", titles());

        List<PageIndexHandle> pages = pages();
        StringBuilder read = new StringBuilder();
        for (PageIndexHandle page : pages) {
            // Each page's lines fit the read height, the last line's spacing aside.
            assertTrue(layout(page).contentTotalHeight - config.lineSpace <= config.readHeight);
            read.append(text(page).replace(" ", ""));
        }
        assertEquals(words.toString(), read.toString());
        // The number of pages walked must equal the parser's total page count.
        assertEquals(pages.size(), data.getTotalPageCount());
        assertTrue(pages.size() > 4);

        // Next and previous cross from chapter one into chapter two and back.
        int second = 0;
        // second stops at the list position of the first page of chapter two.
        while (pages.get(second).blockIndex == 0) {
            second++;
        }
        // The handle is copied because getPreviousPage and getNextPage change the handle passed
        // in.
        PageIndexHandle handle = copy(pages.get(second));
        assertTrue(data.getPreviousPage(handle));
        assertEquals(0, handle.blockIndex);
        assertEquals(pages.get(second - 1).pageIndex, handle.pageIndex);
        assertTrue(data.getNextPage(handle));
        assertEquals(1, handle.blockIndex);
        // getPageIndex counts from 1, since pages() checks that list position i reports i + 1;
        // going back and forward from position second therefore gives second + 1.
        assertEquals(second + 1, data.getPageIndex(handle));
        assertEquals(1, CatalogService.getCatalogManager().getBookCatalogIndex(handle));
        // The last page has no next page, so getNextPage returns false.
        assertFalse(data.getNextPage(copy(pages.get(pages.size() - 1))));

        // A position inside a page finds that page again, and a new parse from it starts there.
        PageIndexHandle middle = pages.get(pages.size() / 2);
        // The start number of the page's second line is a position inside that page.
        long position = lineStart(middle, 1);
        PageIndexHandle found = new PageIndexHandle(-1, -1);
        data.getPageIndexByPosition(position, found);
        assertEquals(middle.blockIndex + "/" + middle.pageIndex, found.blockIndex + "/" + found.pageIndex);
        // A larger text size changes the layout, so the reparse from position must report a new
        // page holding it; parts is cleared so that parts.get(0) is that page.
        config.textSize = 40;
        parts.clear();
        assertEquals(1000, service.parseBook(position));
        PageIndexHandle start = parts.get(0);
        PageIndexHandle next = copy(start);
        // The new start page begins at or before position, and its following page, if there is
        // one, begins after it, so position lies on the start page.
        assertTrue(data.getPositionByPageIndex(start) <= position);
        assertTrue(!data.getNextPage(next) || position < data.getPositionByPageIndex(next));
    }

    @Test
    public void epubChaptersImageAndLinks() throws Exception {
        BufferedImage picture = new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        File file = folder.newFile("book.epub");
        // A minimal EPUB: a mimetype, a container pointing to OPS/book.opf, a manifest with a
        // spine of a then b, and a table of contents where Picture, targeting a.xhtml#pic, is
        // nested inside One.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "mimetype", "application/epub+zip".getBytes());
            put(zip, "META-INF/container.xml", ("<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OPS/book.opf\"/></rootfiles></container>").getBytes());
            put(zip, "OPS/book.opf", ("<package xmlns=\"http://www.idpf.org/2007/opf\"><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\"/><item id=\"a\" href=\"a.xhtml\"/><item id=\"b\" href=\"b.xhtml\"/>"
                    + "<item id=\"p\" href=\"img/p.png\"/></manifest><spine toc=\"ncx\"><itemref idref=\"a\"/>"
                    + "<itemref idref=\"b\"/></spine></package>").getBytes());
            put(zip, "OPS/toc.ncx", ("<ncx><navMap><navPoint><navLabel><text>One</text></navLabel><content src=\"a.xhtml\"/>"
                    + "<navPoint><navLabel><text>Picture</text></navLabel><content src=\"a.xhtml#pic\"/></navPoint></navPoint>"
                    + "<navPoint><navLabel><text>Two</text></navLabel><content src=\"b.xhtml\"/></navPoint></navMap></ncx>").getBytes());
            put(zip, "OPS/a.xhtml", ("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>t</title></head><body>"
                    + "<h1>One</h1><p>First chapter with a note<sup><a href=\"b.xhtml#note\">1</a></sup></p>"
                    + "<div id=\"pic\"><img src=\"img/p.png\"/></div></body></html>").getBytes());
            put(zip, "OPS/b.xhtml", ("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body><h1>Two</h1>"
                    + "<p>Visit <a href=\"http://example.com/\">the site</a></p><p id=\"note\">The note text</p></body></html>").getBytes());
            put(zip, "OPS/img/p.png", png.toByteArray());
        }
        granted(file.getPath(), Book.BookType.Epub);
        // The nested entry is listed between its parent and the next top-level entry.
        assertEquals("One,Picture,Two", titles());

        List<PageIndexHandle> pages = pages();
        // The first page holds chapter one's heading and paragraph, including the note marker 1,
        // and no text for the image.
        assertEquals("OneFirstchapterwithanote1", text(pages.get(0)).replace(" ", ""));
        PageIndexHandle chapter = new PageIndexHandle(0, 0);
        // A chapter is found by its path inside the archive, OPS folder included.
        data.getPageIndexByHtmlFileName("OPS/b.xhtml", chapter);
        assertEquals("TwoVisitthesiteThenotetext", text(chapter).replace(" ", ""));

        // The image: listed, its data from the book, shown scaled into the read area.
        List<Long> images = data.getImageBlockIndexList();
        assertEquals(1, images.size());
        // The image number from the list must yield the same bytes that were stored in the zip.
        assertArrayEquals(png.toByteArray(), new BookImageService(book, new BookMetaService(book)).getImageByImageNumber(images.get(0)));
        Size size = new Size();
        data.getImageThumbnailSize(0, 0, size);
        // The 800 by 400 image, scaled to the read width of 440, keeps its 2:1 ratio, which gives
        // a height of 220.
        assertEquals("440x220", size.width + "x" + size.height);

        // The note link leads to its paragraph in chapter two; the other link leaves the book.
        TextWordElement note = linkedWord(new Position(0, 1, 0));
        // The note link's id must resolve to the position of b.xhtml's paragraph with the id note.
        assertEquals("The note text", paragraphs().getTextParagraphService(
                data.getPositionByHyperlinkId(note.hyperlink.blockIndex, note.hyperlink.hyperlinkId)).getText());
        PageIndexHandle target = new PageIndexHandle(-1, -1);
        data.getPageIndexByHyperlinkIndex(note.hyperlink.blockIndex, note.hyperlink.hyperlinkId, target);
        assertEquals(1, target.blockIndex);
        TextWordElement site = linkedWord(new Position(1, 1, 0));
        // A link that leaves the book resolves to its web address instead of a page.
        assertEquals("http://example.com/", data.getHttpAddressByHyperlinkId(1, site.hyperlink.hyperlinkId));
    }

    private BookParseService open(String path, Book.BookType type) {
        book = new Book();
        book.bookPath = path;
        book.bookName = "book";
        book.bookType = type;
        data = new BookParserFinishedData(book);
        // The catalog manager is a shared singleton, so it is cleared before init to drop catalogs
        // left by earlier tests.
        CatalogService.getCatalogManager().clear();
        CatalogService.getCatalogManager().init(book);
        // The manager only records the callbacks it receives and returns a null Typeface.
        ReaderManager manager = new ReaderManager() {
            @Override
            public void finishPart(PageIndexHandle pageIndexHandle) {
                parts.add(pageIndexHandle);
            }

            @Override
            public void finishAll(boolean isNeedBookRelatedData) {
                finished = true;
            }

            @Override
            public Typeface getTypeface() {
                return null;
            }
        };
        return new BookParseService(book, config, "", manager, typeface);
    }

    /** Opens, catalogs and parses a book behind a granted licence, as ReaderActivity does. */
    private BookParseService granted(String path, Book.BookType type) {
        ShadowAuthorizationService.granted = true;
        BookParseService service = open(path, type);
        // Each step's expected result is checked before the next step runs, so a failing step
        // stops the test at its own call; a parse from position 0 must report page 0/0 first and
        // then finish.
        assertEquals(0, service.initParseInfo());
        assertEquals("", service.parseBookCatalog());
        assertEquals(1000, service.parseBook(0L));
        assertEquals("0/0", parts.get(0).blockIndex + "/" + parts.get(0).pageIndex);
        assertTrue(finished);
        return service;
    }

    private String txt(String text) throws Exception {
        File file = folder.newFile("book.txt");
        // The file is written in GBK, not UTF-8, so the parser must read a text file that is not
        // UTF-8.
        Files.write(file.toPath(), text.getBytes(Charset.forName("GBK")));
        return file.getPath();
    }

    private static void put(ZipOutputStream zip, String name, byte[] bytes) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(bytes);
        zip.closeEntry();
    }

    private String titles() {
        StringBuilder titles = new StringBuilder();
        for (BookCatalog catalog : ((CatalogService) CatalogService.getCatalogManager()).getCatalogList()) {
            titles.append(titles.length() > 0 ? "," : "").append(catalog.getTitle());
        }
        return titles.toString();
    }

    private List<PageIndexHandle> pages() {
        List<PageIndexHandle> pages = new ArrayList<>();
        PageIndexHandle handle = new PageIndexHandle(0, 0);
        do {
            // A copy is stored because the loop advances the same handle, and the assert checks
            // the 1-based page index as the list grows.
            pages.add(copy(handle));
            assertEquals(pages.size(), data.getPageIndex(handle));
        } while (data.getNextPage(handle));
        return pages;
    }

    private TextParagraphServiceCacheManager paragraphs() {
        // A new cache manager on each call reads paragraphs from the cache path that
        // BookParseCacheService gives for the book path.
        return new TextParagraphServiceCacheManager(book, new BookParseCacheService().getBookCachePath(book.bookPath));
    }

    private TextPage layout(PageIndexHandle page) {
        TextPageService textPageService = new TextPageService(book, config, paragraphs());
        textPageService.setReaderCurrentTypeFaceManager(typeface);
        TextPage textPage = new TextPage();
        // Each page is laid out fresh with the current config, so a changed textSize takes effect;
        // 0 is the expected result.
        assertEquals(0, textPageService.preparePageByPageIndex(page, textPage, new Page()));
        return textPage;
    }

    private String text(PageIndexHandle page) {
        StringBuilder text = new StringBuilder();
        for (TextLine line : layout(page).textLineList) {
            text.append(line.getText());
        }
        return text.toString();
    }

    private long lineStart(PageIndexHandle page, int line) {
        // The start number of the line's first element area.
        return layout(page).textLineList.get(line).textElementAreaList.get(0).getStartNumber();
    }

    private TextWordElement linkedWord(Position paragraph) {
        TextParagraphService service = paragraphs().getTextParagraphService(paragraph);
        for (int i = 0; i < service.getParagraphElementCount(); i++) {
            TextElement element = service.getElement(i);
            // Returns the first word element that carries a hyperlink, skipping every other
            // element.
            if (element instanceof TextWordElement && ((TextWordElement) element).hyperlink != null) {
                return (TextWordElement) element;
            }
        }
        throw new AssertionError("no link in paragraph " + paragraph.getParagraphIndex());
    }

    private static PageIndexHandle copy(PageIndexHandle handle) {
        return new PageIndexHandle(handle.blockIndex, handle.pageIndex);
    }
}
