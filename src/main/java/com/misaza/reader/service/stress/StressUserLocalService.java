/*
 * Lets the cloud pull run for a user alone by building StressLocalCloudService with a null book,
 * so only its pull method, which needs no book, is used.
 */
package com.misaza.reader.service.stress;

import com.misaza.reader.sdk.ResultListener;
import com.misaza.reader.sdk.Stress;

public class StressUserLocalService {

    private StressLocalCloudService stressLocalCloudService;
    public  StressUserLocalService(String userId) {
        stressLocalCloudService = new StressLocalCloudService(userId, null);
    }
    /**
     * 从服务器同步笔记后，从本地加载该类型的所有笔记
     */
    public void loadALLLocalStressFromCloud(Stress.StressType stressType, final ResultListener resultListener) {
        stressLocalCloudService.loadALLLocalStressFromCloud(stressType, resultListener);
    }
}
