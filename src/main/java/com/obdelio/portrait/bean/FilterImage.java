/*
 * Plain holder pairing a filter type with its display name for a filter list.
 */
package com.obdelio.portrait.bean;

/**
 * @desc: 滤镜项，filterType 为 FilterHelper 的滤镜序号
 */
public class FilterImage {
    /**
     * The same number createFilter switches on; values outside 0 to 14 give the unchanged filter.
     */
    private int filterType;
    private String name;

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
