/*
 * Concrete Room database. It supplies the SQLite open helper that creates the two tables, the
 * invalidation tracker that watches them, a way to empty both, and the two DAO instances. Room
 * calls createOpenHelper and createInvalidationTracker while the database is being built. The
 * schema created here must match the Collection and SearchHistory fields that the DAO
 * implementations read and write. Each DAO is made on first request and then reused.
 */
package com.obdelio.portrait.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

import com.obdelio.portrait.db.dao.CollectionDao;
import com.obdelio.portrait.db.dao.CollectionDaoImpl;
import com.obdelio.portrait.db.dao.SearchHistoryDao;
import com.obdelio.portrait.db.dao.SearchHistoryDaoImpl;

/**
 * The implementation Room.databaseBuilder looks up by name (PortraitDatabase + "_Impl"). No
 * annotation processor runs in this build, so it is written by hand in the shape Room 1.1.1
 * generates.
 */
public class PortraitDatabase_Impl extends PortraitDatabase {
    private volatile CollectionDao _collectionDao;

    private volatile SearchHistoryDao _searchHistoryDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version given here must match the @Database version. RoomOpenHelper stores the
        // identity string in the file and refuses to open a file whose stored string differs.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `collection` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `time` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `searchhistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `classifyId` INTEGER NOT NULL, `classifyName` TEXT, `searchKey` TEXT, `searchTime` INTEGER NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Called when RoomOpenHelper rebuilds the schema from scratch; both tables are
                // dropped so createAllTables can make them fresh.
                _db.execSQL("DROP TABLE IF EXISTS `collection`");
                _db.execSQL("DROP TABLE IF EXISTS `searchhistory`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Records the open database and sets up the invalidation tracker on it, which must
                // happen before the tracker can report table changes.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Version 1 is the only version, so there is no migration to check.
            }
        }, "6d2f4b1c9a8e7f3d5c0b2a4e6f8d1c3b");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The table names must match the tables created in createAllTables.
        return new InvalidationTracker(this, "collection", "searchhistory");
    }

    @Override
    public void clearAllTables() {
        // Room throws here on the main thread unless main-thread queries were allowed on the
        // builder.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes run in one transaction, so either both tables are emptied or neither
            // is. If a statement throws, setTransactionSuccessful is skipped and endTransaction in
            // finally rolls back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `collection`");
            _db.execSQL("DELETE FROM `searchhistory`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public CollectionDao getCollectionDao() {
        // Double-checked lazy creation: the volatile field lets the fast path skip the lock, and
        // the second check inside the lock on this database stops two threads from making two
        // DAOs.
        if (_collectionDao != null) {
            return _collectionDao;
        } else {
            synchronized (this) {
                if (_collectionDao == null) {
                    _collectionDao = new CollectionDaoImpl(this);
                }
                return _collectionDao;
            }
        }
    }

    @Override
    public SearchHistoryDao getSearchHistoryDao() {
        if (_searchHistoryDao != null) {
            return _searchHistoryDao;
        } else {
            synchronized (this) {
                if (_searchHistoryDao == null) {
                    _searchHistoryDao = new SearchHistoryDaoImpl(this);
                }
                return _searchHistoryDao;
            }
        }
    }
}
