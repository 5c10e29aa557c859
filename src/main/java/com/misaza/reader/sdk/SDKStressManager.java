package com.misaza.reader.sdk;

import java.util.List;

/**
 * Keeps stresses in local storage. Lookups take a position number, as from Stress.getNumber(),
 * together with a StressType.
 */
public interface SDKStressManager {

    /**
     * 查找划线
     *
     * @param stressType  划线标签的类型
     * @return List<Stress>
     */
    public List<Stress> loadStressesByStressType(Stress.StressType stressType);

    /**
     * 查找划线
     * @param number
     * @param stressType
     * @return Stress
     */
    public Stress loadStressByNumber(long number, Stress.StressType stressType);


    /**
     * 保存或更新划线
     * @param stress
     */
    public void saveOrUpdateStress(Stress stress);


    /**
     * 保存划线
     *
     * @param stress 要保存的划线
     */
    public void saveStressToLocalDB(Stress stress);

    /**
     * 删除划线
     * @param stress
     */
    public void deleteStressFromLocalDB(Stress stress);

    /**
     * 删除划线列表
     * @param stressList
     */
    public void deleteStressFromLocalDB(List<Stress> stressList);


    /**
     * 加载笔记
     * @return
     */
    public List<Stress> loadNotes();


    /**
     * 是否有没有上传的记录
     * @return boolean
     */
    public boolean hasUnUpload();


}
