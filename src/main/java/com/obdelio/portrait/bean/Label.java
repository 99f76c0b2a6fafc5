/*
 * Gson-filled, Serializable label with its id, name and owning class id; only the name can be
 * changed afterwards.
 */
package com.obdelio.portrait.bean;

import java.io.Serializable;

/**
 * @desc: 标签
 */
public class Label implements Serializable {
    private int id;
    private String name;
    private int classifyId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClassifyId() {
        return classifyId;
    }
}
