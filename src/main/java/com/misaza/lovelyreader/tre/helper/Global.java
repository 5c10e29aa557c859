/*
 * Process-wide static state shared between screens: the signed-in user and account, invitation
 * reward sizes, the book and page being read, the current book's image lookup tables, and the
 * reader SDK instance. The values live only in memory and start as null or zero in each new
 * process.
 */
package com.misaza.lovelyreader.tre.helper;

import com.misaza.lovelyreader.tre.bean.UserBean;
import com.misaza.lovelyreader.tre.bean.UserInfoBean;
import com.misaza.reader.sdk.ReaderDynamicSDK;

import java.util.List;
import java.util.Map;

/**
 * 全局数据
 */
public class Global {
    /**
     * 调试环境（使用测试地址）
     */
    public static boolean DEBUG = false;

    /**
     * 当前登录用户，由 DBHelper.setUserBean 更新，主界面启动时从本地恢复
     */
    public static UserBean mCurrentUser;
    public static UserInfoBean mUserInfoBean;

    /**
     * 邀请赠送的空间（字节）
     */
    public static long defaultInvitationSize;
    public static long giveInvitationSize;

    /**
     * 正在阅读的书与页码
     */
    public static String mBookId;
    public static String mPageIndex;

    /**
     * 当前书的图片编号列表，以及图片编号到所在页的映射
     */
    public static List<Long> mImageBlockIndexList;
    public static Map<Long, Integer> mImageBlockIndexMap;
    public static ReaderDynamicSDK mReaderDynamicSDK;
}
