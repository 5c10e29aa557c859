/*
 * Serves one Book's parsing session. It holds the read area config, a map of font keys to
 * addresses in the book, and a per-book cache directory resolved once in the constructor.
 * registerFamily copies mapped fonts out of the book into a font folder under that cache and
 * registers a Typeface for each in BookFamilyService's shared maps. finishPart and finishAll relay
 * parse progress to the ReaderManager. It also derives the parse result file path from an MD5 of
 * the book path and creates LocalService instances bound to the same Book, config and typeface
 * manager.
 */
package com.misaza.reader.link;

import android.graphics.Typeface;

import com.misaza.reader.page.ReaderManager;
import com.misaza.reader.sdk.Book;
import com.misaza.reader.service.BookParseCacheService;
import com.misaza.reader.service.book.impl.BookFamilyService;
import com.misaza.reader.service.configservice.ReadAreaConfig;
import com.misaza.reader.service.page.PageIndexHandle;
import com.misaza.reader.service.text.ReaderCurrentTypeFaceManager;
import com.java.common.service.file.FileNameService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReaderClientService
{
    private Book book;
    private ReaderManager readerManager;
    private ReadAreaConfig readAreaConfig;
    /**
     * Maps each font key to its source address inside the book; a repeated key keeps only the last
     * address set.
     */
    private Map<String,String> familyMap;
    private ReaderCurrentTypeFaceManager readerCurrentTypeFaceManager;
    private String bookCachePath;


    public ReaderClientService(Book book, ReadAreaConfig readAreaConfig ,ReaderManager readerManager ,ReaderCurrentTypeFaceManager readerCurrentTypeFaceManager) {
        this.book = book;
        this.readerManager = readerManager;
        this.readAreaConfig=readAreaConfig;
        this.readerCurrentTypeFaceManager=readerCurrentTypeFaceManager;
        this.familyMap=new HashMap<>();
        BookParseCacheService bookParseCacheService =new BookParseCacheService();
        // Every cache path below builds on this value, so it is computed once per instance.
        bookCachePath=bookParseCacheService.getBookCachePath(this.book.bookPath);
    }

    public ReadAreaConfig getReadAreaConfig()
    {
        return readAreaConfig;
    }

    /**
     * Only records the entry; nothing is read until registerFamily runs.
     */
    public void setFamilyFileMap(String key,String address) {
        familyMap.put(key,address);
    }


    /**
     * 注册 font
     */
    public void registerFamily()
    {
        // Example: cache path /c gives /c/font/ with a trailing separator, so file names can be
        // appended directly.
        String fontCachePath=bookCachePath+ File.separator+"font"+File.separator;
        File fontCacheFile=new File(fontCachePath);
        if(!fontCacheFile.exists()) {
           fontCacheFile.mkdirs();
        }
        BookMetaDataService bookMetaDataService=new BookMetaDataService(book);
        FileNameService fileNameService=new FileNameService();

        Iterator<String> iterator= familyMap.keySet().iterator();
        while (iterator.hasNext()){
            String key=iterator.next();
            String sourceFilePath=familyMap.get(key);
            // The file name of the source address is prefixed with the MD5 of the whole address,
            // so two keys whose addresses end in the same name get separate cache files.
            String fileName=getMD5(sourceFilePath)+"_"+fileNameService.getFileNameFromAddress(sourceFilePath);

            String patheFileName=fontCachePath+fileName;
            File file=new File(patheFileName);
            byte[] data=null;
            // A missing file is created empty first. An existing one is reused only when it is
            // non-empty, so an empty file left when an earlier read returned no bytes is filled on
            // a later pass.
            if(!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else{
                if(file.length()!=0){
                    BookFamilyService.getFamilyFileMap().put(key,patheFileName);
                    Typeface typeface=Typeface.createFromFile(patheFileName);
                    BookFamilyService.getFamilyPathTypefaceMap().put(patheFileName,typeface);
                    // Skips the read and write for fonts already on disk.
                    continue;
                }
            }

            data=bookMetaDataService.getData(sourceFilePath);
            // Nothing is registered for a key whose address yields no bytes.
            if(data==null||data.length==0){
                continue;
            }
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(file);
                outputStream.write(data);
                outputStream.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream!=null){
                    try {
                        outputStream.close();
                        // Registration happens only after the stream has been opened and closed
                        // without an exception from close.
                        BookFamilyService.getFamilyFileMap().put(key,patheFileName);
                        Typeface typeface=Typeface.createFromFile(patheFileName);
                        BookFamilyService.getFamilyPathTypefaceMap().put(patheFileName,typeface);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    public void finishPart(int xhtmlIndex , int paragraphIndex ) {
        // Wraps the two indices into a PageIndexHandle for the manager.
        PageIndexHandle pageIndexHandle= new PageIndexHandle(xhtmlIndex,paragraphIndex);
        readerManager.finishPart(pageIndexHandle);
    }

    public void finishAll(boolean isNeedBookRelatedData) {
        readerManager.finishAll(isNeedBookRelatedData);
    }


    public String getCachePath() {
       return bookCachePath;
    }

    /**
     * 获取书籍预处理路径
     */
    public String getBookParseResultCachePath() {
        // The result is the cache path, a slash, the 32-digit hex MD5 of the book path and the
        // suffix .p, so each book path maps to one fixed file.
        String bookPath = book.bookPath;
        String fileName = getMD5(bookPath);
        StringBuffer sb = new StringBuffer(bookCachePath);
        sb.append("/");
        sb.append(fileName);
        sb.append(".");
        sb.append("p");
        return sb.toString();
    }

    public LocalService createLocalService() {
        LocalService localService =new LocalService(book,readAreaConfig,readerCurrentTypeFaceManager);
        return localService;
    }

    /**
     * 获得字符串的MD5摘要（十六进制）
     */
    public String getMD5(String s) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hashs = digest.digest(s.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : hashs) {
                // Masking with 0xFF turns a negative byte into 0 to 255, so -1 becomes ff rather
                // than ffffffff. Single digits are padded, so 10 becomes 0a and every byte gives
                // two characters.
                String temp = Integer.toHexString(b & 0xFF);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                builder.append(temp);
            }
            result = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }





}
