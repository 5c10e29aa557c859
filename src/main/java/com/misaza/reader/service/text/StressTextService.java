/*
 * Fills a Stress with the book text between its start and end positions, using a
 * TextBuildTraverser over freshly built parse data and the shared paragraph cache manager. When
 * either position is null the stress content is left unchanged.
 */
package com.misaza.reader.service.text;

import com.misaza.reader.data.BookParserFinishedData;
import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.mark.TextBuildTraverser;

public class StressTextService {
    private Book book;
    private TextParagraphServiceCacheManager textParagraphServiceCacheManager;

    public StressTextService(Book book,TextParagraphServiceCacheManager textParagraphServiceCacheManager) {
        this.book=book;
        this.textParagraphServiceCacheManager = textParagraphServiceCacheManager;
    }

    public void loadText(Stress stress) {
        Position start=stress.textStart;
        Position end=stress.textEnd;
        if(start!=null&&end!=null) {
            ParseFinishData parseFinishData = new BookParserFinishedData(book);
            TextBuildTraverser traverser=new TextBuildTraverser(parseFinishData, textParagraphServiceCacheManager);

            traverser.traverse(start,end);
            // The traverser's collected text replaces any content the stress already held.
            stress.content=traverser.getText();
        }
    }
}
