/*
 * Builds every server address by appending a fixed path to one base, so a single setting can point
 * the whole app at another server.
 */
package com.misaza.lovelyreader.tre.helper;

/**
 * Addresses of the app's server. The base is the setting reader.api, by default the server's own
 * address.
 */
public class UrlConfig {

    /**
     * Read once when the class loads, so setting reader.api later changes nothing. The base should
     * not end with a slash, because every path starts with one and a trailing slash would put //
     * into every address.
     */
    public static final String BASE_URL = System.getProperty("reader.api", "https://reader.example");

    /** 临时token */
    public static final String apiTempToken = BASE_URL + "/api/token/temp";

    /** 短信 */
    public static final String apiSmsSendrigstersms = BASE_URL + "/api/sms/sendRegisterSms";
    public static final String apiSmsSendbindsms = BASE_URL + "/api/sms/sendBindSms";

    /** 用户 */
    public static final String apiUserLogin = BASE_URL + "/api/user/login";
    /**
     * Each address is the base followed by its path; with reader.api set to B, this one is
     * B/api/user/register.
     */
    public static final String apiUserRegister = BASE_URL + "/api/user/register";
    public static final String apiResetPsw = BASE_URL + "/api/user/resetPsw";
    public static final String apiBindPhone = BASE_URL + "/api/user/bindPhone";
    public static final String wxFinishRegister = BASE_URL + "/api/user/wxFinishRegister";
    public static final String apiUserLogout = BASE_URL + "/api/user/logout";
    public static final String apiUserInfo = BASE_URL + "/api/user/info";
    public static final String apiUserDailyClick = BASE_URL + "/api/user/dailyClick";
    public static final String apiUserGetUsersByInviCode = BASE_URL + "/api/user/getUsersByInviCode";

    /** 会员与支付 */
    public static final String apiMemberList = BASE_URL + "/api/member/list";
    public static final String apiOrderPay = BASE_URL + "/api/order/pay";

    /** 阅读记录 */
    public static final String apiBookSaveLatestReadBook = BASE_URL + "/api/book/saveLatestReadBook";
    public static final String apiBookGetReadBookRecords = BASE_URL + "/api/book/getReadBookRecords";
    public static final String apiBookSavePageIndex = BASE_URL + "/api/book/savePageIndex";
    public static final String apiBookGetPageIndex = BASE_URL + "/api/book/getPageIndex";

    /** 生词本默认单词的发音 */
    public static final String CHINA_TRANSLATE_DEFAULT = BASE_URL + "/sound/China.mp3";
    /**
     * The sound files sit under /sound on the same base, outside the /api paths used by the calls.
     */
    public static final String AMERICA_TRANSLATE_DEFAULT = BASE_URL + "/sound/America.mp3";
    public static final String JAPAN_TRANSLATE_DEFAULT = BASE_URL + "/sound/Japan.mp3";
    public static final String RUSSIA_TRANSLATE_DEFAULT = BASE_URL + "/sound/Russia.mp3";
}
