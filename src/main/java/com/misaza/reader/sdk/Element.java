package com.misaza.reader.sdk;

/**
 * A span of book content from its start position to its end position, tagged with its type.
 */
public interface Element
{
	/**
	 * 功能：<br/>
	 *      <br/>
	 * 获取元素开始Position
	 * 
	 * 返回值：<br/>
	 * Position
	 */
	public long getStartNumber();

	/**
	 * 功能：<br/>
	 *      <br/>
	 * 获取元素结束Position
	 * 
	 * 返回值：<br/>
	 * Position
	 */
	public long getEndNumber();

	/**
	 * 功能：<br/>
	 *      <br/>
	 * 获取元素类型
	 */
	public ElementType getElementType();
}
