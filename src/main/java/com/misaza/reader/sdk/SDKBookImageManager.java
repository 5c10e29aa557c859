package com.misaza.reader.sdk;

import java.util.List;
import java.util.Map;

/**
 * Looks up images by image number and reports which content blocks hold images.
 */
public interface SDKBookImageManager
{
	/**
	 * 根据图片定位，获取出版物中存储的图片绝对路径（公元路径）
	 * 
	 * @param imageNumber
	 * @return path
	 */
	public String getImagePathInBook(long imageNumber);

	/**
	 * 根据图片定位，获取图片数据二进制（字节数组）
	 * 
	 * @param imageNumber
	 * @return
	 */
	public byte[] getImageByImageNumber(long imageNumber);

	/**
	 * 获取图片块的分布序号(初始化序号，map.KEY,map.VALUE区分)
	 * 
	 * @return blockIndex,imageIndex,
	 */
	public Map<Long,Integer> getImageBlockIndexMap();

	/**
	 * 获取图片块分布序号集合
	 * @return
	 */
	public List<Long> getImageBlockIndexList();
}
