package com.misaza.basedata;

import com.misaza.reader.link.ReaderClientService;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.Page;
import com.misaza.reader.service.page.PageIndexHandle;
import com.misaza.reader.service.page.TextPage;
import com.misaza.reader.service.text.ReaderCurrentTypeFaceManager;
import com.misaza.reader.service.text.TextPageService;
import com.misaza.reader.service.text.TextParagraphServiceCacheManager;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TextLine;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the reader's native library "BaseData": breaks a block into pages. The lines are
 * the reader's own: TextPageService lays out the block a few paragraphs at a time (handles with a
 * page index of Measuring or below stand for those runs, see ShadowBookParserFinishedData), with
 * the read area and typeface the reader measures with. A page takes lines while their heights and
 * the line spaces between them fit the read height; the next starts at the first line that
 * doesn't fit.
 */
final class Paginator {

    /** Page index of the first run of a block; run r is Measuring - r. */
    static final int Measuring = -2;
    /** Paragraphs per run, below the paragraph cache's 95 so no line's paragraph is recycled. */
    static final int RunParagraphs = 30;

    private final ReadAreaConfig config;
    private final TextPageService textPageService;
    private final TextPage textPage = new TextPage();

    Paginator(Book book, ReaderClientService client) {
        config = client.getReadAreaConfig();
        // A manager of its own (it becomes the one the static getter gives, for the same book and
        // cache), so measuring doesn't churn the paragraphs the reader is showing.
        TextParagraphServiceCacheManager paragraphs = new TextParagraphServiceCacheManager(book, client.getCachePath());
        textPageService = new TextPageService(book, config, paragraphs);
        // The typeface LocalService measures with, as the library read it from the client.
        ReaderCurrentTypeFaceManager typeface = ReflectionHelpers.getField(client, "readerCurrentTypeFaceManager");
        textPageService.setReaderCurrentTypeFaceManager(typeface);
    }

    /** The position number where run r of a block starts. */
    static long runStart(int block, int pageIndex) {
        return new Position(block, (Measuring - pageIndex) * RunParagraphs, 0).currentNumber();
    }

    long[] paginate(int block, int paragraphCount) {
        List<Long> starts = new ArrayList<>();
        int used = 0;
        int previousParagraph = -1;
        int previousNext = -1;
        for (int run = 0; run * RunParagraphs < paragraphCount; run++) {
            textPage.clear();
            if (textPageService.preparePageByPageIndex(new PageIndexHandle(block, Measuring - run), textPage, new Page()) < 0) {
                break;
            }
            for (TextLine line : textPage.textLineList) {
                int paragraph = line.textParagraphService.paragraphIndex;
                int element = 0;
                if (paragraph == previousParagraph) {
                    element = previousNext >= 0 ? previousNext
                            : line.textElementAreaList.isEmpty() ? 0 : line.textElementAreaList.get(0).getStartPosition().getElementIndex();
                } else if (previousParagraph >= 0) {
                    // Paragraphs that make no line (a table's start) go with the page after them.
                    paragraph = previousParagraph + 1;
                }
                int height = line.bottom - line.top;
                if (starts.isEmpty()) {
                    starts.add(new Position(block, 0, 0).currentNumber());
                } else if (used > 0 && used + height > config.readHeight) {
                    starts.add(new Position(block, paragraph, element).currentNumber());
                    used = 0;
                }
                used += height + (line.tableRow == null ? config.lineSpace : 0);
                previousParagraph = line.textParagraphService.paragraphIndex;
                previousNext = line.nextLineStartEIndex;
            }
        }
        textPage.clear();
        long[] result = new long[starts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = starts.get(i);
        }
        return result;
    }
}
