/*
 * Turns relative resource paths into full URLs by adding the static resourceUrlPre in front, and
 * leaves http and https URLs as they are.
 */
package com.java.common.service;

public class UrlService {
    /** 资源服务器路径 */
    public static String resourceUrlPre;

    /** 非http://或https://开头的路径拼接资源服务器前缀, 空路径返回"" */
    public String makeUrlByPre(String url) {
        if (url == null || "".equals(url.trim())) {
            url = "";
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                // If resourceUrlPre was never set, the result starts with "null", e.g.
                // "null/a.png".
                url = resourceUrlPre + url;
            }
        }
        return url;
    }
}
