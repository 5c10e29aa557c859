package com.misaza.reader.sdk;

/**
 * Callers must check the book type before using the cover path. Epub gives an in-book path, while
 * txt gives the cover as a binary string.
 */
public interface SDKBookMetaManager
{
	/**
	 * 获取封面路径 <br/>
	 * epub 书籍是公元路径 <br/>
	 * txt 书籍為封面 2進制字符串 <br/>
	 * 
	 * <br/>
	 * 
	 * @return
	 */
	public String getBookCoverPath();

	/**
	 * 获取 封面 数据
	 * 
	 * @return
	 */
	public byte[] getData(String fileNamePath);

	public byte[] getDataByFileNamePath(String fileNamePath);

	/**
	 * 获取 元数据片段信息
	 * 
	 * @return
	 */
	public int getBookInfo();

	/**
	 * 指定文件名中的指定信息。<br/>
	 * MDTA：author创作者 <br/>
	 * language语言种类(zh-cn)<br/>
	 * description描述/导读<br/>
	 * DC：identifier流水号<br/>
	 * title标题名 <br/>
	 * effectiveDate创建时间<br/>
	 * subject考研主题 <br/>
	 * creator创作者 <br/>
	 * CREATEDATETIMES创建时间<br/>
	 * DCTERMS：modified 创建时间 <br/>
	 * contributor助手support <br/>
	 * subjectTerm分级名 <br/>
	 * rights权利声明<br/>
	 * date日期 <br/>
	 * publisher出版商
	 * 
	 * @param fileNameP
	 *            //文件名 <br/>
	 * @param propNameP
	 *            //属性名<br/>
	 * @return
	 */
	public byte[] getData(String fileNameP, String propNameP);

}
