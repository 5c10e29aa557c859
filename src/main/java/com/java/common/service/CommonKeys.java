/*
 * Holds the string keys that name fields in request and response data. The groups cover the status
 * and message envelope, credentials and account fields, client sync and OS type, upgrade info, and
 * fields for messages, comments, addresses and payment.
 */
package com.java.common.service;

public final class CommonKeys {
    public static final String STATUS = "status";
    public static final String MESSAGE = "message";
    public static final String RESOURCE = "resource";

    public static final String TOKEN = "token";
    public static final String RESOURCE_ID = "resourceId";
    public static final String PASSWORD = "password";
    public static final String OLD_PASSWORD = "oldPassword";
    public static final String RE_PASSWORD = "rePassword";
    public static final String URL = "url";
    public static final String CATEGORY_ID = "categoryId";

    public static final String ID = "id";
    public static final String USER_ID = "userId";
    public static final String USERNAME = "userName";
    public static final String USERNAME_STATE = "userNameState";
    public static final String APPID = "appId";

    public static final String CELL_PHONE = "cellPhone";
    public static final String EMAIL = "email";
    public static final String IDENTIFICATION = "identification";
    public static final String VERIFICATION_CODE = "verificationCode";
    /**
     * The value's word order differs from the constant name, so refer to the field through the
     * constant rather than by retyping the name.
     */
    public static final String CLIENT_DATA__STATUS = "dataClientStatus";
    public static final String LAST_UPDATE_TIMES = "lastUpdateTimes";

    /**
     * Has the same text as OSType.OSTypeKey, so either constant names the same field.
     */
    public static final String OS_TYPE = "osType";

    // upgrade 升级
    public static final String CLIENT_LASTEST_VERSION_IN_SERVER = "ClientLastestVersionInServer";
    /**
     * Unlike the other constants, this name is lower camel case; its value equals its name.
     */
    public static final String upGradeInfo = "upGradeInfo";

    // user specific message
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String HANDLE_TYPE = "handleType";
    public static final String PARENT_ID = "parentId";
    public static final String INTRODUCE = "introduce";
    public static final String GUIDE = "guide";

    // comment message
    public static final String COMMENT_CONTENT = "commentContent";

    // address message
    public static final String ADDRESS_ID = "addressId";

    // pay message
    public static final String SUM_OF_MONEY = "sumOfMoney";

}
