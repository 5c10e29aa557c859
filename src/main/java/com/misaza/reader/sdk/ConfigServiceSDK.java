package com.misaza.reader.sdk;

/**
 * Reader layout settings: text size in pixels (from 1), line spacing, page margins, read-area and
 * screen size, and the current typeface file path.
 */
public interface ConfigServiceSDK {

    /**
     * @return 获取当前文字大小(Pixel)
     */
    int getTextSize();

    /**
     * 设置文字大小(1-MAX)
     *
     * @param textSize
     */
    void setTextSize(int textSize);

    /**
     *
     * @return 获取页面上下边距
     */
    int getUpDownSpace();

    /**
     * @return 获取页面左右边距
     */
    int getLeftRigthSpace();

    /**
     * @return 获取阅读区域宽
     */
    int getReadAreaWidth();

    /**
     *
     * @return 获取阅读区域高
     */
    int getReadAreaHeight();

    /**
     * @return 获取屏幕宽
     */
    int getScreenWidth();

    /**
     *
     * @return 获取屏幕高
     */
    int getScreenHeight();

    /**
     * @return 获取当前文字行距
     */
    int getLineSpace();

    /**
     * @param lineSpace
     *            设置文字行距
     */
    void setLineSpace(int lineSpace);

    /**
     *  设置当前字体
     * @param typefacePath
     */
    void setCurrentTypefacePath(String typefacePath);

    /**
     *
     * @return 获取当前字体
     */
    String getCurrentTypefacePath();

}
