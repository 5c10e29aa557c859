/*
 * Event carrying the cloud storage sizes in bytes; the values are fixed at construction because
 * the class has no setters.
 */
package com.misaza.lovelyreader.tre.event;

/**
 * 云空间变化（总量、剩余、已用）
 */
public class OnStorageChangeEvent {
    private long totalSize;
    private long freeSize;
    private long usedSize;

    /**
     * Arguments come in the order total, free, used.
     */
    public OnStorageChangeEvent(long totalSize, long freeSize, long usedSize) {
        this.totalSize = totalSize;
        this.freeSize = freeSize;
        this.usedSize = usedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getUsedSize() {
        return usedSize;
    }
}
