package com.misaza.lovelyreader.tre.bean;

/**
 * Answer of the daily check-in: result "1" for a new check-in, space the MB it gave, then the
 * storage after it in bytes.
 */
public class SignInBean {

    private String result;
    private String space;
    private long totalSize;
    private long freeSize;
    private long usedSize;

    public String getResult() {
        return result;
    }

    public String getSpace() {
        return space;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getFreeSize() {
        return freeSize;
    }

    public long getUsedSize() {
        return usedSize;
    }
}
