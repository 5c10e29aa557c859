package com.misaza.reader.service.text.struct.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out table row: its cells in column order and its height.
 */
public class TableRow {
    public final int rowIndex;
    public int rowHeight;
    public List<TableUnit> rowElements = new ArrayList<TableUnit>();

    public TableRow(int rowIndex) {
        this.rowIndex = rowIndex;
    }
}
