/*
 * Wraps a per-user local stress service, built once from the user id in the constructor, and turns
 * its untyped result callbacks into a typed list callback for one stress type.
 */
package com.misaza.reader.sdk;

import com.misaza.reader.service.stress.StressUserLocalService;

import java.util.List;

public class SDKStressService {

    private StressUserLocalService stressUserLocalService;

    public SDKStressService(String userId) {
        stressUserLocalService = new StressUserLocalService(userId);
    }

    /**
     * 根据类型加载划线
     * @param stressType StressType
     * @param callBack 加载完毕回调
     */
    public void loadStressByType(Stress.StressType stressType, StressLoadCallBack callBack) {
        // Both outcomes arrive as Object and are cast unchecked to a List of Stress. A null
        // callBack just drops the result, and a result that is not a list would raise
        // ClassCastException inside the listener.
        stressUserLocalService.loadALLLocalStressFromCloud(stressType, new ResultListener() {
            @Override
            public void onSuccess(Object object) {
                if (null != callBack) {
                    @SuppressWarnings("unchecked")
                    List<Stress> stressList = (List<Stress>) object;
                    callBack.onLoadSuccess(stressList);
                }
            }

            @Override
            public void onFail(Object object) {
                if (null != callBack) {
                    @SuppressWarnings("unchecked")
                    List<Stress> stressList = (List<Stress>) object;
                    callBack.onFail(stressList);
                }
            }
        });
    }

    /**
     * 加载划线接口
     */
    public interface StressLoadCallBack{
        public void onLoadSuccess(List<Stress> stressList);

        public void onFail(List<Stress> stressList);
    }
}
