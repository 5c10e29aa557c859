/*
 * Shrinks an image to fit the screen while keeping its aspect ratio, and never enlarges it.
 */
package com.misaza.reader.sdk;

import com.app.base.common.util.Size;

public class ImageSizeService {

	 public void getImageSize(int width, int height,int screenWidth,int screenHeight,Size result)
	    {
	        int w = width;
	        int h = height;

	        // The width is fitted first, then the height. For a 2000x1000 image on a 1000x400
	        // screen, the width ratio 2 gives 1000x500, then the height ratio 1.25 gives 800x400.
	        if (w > screenWidth) // 如果图片宽度大于屏幕宽度
	        {
	            // 获取图片宽度和屏幕宽度比率
	            float ratio = (float) w / screenWidth;
	            h = (int) (h / ratio);
	            w = screenWidth;
	        }
	        
	        if(h>screenHeight)// 如果图片高度 大于屏幕高度
	        {
	            // 获取图片高度和屏幕高度比率
	            float ratio = (float) h / screenHeight;
	            w = (int) (w / ratio);
	            h = screenHeight;
	        }
	        result.width=w;
	        result.height=h;
	    }

}
