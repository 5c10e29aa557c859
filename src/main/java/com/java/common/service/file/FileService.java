/*
 * Reads a whole file into one string and writes a string out to a file, both with the platform
 * default charset. IO errors are printed and not rethrown.
 */
package com.java.common.service.file;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件服务：提供读写文件
 */
public class FileService {

    /**
     * 把路径下的文件 转化成字符串返回
     *
     * @param filePath 文件路径
     * @return 文件内容
     */
    public String readFileAsString(String filePath) {
        String fileContents = "";
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String data = null;
            // readLine drops line terminators, and each line then gets "\n" back. So "\r\n"
            // becomes "\n", and a last line without a terminator still gains one.
            while ((data = reader.readLine()) != null) {
                fileContents += data + "\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Callers can tell a failure (null) from an empty file ("").
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileContents;
    }

    /**
     * 把 内容写入到文件中
     *
     * @param filepath 文件路径
     * @param content  内容
     */
    public void write(String filepath, String content) {
        FileWriter fw = null;
        try {
            // FileWriter truncates an existing file instead of appending to it.
            fw = new FileWriter(filepath);
            fw.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The close sits after the catch, so the writer is still closed when write throws an
        // IOException.
        if (fw != null) {
            try {
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
