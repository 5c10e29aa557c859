/*
 * Declares what a reading view offers: redrawing, preparing the current and neighbouring pages,
 * shifting the current page, brightness access and the finger velocity at the last release.
 */
package com.misaza.reader.page;

import com.misaza.reader.service.page.PageIndexHandle;

public interface ReadAreaManager {
    //刷新当前view
    void refresh();

    //重新绘制当前页
    void repaint();

    //重新绘制前、后，当前页
    void repaintAll();

    //从某个一一页处开始显示当前页
    void preparePage(PageIndexHandle pageIndexHandle);

    //设置当前页
    void setCurrentPage(boolean forward);

    //准备纯图片的下一页
    void prepareNextPage();

    //准备纯图片为上一页
    void preparePreviousPage();

    int getScreenBrightness();

    void setScreenBrightness(int percent);


    //获取最后一次抬起手指时的x速率
    float getVelocityX();

    //获取最后一次抬起手指时的y速率
    float getVelocityY();
}
