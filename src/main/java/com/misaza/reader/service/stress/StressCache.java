/*
 * Mutable holder for one ReaderStressCache row: numeric id, content text, optional comment and
 * upload flag.
 */
package com.misaza.reader.service.stress;

public class StressCache {

    public int cacheId;
    public /*@NULL*/ String content;
    public /*@NULL*/ String commentContent;
    public int upload; // 0没上传

}
