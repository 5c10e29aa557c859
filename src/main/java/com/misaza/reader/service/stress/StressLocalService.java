/*
 * Adds the stored userId to each call and passes it straight to StressDBService, so callers name
 * only the book and type. The argument order differs between StressDBService methods, and the
 * calls below follow each one.
 */
package com.misaza.reader.service.stress;

import android.content.Context;

import com.misaza.reader.sdk.Stress;

import java.util.List;

/**
 * 将笔记相关业务放在本地的地方
 */

public class StressLocalService {

    private StressDBService stressDBService;
    private String userId;

    public StressLocalService(String userId, Context context) {
        this.userId = userId;
        stressDBService = new StressDBService(context);
    }

    /**
     * 从本地加载所有的笔记
     * @return
     */
    public List<Stress> loadALLStresse(String bookId) {
        // The DB call takes userId first, then bookId.
        final List<Stress> stresses= stressDBService.loadALLStresses(userId, bookId);
        return stresses;
    }

    /**
     * 从本地加载保存的笔记
     * @return
     */
    public List<Stress> loadStresseNote(String bookId) {
        // This DB call takes bookId first, then userId, unlike loadALLStresses.
        final List<Stress> stresses= stressDBService.loadNote(bookId, userId);
        return stresses;
    }

    /**
     * 从本地加载某各书的笔记
     *
     * @return
     */
    public List<Stress> loadStressesByStressType(Stress.StressType stressType, String bookId) {
        List<Stress> stresses = stressDBService.loadStressesByStressType(stressType, bookId, userId);
        return  stresses;
    }

    public List<Stress> loadALLStressesByStressType(Stress.StressType stressType) {
        // A null bookId asks the DB layer for rows of this type across all of the user's books.
        List<Stress> stresses = stressDBService.loadStressesByStressType(stressType, null, userId);
        return  stresses;
    }

    /**
     * 根据 开始位置寻找笔记
     *
     * @param startNumber
     * @return
     */
    public Stress loadStressByNumber(long startNumber, Stress.StressType stresseType, String bookId) {
        Stress stress = stressDBService.loadStressByNumber(startNumber, stresseType, bookId, userId);
        return stress;
    }



    /**
     * 获取未同步笔记的数量
     *
     * @return
     */
    public int loadStressesNoneUploadCount(String bookId) {
        // Counts rows for this user and book only.
        int count = stressDBService.loadStressesNoneUploadCount( userId, bookId);
        return count;
    }


    /**
     * 载入未同步的笔记
     *
     * @return
     */
    public List<Stress> loadStressesNoneUpload(String bookId) {
        final List<Stress> stresses = stressDBService.loadStressesNoneUpload(userId, bookId);
        return stresses;
    }

    /**
     * 保存笔记相关信息到sqlite
     *
     * @param stress
     */
    public void saveOrUpdateStress(Stress stress) {
        // The userId is not added here; the Stress must already carry the fields the DB layer
        // needs.
        stressDBService.saveOrUpdateStress(stress);
    }

    //  从本地删除
    public void deleteStressByNumber(Stress stress) {
        stressDBService.deleteStressByNumber(stress);
    }

    /**
     * 更新笔记评论信息
     *
     * @param stress
     */
    public void updateStressComment(Stress stress) {
        stressDBService.updateStressComment(stress);
    }
}
