/*
 * Empty base type that every request parameter class extends.
 */
package com.misaza.lovelyreader.tre.bean.api;

public class BaseParam {
    // 公共类，所有想做请求参数的都请继承
}
