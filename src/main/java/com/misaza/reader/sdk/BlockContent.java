package com.misaza.reader.sdk;

/**
 * 整个block的内容 
 */
public class BlockContent
{
    //目录标题
    public String catalogTitle;  
    //内容（文本或者xhtml格式）
    public String content;   
    //目录所在block的序号
    public int blockIndex;     
}
