/*
 * Holds an imported font's display name and file path, with no setters; DBHelper.addFontBean
 * treats the path as the font's identity.
 */
package com.misaza.lovelyreader.tre.bean;

/**
 * 导入的字体：显示名与字体文件路径
 */
public class FontBean {
    private String fileName;
    private String filePath;

    public FontBean(String fileName, String filePath) {
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
