/*
 * Which page a selection targets, optionally restoring the current page afterwards.
 */
package com.misaza.reader.sdk;

public enum SelectionPage {
    SelectionCurrentPage,
    SelectionNextPage,
    SelectionNextPageRestoreCurrentPag,
    SelectionPreviousPage,
    SelectionPreviousRestoreCurrentPage
}
