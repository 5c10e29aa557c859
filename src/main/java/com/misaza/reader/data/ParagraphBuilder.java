/*
 * Builds a ParagraphDataInfo for one paragraph by loading its block's chars through
 * CharBlockCachedStorage and turning the parser's paragraph addresses into char offsets within
 * that block.
 */
package com.misaza.reader.data;

import com.misaza.reader.service.text.struct.entity.ParagraphDataInfo;

public class ParagraphBuilder {

    private ParseFinishData parseFinishData;

    private CharBlockCachedStorage charBlockCachedStorage;

    public ParagraphBuilder(ParseFinishData parseFinishData, String cacheDir) {
        this.parseFinishData = parseFinishData;
        this.charBlockCachedStorage = new CharBlockCachedStorage(parseFinishData, cacheDir);
    }

    public ParagraphDataInfo createParagraphDataInfo(int blockIndex, int paragraphIndex){
        ParagraphDataInfo paragraphDataInfo = buildParagraphDataInfo(blockIndex, paragraphIndex);
        return paragraphDataInfo;
    }

    private ParagraphDataInfo buildParagraphDataInfo(int blockIndex, int paragraphIndex) {
        // Null when the block index is out of range or its cache file can't be read, and this
        // method then returns null.
        Block block = charBlockCachedStorage.loadData(blockIndex);

        if(block == null) {
            return null;
        }

        int startOffset = parseFinishData.getParagraphAddress(blockIndex, paragraphIndex);
        // Addresses are byte offsets into UTF-16 data, so halving gives the char index, e.g.
        // address 40 becomes offset 20.
        startOffset = startOffset / 2;

        int pCount = parseFinishData.getParagraphCountInBlock(blockIndex);
        int endOffset;
        // The last paragraph ends at the block's end; e.g. with addresses 0, 40 and 100 in a
        // 160-byte block, paragraph 2 spans chars 50 to 80.
        if(paragraphIndex + 1 >= pCount) {
            endOffset = block.size / 2;
        }else {
            endOffset = parseFinishData.getParagraphAddress(blockIndex, paragraphIndex + 1) / 2;
        }

        ParagraphDataInfo paragraphDataInfo = new ParagraphDataInfo();
        paragraphDataInfo.startOffset = startOffset;
        paragraphDataInfo.endOffset = endOffset;
        // The whole block array is shared, not copied; startOffset and endOffset mark the
        // paragraph within it.
        paragraphDataInfo.data = block.data;
        paragraphDataInfo.blockIndex = blockIndex;
        paragraphDataInfo.paragraphIndex = paragraphIndex;
        paragraphDataInfo.fileName = block.fileName;

        return paragraphDataInfo;
    }
}
