/*
 * Defines the string status codes sent back to clients and maps each code to a Chinese message.
 * The map is filled once, in the static block when the class loads, and after that it is only
 * read. getResult returns null for a string that has no entry.
 */
package com.java.common.service;

import java.util.HashMap;
import java.util.Map;

public class StatusService {

    /** 公共 */
    public final static String SUCCESS = "0";
    public final static String PARAMETER_NO_RECEIVED = "1";
    public final static String PARAMETER_FORMAT_ERROR = "2";
    public final static String PARAMETER_INVALID = "3";
    public final static String JSON_DATA_FORMAT_INVALID = "4";
    public final static String PARAMETER_READ_ERROR = "5";
    public static final String SERVER_ERROR = "21";
    public static final String SERVER_BUSY = "22";
    public static final String DATA_SOURCE_NO_SERVICE = "31";
    public static final String NO_CONFIG_DATA_SOURCE = "30";
    /**
     * Shown as a three-digit code, outside the one- and two-digit ranges used by the other groups.
     */
    public static final String OS_TYPE_NO_VALUE = "150";

    /** 查询 */
    public final static String NO_DATA = "61";
    public final static String LOAD_DATA_ERROR = "62";
    public final static String MAKE_JSON_ERROR = "71";

    /** 注册 */
    public final static String USERNAME_IS_NULL = "74";
    public final static String USERNAME_OR_PASSWORD_IS_NULL = "75";
    public final static String USERNAME_OR_PASSWORD_IS_WRONG = "76";
    /**
     * Shares "71" with MAKE_JSON_ERROR, so the two outcomes carry the same code.
     */
    public final static String USERNAME_EXIST = "71";
    public final static String USERNAME_NOT_EXIST = "79";
    public final static String REGISTER_EMAIL_IS_EXIST = "120";

    /** 常见详情 */
    public final static String UNABLE_RECOGNITION_OS_TYPE = "81";
    public final static String USER_NO_LOGIN = "77";
    public final static String USER_NO_REGISTER = "73";
    public final static String USER_TOKEN_INVALID = "72";
    public final static String USERNAME_OLD_PASSWORD_IS_WRONG = "78";
    public final static String PASSWORD_NOT_CONSISTENT = "70";

    /** 从服务器 同步 数据 */
    public final static String DATA_CLIENT_LATEST = "0";
    /**
     * DATA_CLIENT_LATEST has the same value as SUCCESS, and this constant the same value as
     * PARAMETER_NO_RECEIVED, so getResult gives those general messages for sync states.
     */
    public final static String DATA_CLIENT_NON_LATEST = "1";

    /** 忙碌状态 */
    public final static String PROFESSIONAL_BUSY = "91";

    /** 手机验证码的处理状态 */
    public final static String verificationCodeSendFail = "51";
    /**
     * Codes 51 to 55 cover sending, empty, expired and wrong verification codes and a missing
     * phone number.
     */
    public final static String verificationCodeIsNull = "52";
    public final static String verificationCodeExpired = "53";
    public final static String verificationCodeError = "54";
    public final static String CELLPHONENUMBER_IS_NULL = "55";

    /**
     * HashMap keeps the last put for a key, so verificationCodeSendFail, which is put twice, ends
     * up with the second message.
     */
    private static final Map<String, String> resultMap = new HashMap<String, String>();

    static {
        /** 公共 */
        resultMap.put(SUCCESS, "成功!!");
        resultMap.put(PARAMETER_NO_RECEIVED, "参数没有收到!!");
        resultMap.put(PARAMETER_FORMAT_ERROR, "参数格式出错!!!");
        resultMap.put(PARAMETER_INVALID, "无效的参数!!!");
        resultMap.put(PARAMETER_READ_ERROR, "读取参数时出错!!!");
        resultMap.put(SERVER_ERROR, "服务器端出错");
        resultMap.put(SERVER_BUSY, "服务器忙,请稍候...");
        resultMap.put(OS_TYPE_NO_VALUE, "需要指定操作系统类型!!");

        /** 数据源 */
        resultMap.put(NO_CONFIG_DATA_SOURCE, "没有配置数据源!!");
        resultMap.put(DATA_SOURCE_NO_SERVICE, "数据源没有对应的服务!!");

        /** 查询数据 */
        resultMap.put(verificationCodeSendFail, "验证码发送失败!!");
        resultMap.put(NO_DATA, "没有数据!!");
        resultMap.put(LOAD_DATA_ERROR, "加载数据出错!!");
        resultMap.put(MAKE_JSON_ERROR, "生成json数据时出错!!");

        /** 登陆 */
        resultMap.put(USERNAME_IS_NULL, "您的用户名是空!!!");
        resultMap.put(USERNAME_OR_PASSWORD_IS_NULL, "您的用户名或密码是空,请填写!!!");
        // Written after MAKE_JSON_ERROR's entry under the same key "71", so this message replaces
        // that one.
        resultMap.put(USERNAME_EXIST, "您的用户名已经存在, 请更换!!!");
        resultMap.put(USERNAME_NOT_EXIST, "用户不存在!");
        resultMap.put(REGISTER_EMAIL_IS_EXIST, "这个邮箱已经注册过了!!");

        /** 忙碌状态 */
        resultMap.put(PROFESSIONAL_BUSY, "专家处于忙线中，请稍后重试!!!");

        /** 用户常见详情 */
        resultMap.put(USER_NO_REGISTER, "您还没有注册, 请注册!!!");
        resultMap.put(USER_TOKEN_INVALID, "Token 无效!!!");
        resultMap.put(USER_NO_LOGIN, "用户没有登录!");
        resultMap.put(USERNAME_OLD_PASSWORD_IS_WRONG, "老密码不正确!");
        resultMap.put(PASSWORD_NOT_CONSISTENT, "两次密码输入的不一致!");
        resultMap.put(USERNAME_OR_PASSWORD_IS_WRONG, "用户名或密码不正确!");

        /** 验证码处理 */
        resultMap.put(verificationCodeSendFail, "验证码发送失败，请重试!!!");
        resultMap.put(verificationCodeIsNull, "验证码不能为空，请重试!!!");
        resultMap.put(verificationCodeExpired, "验证码已经过期，请重试!!!");
        resultMap.put(verificationCodeError, "验证码错误，请重试!!!");
        resultMap.put(CELLPHONENUMBER_IS_NULL, "手机号不能为空，请重试!!!");

        /** 通用的 */
        resultMap.put(UNABLE_RECOGNITION_OS_TYPE, "无法识别的操作系统类型!!!");
        resultMap.put(JSON_DATA_FORMAT_INVALID, "Json数据的格式不合法!!!");

    }

    /**
     * An unknown code such as "999" gives null; "71" gives the username-exists message.
     */
    public String getResult(String status) {
        return resultMap.get(status);
    }

}
