package com.misaza.reader.service.text.struct.entity;

/**
 * One paragraph as the char range [startOffset, endOffset) of its block's cached chars. data is
 * the block's shared array, not a copy.
 */
public class ParagraphDataInfo {
    public int startOffset;
    public int endOffset;
    public char[] data;
    public int blockIndex;
    public int paragraphIndex;
    public String fileName;
}
