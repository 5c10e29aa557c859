/*
 * Static file helpers. They read a whole file, create folders or empty files when missing, and
 * append UTF-8 text to a file. Write failures come back as IOException.
 */
package com.java.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

    /**
     * 返回url的文件内容
     * 
     * @throws IOException
     */
    public static String fromFile(File url) throws IOException {
        FileInputStream inputStream = new FileInputStream(url);
        // The buffer is sized from the file length at call time.
        byte[] temp = new byte[(int) url.length()];
        inputStream.read(temp);
        inputStream.close();

        // Bytes are decoded with the platform default charset, while toFile writes UTF-8.
        String fileContent = new String(temp);
        return fileContent;
    }

    /**
     * 创建目录
     * 
     * @param path 目录路径
     */
    public static void makeDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates missing parents, and its result is ignored.
            dir.mkdirs();
        }
    }

    /** 创建一个文件，若文件已存在则直接返回 */
    public static File makeFile(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            // createNewFile does not create parent folders; a missing parent makes it throw
            // IOException.
            file.createNewFile();
        }

        return file;
    }

    /**
     * 写内容到 文件do
     * 
     * @param file file
     * @param content 内容
     */
    public static boolean toFile(File file, String content) throws IOException {

        // 1.文件 的输出流（追加模式）
        FileOutputStream out = new FileOutputStream(file , true);
        // 2.写入文件内容
        out.write(content.getBytes("UTF-8"));
        out.close();
        // Returns true only when no exception was thrown.
        return true;
    }

    /**
     * 追加写入内容到指定文件，文件不存在时先创建
     * 
     * @param fileName 文件名
     * @param content 内容
     */
    public static boolean toFile(String fileName, String content) throws IOException {
        // makeFile ensures the file exists, then the content is appended, never overwritten.
        return toFile(makeFile(fileName), content);
    }

}
