package com.misaza.reader.sdk;

import android.graphics.Point;

/**
 * 获取页面Stress service
 */
public interface SDKPageStressService {
    /**
     * 获取stress起始点坐标
     */
    public Point getStressStartPoint(Stress stress);

    /**
     * 获取stress结束点坐标
     */
    public Point getStressEndPoint(Stress stress);
}
