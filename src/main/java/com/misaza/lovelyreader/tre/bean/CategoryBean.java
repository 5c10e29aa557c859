/*
 * Node of a two-level category tree: a parent category keeps its sub-categories in childList, and
 * selected and expand hold the list's selection and open state for each node.
 */
package com.misaza.lovelyreader.tre.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架分类：level 13 默认，14 喜欢，21 文件夹，22 子文件夹，其它为最近阅读；type 0 父分类，1 子分类
 */
public class CategoryBean {
    /**
     * 默认分类的 id，也是一级分类的 parentId
     */
    public static final String CATEGORY_DEFAULT_ID = "-1";

    private String categoryId;
    private String parentId;
    private String categoryName;
    private int level;
    private int type;
    private boolean selected;
    private boolean expand;
    /**
     * Starts empty, so getChildList is non-null until setChildList replaces the list.
     */
    private List<CategoryBean> childList = new ArrayList<>();

    public String getCategoryId() {
        return categoryId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<CategoryBean> getChildList() {
        return childList;
    }

    public void setChildList(List<CategoryBean> childList) {
        // Stores the given list itself, so later changes the caller makes to it show up here.
        this.childList = childList;
    }
}
