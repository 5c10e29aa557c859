/*
 * One recommendation entry on the discover page: a fixed title plus a read flag that setRead can
 * change later.
 */
package com.misaza.lovelyreader.tre.bean;

/**
 * 发现页的推荐条目
 */
public class RecommendBean {
    private String title;
    private boolean read;

    public RecommendBean(String title, boolean read) {
        this.title = title;
        this.read = read;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
