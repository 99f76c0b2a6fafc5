/*
 * Gson-filled, read-only holder for one hot search word and where it leads.
 */
package com.obdelio.portrait.bean;

/**
 * @desc: 搜索热词，labelId 为 0 时是一级分类，否则是 parentId 分类下的标签
 */
public class SearchHot {
    private String title;
    /**
     * Zero when the reply has no labelId, which under the class rule makes the entry a top-level
     * class.
     */
    private int labelId;
    private int classifyId;
    private int parentId;
    private String parentName;

    public String getTitle() {
        return title;
    }

    public int getLabelId() {
        return labelId;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }
}
