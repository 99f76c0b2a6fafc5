/*
 * Declares the queries on the collection table: list every entry newest first, look one up by url,
 * insert, and delete by url or all at once. CollectionDaoImpl implements each query.
 */
package com.obdelio.portrait.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.obdelio.portrait.bean.Collection;

import java.util.List;

/**
 * @desc: 数据库Dao接口类
 */
@Dao
public interface CollectionDao {
    //查询所有的收藏
    @Query("SELECT * FROM collection order by time desc")
    List<Collection> findAll();

    //根据url查询是否和收藏
    @Query("SELECT * FROM collection where url= :url")
    Collection findByUrl(String url);

    //添加到收藏
    @Insert
    void insert(Collection... collections);

    //删除收藏
    @Query("DELETE FROM collection where url= :url")
    void deleteByUrl(String url);

    /**
     * Removes every row and leaves an empty table.
     */
    @Query("DELETE FROM collection")
    void deleteAll();
}
