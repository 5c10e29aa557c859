package com.misaza.lovelyreader.tre.helper;

import android.os.Environment;

import java.io.File;

/**
 * 本地目录
 */
public class Configs {
    /**
     * 保存图片的目录（以分隔符结尾，后面直接接文件名）
     */
    public static final String DIR_SDCARD_PROJECT_PICTURE = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "LovelyReader" + File.separator + "picture" + File.separator;
}
