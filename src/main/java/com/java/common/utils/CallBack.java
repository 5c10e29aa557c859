package com.java.common.utils;

/**
 * 回调
 */
public interface CallBack {

    /**
     * 回调
     */
    public void callBack();
}
