package com.misaza.reader.sdk;

/**
 *配置相关
 * 
 * 
 */
public interface SDKConfigManager {

	/**
	 *动态设置文字大小
	 */
	public void setTextSize(int textsize);

	/**
	 *动态设置文字行距
	 */
	public void setLineSpace(int lineSpace);



}
