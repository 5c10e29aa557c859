/*
 * Immutable description of a hyperlink: its type, a block index and a link id, all final and set
 * once by the constructor.
 */
package com.misaza.reader.sdk;

/**
 * 超链接
 */
public class TextHyperlink {
    public enum TextHyperlinkType {
        EXTERNAL_HYPERLINK(37), //外部文件超链接
        INTERNAL_HYPERLINK(15); //内部文件超链接
        int value;
        TextHyperlinkType(int value) {
            this.value = value;
        }

        /**
         *
         * @param value
         *            枚举值
         * @return 超链接类型
         */
        public static TextHyperlinkType getTextHyperlinkType(int value) {
            // Codes other than 37 and 15 map to INTERNAL_HYPERLINK, so an unknown code is never
            // rejected and cannot be told apart from 15 after mapping.
            switch (value) {
                case 37:
                    return EXTERNAL_HYPERLINK;
                case 15:
                    return INTERNAL_HYPERLINK;
                default:
                    return INTERNAL_HYPERLINK;
            }
        }
    }
    public final TextHyperlinkType type;
    public final int blockIndex;
    public final int hyperlinkId;
    
    public TextHyperlink(TextHyperlinkType type, int blockIndex,
            int hyperlinkId) {
        this.type = type;
        this.blockIndex = blockIndex;
        this.hyperlinkId = hyperlinkId;
    }
}
