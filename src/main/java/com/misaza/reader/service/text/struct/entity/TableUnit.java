package com.misaza.reader.service.text.struct.entity;

import com.misaza.reader.service.style.TextStyle;

import java.util.Vector;

/**
 * One table cell: its box, its style and its content as inner lines of element areas. A cell
 * spanning rows points at its owning cell through rowSpanTableUnit (itself in the first row).
 */
public class TableUnit {
    public int rowIndex;
    public int left;
    public int top;
    public int width;
    public int height;
    public int contentHeight;
    public int rowspan;
    public TableUnit rowSpanTableUnit;
    public TextStyle textStyle;
    public Vector<Vector<ElementArea>> elements = new Vector<Vector<ElementArea>>();
    public Vector<Integer> unitRowHeightVector = new Vector<Integer>();
}
