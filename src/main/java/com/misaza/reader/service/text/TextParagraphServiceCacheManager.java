/*
 * Owns the paragraph cache for one book: the constructor builds parse data, a ParagraphBuilder
 * over the given cache directory and the cache on top of both, then records itself in a static
 * field. The static getter therefore returns the most recently constructed instance, or null
 * before any has been built.
 */
package com.misaza.reader.service.text;

import com.misaza.reader.data.BookParserFinishedData;
import com.misaza.reader.data.ParagraphBuilder;
import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TextParagraphService;
import com.misaza.reader.service.text.struct.entity.TextParagraphServiceCache;

public class TextParagraphServiceCacheManager {
    private TextParagraphServiceCache textParagraphServiceCache;
    private ParseFinishData parseFinishData;
    private ParagraphBuilder paragraphBuilder;
    private static TextParagraphServiceCacheManager textParagraphServiceCacheManager;

    public static TextParagraphServiceCacheManager getTextParagraphServiceCacheManager() {
        return textParagraphServiceCacheManager;
    }
    public TextParagraphServiceCacheManager(Book book, String currentBookCacheDir) {
        parseFinishData = new BookParserFinishedData(book);
        paragraphBuilder = new ParagraphBuilder(parseFinishData, currentBookCacheDir);
        textParagraphServiceCache = new TextParagraphServiceCache(parseFinishData, paragraphBuilder);
        textParagraphServiceCacheManager=this;
    }

    public TextParagraphService getTextParagraphService(Position trackerPosition) {
        // The cache is keyed by the position's current paragraph number, so positions naming the
        // same paragraph share one service.
        TextParagraphService mainServant = textParagraphServiceCache.get(trackerPosition.currentParagraphNumber());
        return mainServant;
    }

    public final void clearParagraphCache() {
        if (textParagraphServiceCache != null) {
            // Drops all cached paragraph services while keeping the cache object for later
            // lookups.
            textParagraphServiceCache.evictAll();
        }
    }
}
