package com.misaza.lovelyreader.tre.bean.api;

/**
 * 请求参数: one text value, e.g. the invitation code or the book id.
 */
public class CommonParam extends BaseParam {

    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
