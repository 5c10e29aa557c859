/*
 * Declares the operations of a page manager: access to the previous, current and next pages with
 * their index services and bitmaps, shifting between them, preparing and refreshing pages,
 * page-number and typeface settings, and reading the current position. It is an interface only, so
 * all behaviour comes from implementations.
 */
package com.misaza.reader.service.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.misaza.reader.sdk.BitmapPage;
import com.misaza.reader.sdk.PageNum;

public interface PageManager {
	public void setPageNum(PageNum pageNum);
	
	public PageNum getPageNum() ;

	public void setTypeface(Typeface typeface) ;
	
	public Page getCurrentPage() ;
	
	public Page getPreviousPage() ;
	
	public Page getNextPage() ;
	
	public PageIndexService getCurrentPageIndexService();
	
	public PageIndexService getPreviousPageIndexService();
	
	public PageIndexService getNextPageIndexService();
	
	public void shift(boolean isForward);
	
	public void preparePreviousPage();
	
	public void prepareNextPage();
	
	public void prepareCurrentPage(PageIndexHandle pageIndexHandle);	
	
	public void prepareAllPage(PageIndexHandle pageIndexHandle);
	
	public void repaintPage();
	
	public void refreshPage();
	
	public void refreshCurrentPage();
	
	public void refreshNextPage();
	
	public void refreshPrefixPage();
	
	public BitmapPage getCurrentBitmapPage();
	
	public BitmapPage getPreviousBitmapPage();
	
	public BitmapPage getNextBitmapPage();
	
	public boolean isPageEnd(boolean isPre);
	
	/**
	 * Both loaders take a starting handle and the index service to fill, and report their outcome
	 * as a boolean.
	 */
	public boolean loadForwardPageIndexInfo(PageIndexHandle pageIndexHandle,PageIndexService pageIndexService);
	
	public boolean loadBackwardPageIndexInfo(PageIndexHandle pageIndexHandle,PageIndexService pageIndexService);
	
	public void drawBitmap(Canvas canvas,int x,int y,Bitmap bitmap, Paint paint);
	
	public long getCurrentReadPosition() ;
	
}
