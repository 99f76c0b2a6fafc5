/*
 * Room entity for one past search: the class it was made in, the words typed and a time value.
 */
package com.obdelio.portrait.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * @desc: 搜索历史，表 searchhistory
 */
@Entity(tableName = "searchhistory")
public class SearchHistory {
    /**
     * Left at 0 before insert, so Room lets SQLite assign the id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Because this is an int, its column is INTEGER NOT NULL and an unset value is stored as 0.
     * The String fields map to nullable TEXT columns.
     */
    private int classifyId;
    private String classifyName;
    private String searchKey;
    private long searchTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }
}
