/*
 * Builds a BlockContent for the chapter that holds the current left page. It turns the page index
 * into a position number and then into a block index, looks the title up in the catalog map, and
 * concatenates the text of each paragraph in that block through the paragraph cache.
 */
package com.misaza.reader.service.text;

import com.misaza.reader.data.ParseFinishData;
import com.misaza.reader.sdk.BlockContent;
import com.misaza.reader.sdk.BookCatalog;
import com.misaza.reader.service.catalog.CatalogManager;
import com.misaza.reader.service.page.PageIndexHandle;
import com.misaza.reader.service.page.PageManager;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.reader.service.text.struct.entity.TextParagraphService;

public class TextContentService {
    private ParseFinishData parseFinishData;

    private PageManager pageManager;
    private TextParagraphServiceCacheManager textParagraphServiceCacheManager;
    private CatalogManager catalogManager;

    public TextContentService(ParseFinishData parseFinishData,PageManager pageManager,CatalogManager catalogManager,TextParagraphServiceCacheManager textParagraphServiceCacheManager) {
        this.parseFinishData=parseFinishData;
        this.pageManager = pageManager;
        this.catalogManager=catalogManager;
        this.textParagraphServiceCacheManager=textParagraphServiceCacheManager;
    }

    public BlockContent loadCurrentChapter(){
        BlockContent blockContent = new BlockContent();
        PageIndexHandle pageIndexHandle = pageManager.getCurrentPageIndexService().getPageIndexLeft();

        Position position = new Position();
        // The page index handle becomes a single position number that fromNumber turns back into
        // block and paragraph indexes.
        long number = parseFinishData.getPositionByPageIndex(pageIndexHandle);
        position.fromNumber(number);

        blockContent.blockIndex=position.getBlockIndex();

        // The catalog entry is looked up by block index and cast to BookCatalog.
        BookCatalog bookCatalog= (BookCatalog) catalogManager.getCatalogMap().get(blockContent.blockIndex);

        blockContent.catalogTitle=bookCatalog.getTitle();

        StringBuilder targetText=new StringBuilder();
        int paragraphCount = parseFinishData.getParagraphCountInBlock(position.getBlockIndex());
        for(int j = 0; j < paragraphCount; j++) {
            // Only the paragraph index changes in the loop; the block index stays as set by
            // fromNumber, so paragraphs 0 to paragraphCount - 1 of that block are read.
            position.setParagraphIndex(j);
            TextParagraphService paragraphService=textParagraphServiceCacheManager.getTextParagraphService(position);
            String text=paragraphService.getText();
            // Empty paragraphs are skipped, and the rest are joined with no separator.
            if(!"".equals(text)){
                targetText.append(text);
            }

        }
        blockContent.content=targetText.toString();

        return blockContent;
    }
}
