/*
 * Plain holder of page count, page index and reading position.
 */
package com.misaza.reader.sdk;

public class SDKReaderExitInfo {

    public int totalPageCount;

    public int currentPageIndex;

    public long currentReadPosition;

}
