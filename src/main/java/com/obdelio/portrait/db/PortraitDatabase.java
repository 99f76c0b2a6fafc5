/*
 * Room database declaration for the collection and search history tables, with one lazily built
 * instance per process. Callers get it through getInstance and reach rows through the two DAO
 * getters, which Room's implementation class provides.
 */
package com.obdelio.portrait.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.obdelio.portrait.bean.Collection;
import com.obdelio.portrait.bean.SearchHistory;
import com.obdelio.portrait.db.dao.CollectionDao;
import com.obdelio.portrait.db.dao.SearchHistoryDao;

/**
 * @desc: 数据库，保存收藏和搜索历史
 */
@Database(entities = {Collection.class, SearchHistory.class}, version = 1, exportSchema = false)
public abstract class PortraitDatabase extends RoomDatabase {
    // Volatile so that the double-checked locking in getInstance never lets another thread see a
    // half-built instance.
    private static volatile PortraitDatabase instance;

    /**
     * One database per process, kept in the file portrait.db.
     */
    public static PortraitDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PortraitDatabase.class) {
                if (instance == null) {
                    // Uses the application context so the singleton does not keep an Activity
                    // alive. Only the first caller's context is ever used.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            PortraitDatabase.class, "portrait.db").build();
                }
            }
        }
        return instance;
    }

    public abstract CollectionDao getCollectionDao();

    public abstract SearchHistoryDao getSearchHistoryDao();
}
