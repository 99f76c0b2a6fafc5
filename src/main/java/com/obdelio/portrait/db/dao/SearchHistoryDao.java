/*
 * Declares the search history queries: list all entries newest first, insert, delete one by id or
 * all, and rewrite the key and time of entries found by their old time. SearchHistoryDaoImpl
 * implements them.
 */
package com.obdelio.portrait.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.obdelio.portrait.bean.SearchHistory;

import java.util.List;

/**
 * @desc: 数据库Dao接口类
 */
@Dao
public interface SearchHistoryDao {
    //查询所有的搜索历史
    @Query("SELECT * FROM searchhistory order by searchTime desc")
    List<SearchHistory> findAll();

    //添加到历史
    @Insert
    void insert(SearchHistory... searchHistories);

    //根据id移除到历史
    @Query("DELETE FROM searchhistory where id= :id")
    void deleteById(int id);

    //修改搜索关键字
    @Query("UPDATE searchhistory set searchKey= :searchKey,searchTime= :searchTime where searchTime= :oldTime")
    void updateSearchHistory(String searchKey, long oldTime, long searchTime);

    /**
     * Clears the whole history in one statement.
     */
    @Query("DELETE FROM searchhistory")
    void deleteAll();
}
