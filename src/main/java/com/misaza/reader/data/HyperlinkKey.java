/*
 * Three distinct int keys named for a hyperlink's block, index and type.
 */
package com.misaza.reader.data;

public interface HyperlinkKey {
    int BlockIndex = 1;
    int HyperlinkIndex = 2;
    int HyperlinkType = 3;
}
