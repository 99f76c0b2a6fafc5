/*
 * Room entity for one collected picture, stored as a row of the collection table.
 */
package com.obdelio.portrait.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * @desc: 收藏的图片，表 collection
 */
@Entity(tableName = "collection")
public class Collection {
    /**
     * Left at 0 before insert, so Room treats the id as unset and SQLite assigns the next one.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String url;
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
