/*
 * Holds three page positions (left, right and right end) as block and page index pairs. Setters
 * copy the two fields into handles owned here, so callers may reuse their own handle. Getters
 * return those owned handles, so changing one changes this service's state.
 */
package com.misaza.reader.service.page;

public final  class PageIndexService {
	/**
	 * One shared instance holding -1,-1, which marks no page.
	 */
	public static final PageIndexHandle NonePageIndex = new PageIndexHandle(-1, -1);
	private PageIndexHandle pageIndexLeft;
	private PageIndexHandle pageIndexRight;
	private PageIndexHandle pageIndexRightEnd;
	
	public PageIndexService() {
		super();
		pageIndexLeft = new PageIndexHandle(0, 0);
		pageIndexRight = new PageIndexHandle(0, 0);
		pageIndexRightEnd = new PageIndexHandle(0, 0);
	}

	public void setPageIndexLeft(PageIndexHandle pageIndex){
		pageIndexLeft.blockIndex = pageIndex.blockIndex;
		pageIndexLeft.pageIndex = pageIndex.pageIndex;
	}
	
	public void setPageIndexRight(PageIndexHandle pageIndex){
		pageIndexRight.blockIndex = pageIndex.blockIndex;
		pageIndexRight.pageIndex = pageIndex.pageIndex;
	}
	
	public void setPageIndexRightEnd(PageIndexHandle pageIndex){
		pageIndexRightEnd.blockIndex = pageIndex.blockIndex;
		pageIndexRightEnd.pageIndex = pageIndex.pageIndex;
	}
	
	public PageIndexHandle getPageIndexLeft(){
		return pageIndexLeft;
	}
	
	public PageIndexHandle getPageIndexRight(){
		return pageIndexRight;
	}
	
	public PageIndexHandle getPageIndexRightEnd(){
		return pageIndexRightEnd;
	}

	
}
