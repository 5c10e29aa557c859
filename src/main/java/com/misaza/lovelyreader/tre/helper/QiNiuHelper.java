/*
 * Lazily builds one shared Qiniu UploadManager on the first call and returns that same instance
 * afterwards. Files above 1 MB are sent in 512 KB chunks, so a 3 MB file goes up as six pieces.
 */
package com.misaza.lovelyreader.tre.helper;

import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

/**
 * 七牛帮助类
 */
public class QiNiuHelper {

    private static UploadManager mUploadManager = null;

    public static UploadManager getUploadManager() {
        if (mUploadManager == null) { // 单例模式
            Configuration config = new Configuration.Builder()
                    .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                    .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                    .connectTimeout(10)           // 链接超时
                    .zone(Zone.zone1)             // 设置区域
                    .build();
            mUploadManager = new UploadManager(config);
        }
        return mUploadManager;
    }
}
