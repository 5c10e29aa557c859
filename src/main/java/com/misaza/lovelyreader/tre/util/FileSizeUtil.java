/*
 * Sums the byte size of a file, or recursively of every file under a directory, and converts the
 * total to the requested unit using powers of 1024.
 */
package com.misaza.lovelyreader.tre.util;

import java.io.File;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * @param sizeType SIZETYPE_B / KB / MB / GB
     * @return 指定单位的大小，路径不存在时为0
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        switch (sizeType) {
            case SIZETYPE_KB:
                return size / 1024.0;
            case SIZETYPE_MB:
                return size / 1048576.0;
            case SIZETYPE_GB:
                return size / 1073741824.0;
            default:
                // Unknown sizeType values fall back to bytes; e.g. 1536 bytes come out as 1.5 with
                // SIZETYPE_KB.
                return size;
        }
    }

    private static long getSize(File file) {
        // listFiles returns null for an unreadable directory, which then counts as 0; a missing
        // path is not a directory, and File.length returns 0 for it.
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getSize(child);
                }
            }
            return size;
        }
        return file.length();
    }
}
