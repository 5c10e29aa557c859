package com.misaza.reader.sdk;

import com.google.gson.JsonObject;
import com.misaza.reader.service.stress.TextStress;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds stresses in memory, and getCatalogIdToTextStressesMap groups them by Stress.catalogId.
 * findStress adds its matches to the caller's list instead of returning a new one, using the same
 * long positions as Stress.getNumber(). Methods named MemoryAndAllPage, MemoryAndCurrentPage and
 * MemoryCurrentPage also update the shown pages, while plain addStressToMemory touches memory
 * only.
 */
public interface SDKStressMemoryManager {

    /**
     * 页文本加载/滚动时，加载当前页标划
     * @param start 开始位子
     * @param end 结束位子
     * @param textStresses 划线区域
     */
    public void findStress(long start, long end, LinkedList<AbstractTextStressBase> textStresses);

    /**
     * 加入当前划线
     * @param stress Stress
     * @return AbstractTextStressBase
     */
    public AbstractTextStressBase addStressToCurrentPage(Stress stress);

    /**
     * 更新章节索引
     */
    public void updateStressCatalogId();

    /**
     * 删除划线
     * @param stress 划线
     */
    public void deleteStressFromMemoryAndAllPage(Stress stress);

    /**
     * 加入划线
     * @param stress 划线
     */
    public void addStressToMemoryAndAllPage(Stress stress);

    /**
     * 从缓存或本地加载划线
     * @param number number
     * @param stressType StressType
     * @return last Stress
     */
    public Stress loadStress(long number, Stress.StressType stressType);

    /**
     * 已经加载划线
     * @return Map<Integer, List<Stress>>
     */
    public Map<Integer, List<Stress>> getCatalogIdToTextStressesMap();

    /**
     * 加载本地划线
     * @param number number
     * @param stressType StressType
     * @return Stress
     */
    public Stress loadStressByNumber(long number, Stress.StressType stressType);

    /**
     * 去除划线
     * @param number number
     * @param stressType StressType
     */
    public void deleteStressFromMemory(long number, Stress.StressType stressType);

    /**
     * 添加划线
     * @param stress Stress
     */
    public void addStressToMemory(Stress stress);


    /**
     * 添加划线列表
     * @param stressList List<Stress>
     */
    public void addStressToMemory(List<Stress> stressList);

    /**
     * Updates memory and the current page only, while addStressToMemoryAndAllPage updates every
     * page.
     */
    public void addStressToMemoryAndCurrentPage(Stress stress);

    /**
     * 加载文本里可以显示的标划
     * @param number number
     * @param stressType StressType
     * @return TextStress
     */
    public TextStress loadTextStress(long number, Stress.StressType stressType);


    /**
     * 去除划线
     * @param stress Stress
     */
    public void deleteStressFromMemoryCurrentPage(Stress stress);


    /**
     * 加载划线列表
     * @return List<Stress>
     */
    public List<Stress> loadLocalStresses();

    /**
     * 初始化划线
     * @param stressList List<Stress>
     */
    public void initStresses(List<Stress> stressList);

    /**
     * 云端同步数据完成
     * @param data JsonObject
     */
    public void cloudStressDataLoadFinish(JsonObject data);

    /**
     * 从云端加载本地书籍标划
     * @param resultListener ResultListener
     */
    public void loadCloudStress(ResultListener resultListener);

    /**
     * 获取书签列表
     * @return List<Stress>
     */
    public List<Stress> getBookMarkList();

    /**
     * 从书签列表删除书签
     * @param stressList List<Stress>
     */
    public void deleteBookMarkFromBookMarkList(List<Stress> stressList);

    /**
     * 加入书签
     * @param stress stress
     */
    public void addBookMarkToBookMarkList(Stress stress);

    /**
     * 排序书签列表
     */
    public void sortBookMarkList();

    /**
     * 创建书签
     * @return Stress
     */
    public Stress makeBookMark();

    /**
     * 当前页是否有书签
     * @return boolean
     */
    public boolean isExistBookMarkFromCurrentPage();

    /**
     * 加载即将标为删除的书签
     * @return List<Stress>
     */
    public List<Stress> loadWillDeleteBookMarkFromCurrentPagge();

    /**
     * 清除划线
     */
    public void clearStress();

    /**
     * The cloud calls return void and report their outcome only through resultListener.
     */
    public void saveStressToCloud(Stress stress, ResultListener resultListener);
    public void deleteStressFromCloud(Stress stress, ResultListener resultListener);
    public void deleteStressesFromCloud(List<Stress> stresses, ResultListener resultListener);
    public void saveStressesToCloud(List<Stress> stresses, ResultListener resultListener);


    /**
     * 上传没有上传的标划到云端
     * @param resultListener ResultListener
     */
    public void uploadNoneUpLoadStressToCloud(ResultListener resultListener);

}
