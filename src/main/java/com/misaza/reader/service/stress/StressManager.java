package com.misaza.reader.service.stress;

import com.app.base.service.business.BusinessJsonResultListener;
import com.google.gson.JsonObject;
import com.misaza.reader.sdk.Stress;

import java.util.List;

/**
 * Note operations for one user and book. The local methods act on the database immediately, while
 * the cloud methods report through the listener.
 */
public interface StressManager {

    /**
     * 保存笔记到本地,标记为未同步
     *
     * @param stress
     */
    void saveStressToLocalDB(Stress stress) ;

    /**
     * 从人本地删除划线
     * @param stress
     */
    public void deleteStressFromLocalDB(Stress stress);

    /**
     * 检查是否有未提交到服务器的笔记
     *
     * @return
     */
    boolean hasUnUpload();

    /**
     * 载入本地未同步笔记
     *
     * @return
     */
    List<Stress> loadStressesUnUpload();

    /**
     * 从本地加载所有的笔记
     *
     * @return
     */
    List<Stress> loadALLLocalStresse() ;

    /**
     * 从本地加载某各书的笔记
     *
     * @return
     */
    List<Stress> loadStressesByStressType(Stress.StressType stressType) ;
    //  从本地删除
    void deleteStressByNumber(Stress stress) ;
    /**
     * 保存笔记具体信息
     *
     * @param stress
     */
    void saveOrUpdateStress(Stress stress);

    /**
     * 根据 开始位置寻找笔记
     *
     * @param startNumber
     * @return
     */
    Stress loadStressByNumber(long startNumber, Stress.StressType stresseType);

    /**
     * 将笔记提交到服务器
     *
     * @param stress
     * @param businessJsonResultListener
     */
    void saveStressToCloud(final Stress stress, BusinessJsonResultListener businessJsonResultListener);

    /**
     * 将划线多笔记提交到服务器
      * @param stresses
     * @param businessJsonResultListener
     */
    void saveStressesToCloud(final List<Stress> stresses, BusinessJsonResultListener businessJsonResultListener);

    /**
     * 从云端获得笔记
     * @param lastTimes
     * @param listener
     */
    public void loadStresses(long lastTimes, BusinessJsonResultListener listener);
    /**
     * json 转化为stress
     *
     * @param bookMarkJsonObject
     * @return
     */
    Stress makeStress(JsonObject bookMarkJsonObject);



}
