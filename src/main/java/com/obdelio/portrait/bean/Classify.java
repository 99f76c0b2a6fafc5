/*
 * Plain Serializable holder for one class entry, so it can be put in an Intent extra.
 */
package com.obdelio.portrait.bean;

import java.io.Serializable;

/**
 * @desc: 分类，labelId 不为 0 时打开分类页并选中该标签
 */
public class Classify implements Serializable {
    private int id;
    private String name;
    private int iconId;
    /**
     * Zero, the int default, when no label was set, which per the class rule opens the class
     * without choosing a label.
     */
    private int labelId;
    private String labelName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
