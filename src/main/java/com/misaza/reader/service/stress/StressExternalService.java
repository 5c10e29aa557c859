/*
 * Declares the operations that other code calls on Stress objects. These cover lookup by id or by
 * a BookStressQuery, and saving and deleting in the local database, in memory and across all
 * pages, and in the cloud. They also cover bookmark handling, a comment cache keyed by content
 * text, and an upload of pending items whose result goes to a ResultListener.
 */
package com.misaza.reader.service.stress;

import com.misaza.reader.sdk.BookStressQuery;
import com.misaza.reader.sdk.ResultListener;
import com.misaza.reader.sdk.Stress;

import java.util.List;
import java.util.Map;

/**
 * 对外暴露的增删改查服务接口。
 */
public interface StressExternalService {

    /**
     * 通过 stressId 读取一条数据
     */
    public Stress loadStress(long stressId);

    /**
     * 按查询条件读取本地数据。
     */
    public List<Stress> loadLocalStressesByStressType(BookStressQuery query);

    /**
     * 保存一条数据
     */
    public void saveStressToLocalDB(Stress stress);

    /**
     * 添加书签。
     */
    Stress addBookMark();

    /**
     * 直接从内存删除书签，若存在
     */
    List<Stress> deleteBookMarkFromMemeory();

    List<Stress> getBookMarkList();

    /**
     * Takes no page argument, so which page is current has to come from the implementing object's
     * own state.
     */
    boolean isExistBookMarkFromCurrentPage();

    public void loadLocalStresses();


    /**
     * 添加到内存及所有页面
     */
    TextStress addStressToMemoryAndAllPage(Stress stress);

    public void saveStressCache(String content, String comment);

    public String getStressCache(String content);

    /**
     * 从本地数据库删除
     */
    public void deleteStressFromLocalDB(Stress stress);

    /**
     * 直接从本地集合里删掉
     */
    public void deleteStressFromMemoryAndAllPage(Stress stress);

    /**
     * 直接从云端删除。
     */
    public Long deleteStressFromCloud(Stress stress);

    /**
     * 直接上传到远程，服务器端自行保存
     */
    public void saveStressToCloud(Stress stress);

    /**
     * 直接上传到远程，服务器端自行保存
     */
    public void saveStressesToCloud(List<Stress> stresses);

    /**
     * 从云端批量删除
     */
    public void deleteStressesFromCloud(List<Stress> stresses);

    /**
     * 是否有没有上传的
     */
    public boolean hasUnUpload();

    public Map<Integer, List<Stress>> getCatalogIdToTextStressesMap();

    /**
     * 上传所有未上传的
     */
    public void uploadNoneUpLoadStressToCloud(ResultListener resultListener);

}
