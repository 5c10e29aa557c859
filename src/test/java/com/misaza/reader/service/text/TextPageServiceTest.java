/*
 * Writes a txt book to a temporary file, parses it with BookParseService, and lays out its first
 * page with TextPageService, then checks where each character and word lands. layOut shares one
 * ReadAreaConfig and one ReaderCurrentTypeFace between the parser and the page service. It must
 * set the static application context and grant authorization first, and refuse() takes the grant
 * back after each test. Both tests read positions from the TextLine and ElementArea lists of the
 * resulting TextPage, in pixels at density 1.
 */
package com.misaza.reader.service.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import com.misaza.basedata.ShadowAuthorizationService;
import com.misaza.reader.page.ReaderManager;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.ReaderApplication;
import com.misaza.reader.service.BookParseCacheService;
import com.misaza.reader.service.book.impl.BookParseService;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.Page;
import com.misaza.reader.service.page.PageIndexHandle;
import com.misaza.reader.service.page.TextPage;
import com.misaza.reader.service.text.struct.entity.ElementArea;
import com.misaza.reader.service.text.struct.entity.TextLine;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A page of a txt book laid out from its decoded paragraphs, the book parsed by the native
 * library's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPageServiceTest {

    /**
     * The full stop is the thirteenth char, the one the first-line check expects to hang on after
     * twelve.
     */
    private static final String Chinese = "一二三四五六七八九十甲乙。丙丁戊己庚辛";
    private static final String English = "Reading a little every day keeps the mind awake and the heart glad";
    /**
     * English phrases alternate with Chinese runs, so some lines hold both kinds of element.
     */
    private static final String Mixed = "The morning train was late 早上的火车晚点了 she wrote to her mother 她给母亲写信 about the river 说起那条河";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled in by layOut. The tests read readWidth and textSize from it after layout.
     */
    private final ReadAreaConfig config = new ReadAreaConfig();

    @After
    public void refuse() {
        // Reset after each test so the grant set in layOut does not carry into other tests.
        ShadowAuthorizationService.granted = false;
    }

    @Test
    public void headingCentredChineseCharsOneByOneEnglishWordsWholeEachParagraphOnNewLines() throws Exception {
        TextPage page = layOut("第一章 开端\n" + Chinese + "\n" + English + "\n" + Mixed + "\n");

        // The heading is centred.
        List<ElementArea> heading = page.textLineList.get(0).textElementAreaList;
        // Centred means equal margins: the first area's left gap must equal the gap after the last
        // area, within one pixel.
        assertEquals(heading.get(0).XStart, config.readWidth - heading.get(heading.size() - 1).XEnd, 1);
        // Indent of two chars, then 12 chars fill the width; the full stop after them hangs on.
        List<ElementArea> first = page.textLineList.get(1).textElementAreaList;
        assertEquals(13, first.size());
        for (int i = 0; i < first.size(); i++) {
            assertEquals(String.valueOf(Chinese.charAt(i)), new String(first.get(i).getWord()));
            // Every Chinese char, the full stop included, keeps exactly textSize (30 px) of width.
            // Any justification space therefore falls between areas, not inside them.
            assertEquals(config.textSize, first.get(i).XEnd - first.get(i).XStart);
        }
        List<String> words = new ArrayList<>();
        int line = 2;
        // paragraphIndex marks where each paragraph's lines stop. Each further Chinese line must
        // be a tail of the string, which only holds if the rest fits on one line.
        for (; page.textLineList.get(line).textParagraphService.paragraphIndex == 1; line++) {
            assertTrue(page.textLineList.get(line).getText(), Chinese.endsWith(page.textLineList.get(line).getText()));
        }
        for (; page.textLineList.get(line).textParagraphService.paragraphIndex == 2; line++) {
            // Trimming and splitting on single spaces rebuilds the word list. It must equal the
            // source's, so no English word is broken across lines or dropped.
            words.addAll(Arrays.asList(page.textLineList.get(line).getText().trim().split(" ")));
        }
        assertEquals(Arrays.asList(English.split(" ")), words);
        // The loops must have walked past index 4, so the heading, Chinese and English paragraphs
        // together took at least five lines.
        assertTrue(line > 4);
        // Full lines are justified: the Chinese line to the width's end, and on mixed lines no word
        // runs past it.
        assertEquals(config.readWidth, first.get(first.size() - 1).XEnd);
        for (TextLine textLine : page.textLineList) {
            for (ElementArea area : textLine.textElementAreaList) {
                String word = area.isChinese() ? new String(area.getWord()) : area.getEnglishWord();
                // Blank areas such as spaces may run past the edge, but every area with visible
                // text must end within readWidth.
                assertTrue(word, word.trim().isEmpty() || area.XEnd <= config.readWidth);
            }
        }
    }

    @Test
    public void aWordWiderThanTheLineIsSplitAndTheWordsAfterItFollowIt() throws Exception {
        String longWord = "Pneumonoultramicroscopicsilicovolcanoconiosis";
        TextPage page = layOut(longWord + " came after the rain\n");
        StringBuilder text = new StringBuilder();
        for (TextLine textLine : page.textLineList) {
            text.append(textLine.getText());
            List<ElementArea> areas = textLine.textElementAreaList;
            for (int i = 1; i < areas.size(); i++) {
                // Areas on a line must not overlap: each one starts at or after the previous one's
                // end.
                assertTrue(textLine.getText(), areas.get(i).XStart >= areas.get(i - 1).XEnd);
            }
        }
        // With spaces removed, the lines read back the word's pieces in order, then the words
        // after it, so the split loses and reorders nothing.
        assertEquals(longWord + "cameaftertherain", text.toString().replace(" ", ""));
    }

    /**
     * Lays the text out as a txt book's first page, 440 wide with 30 px text.
     */
    private TextPage layOut(String text) throws Exception {
        // ReaderApplication's static context field is filled by reflection with the Robolectric
        // application before any service is built.
        ReflectionHelpers.setStaticField(ReaderApplication.class, "context", RuntimeEnvironment.getApplication());
        ShadowAuthorizationService.granted = true;
        // Static setup of the char and word separation services runs before parsing and layout.
        CharParseService.initRowBothEndsChar();
        EnglishWordSeparatorService.init();
        config.density = 1;
        config.screenWidth = 480;
        config.screenHeight = 800;
        config.readWidth = 440;
        config.readHeight = 700;
        config.textSize = 30;
        config.lineSpace = 10;
        // TemporaryFolder.newFile throws if the name already exists, so layOut can run only once
        // per test.
        File file = folder.newFile("book.txt");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Book book = new Book();
        book.bookPath = file.getPath();
        book.bookType = Book.BookType.Txt;
        ReaderCurrentTypeFace typeface = new ReaderCurrentTypeFace(null);
        // The manager's callbacks do nothing and it offers no typeface. The test reads its results
        // from return values and the page instead.
        BookParseService parser = new BookParseService(book, config, "", new ReaderManager() {
            public void finishPart(PageIndexHandle pageIndexHandle) {
            }

            public void finishAll(boolean isNeedBookRelatedData) {
            }

            public Typeface getTypeface() {
                return null;
            }
        }, typeface);
        // Both parser return codes are checked against the values this test expects from a good
        // run: 0 from init and 1000 from parse.
        assertEquals(0, parser.initParseInfo());
        assertEquals(1000, parser.parseBook(0L));

        // The page service reads paragraphs through a cache kept under the book's cache path, as
        // given by BookParseCacheService.
        TextPageService textPageService = new TextPageService(book, config,
                new TextParagraphServiceCacheManager(book, new BookParseCacheService().getBookCachePath(book.bookPath)));
        textPageService.setReaderCurrentTypeFaceManager(typeface);
        TextPage page = new TextPage();
        // Page 0 at handle (0, 0) is prepared into a fresh TextPage, and 0 is the expected result.
        assertEquals(0, textPageService.preparePageByPageIndex(new PageIndexHandle(0, 0), page, new Page()));
        return page;

    }
}
