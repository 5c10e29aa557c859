package com.misaza.reader.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.misaza.reader.service.text.struct.entity.Position;

public interface SDKPageManager {

	/**
	 * 上个页面数据(所有分页信息)
	 * 
	 * @return
	 */
	public BitmapPage getPreviousBitmapPage();

	/**
	 * 当前页面数据(分页信息)
	 * 
	 * @return
	 */
	public BitmapPage getCurrentBitmapPage();


	/**
	 * 根据翻页方向，指定Position指定页是不是最前最后页 如果couldBeEnd属性没被设置，传入true，False可获取相同结果<br/>
	 *
	 * <br/>
	 * 
	 * @param isForward
	 *            true: 向前翻页 <br/>
	 *            false: 向后翻页
	 * @return
	 */
	public boolean isPageEnd(boolean isForward);


	/**
	 * Tells whether the given position falls on the page currently shown.
	 */
	public boolean isInCurrentPage(Position pos);

	/**
	 * 下个页面数据(所有分页信息)
	 * 
	 * @return
	 */
	public BitmapPage getNextBitmapPage();

	/**
	 * 画笔绘制(可自定义绘制方式)
	 * 
	 * @param bmapSrc
	 *            分页数据
	 * @param paint
	 */
	public void drawBitmap(Canvas canvas,int left,int top,Bitmap bmapSrc,Paint paint);

	/**
	 * 预处理上一页
	 */
	public void preparePreviousPage();

	/**
	 * 预处理下一页
	 */
	public void prepareNextPage();

	/**
	 * 获得单页 还是双页
	 * @return
	 */

	public PageNum getPageNum();

	/**
	 * Sets whether page text is rendered as Traditional Chinese.
	 */
	void setTraditionalChinese(boolean isTraditionalChinese);

}
