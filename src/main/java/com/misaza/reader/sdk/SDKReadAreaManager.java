/*
 * Contract for a reading area: preparing pages by index, next or previous, redrawing, switching
 * the current page and reporting fling velocity.
 */
package com.misaza.reader.sdk;

import com.misaza.reader.service.page.PageIndexHandle;

/**
 * 阅读区域管理器
 */
public interface SDKReadAreaManager {
	public void preparePage(PageIndexHandle pageIndex);
	public void prepareNextPage();
	public void preparePreviousPage();

	public void refresh();
	public void repaint();
	public void repaintAll();
	public void setCurrentPage(boolean forward);

    public float getVelocityX();
    public float getVelocityY();
}
