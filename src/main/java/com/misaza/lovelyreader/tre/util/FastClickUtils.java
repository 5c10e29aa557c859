package com.misaza.lovelyreader.tre.util;

/**
 * 防止重复点击：两次点击间隔不足 MIN_CLICK_DELAY_TIME 毫秒视为连点
 */
public class FastClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;

    /**
     * Only accepted clicks move lastClickTime, so clicks at 0, 600 and 1100 ms return false, true
     * and false.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        boolean fast = time - lastClickTime < MIN_CLICK_DELAY_TIME;
        if (!fast) {
            lastClickTime = time;
        }
        return fast;
    }
}
