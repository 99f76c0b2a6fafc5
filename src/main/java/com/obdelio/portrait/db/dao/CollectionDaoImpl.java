/*
 * Implements CollectionDao against a RoomDatabase by binding SQL parameters by hand and mapping
 * cursor rows to Collection objects. The constructor builds one insertion adapter and two shared
 * delete statements, which the write methods reuse. Each write runs in its own transaction, and
 * each shared statement is acquired before that transaction and released after it ends. Each read
 * acquires a pooled RoomSQLiteQuery, runs it, and copies the id, url and time columns into new
 * Collection objects. It then closes the cursor and releases the query in finally, whether the
 * read succeeded or failed.
 */
package com.obdelio.portrait.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.obdelio.portrait.bean.Collection;

import java.util.ArrayList;
import java.util.List;

public class CollectionDaoImpl implements CollectionDao {
    private final RoomDatabase __db;

    /**
     * Writes Collection rows for insert(); its query and bind() fix the column order as id, url,
     * time.
     */
    private final EntityInsertionAdapter __insertionAdapterOfCollection;

    /**
     * Reusable compiled statements for the two deletes: acquire() hands one out and release()
     * returns it.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByUrl;

    public CollectionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCollection = new EntityInsertionAdapter<Collection>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so objects whose id is 0 insert no
                // explicit key. OR ABORT makes a constraint conflict fail the statement with an
                // exception.
                return "INSERT OR ABORT INTO `Collection`(`id`,`url`,`time`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Collection value) {
                // Parameter positions follow the column list: 1 is id, 2 is url, 3 is time. A null
                // url is bound as SQL NULL rather than passed to bindString.
                stmt.bindLong(1, value.getId());
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                stmt.bindLong(3, value.getTime());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM collection";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByUrl = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM collection where url= ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(Collection... collections) {
        // setTransactionSuccessful() is reached only when every row was inserted without throwing.
        // endTransaction() in finally runs either way.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCollection.insert(collections);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // There are no parameters to bind. The statement deletes every row, and the row count
            // it returns is ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The shared statement is handed back only after endTransaction(), and also when execution
            // threw.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void deleteByUrl(String url) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUrl.acquire();
        __db.beginTransaction();
        try {
            // A null url binds SQL NULL, and url= NULL never matches a row, so nothing is deleted.
            if (url == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, url);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByUrl.release(_stmt);
        }
    }

    @Override
    public Collection findByUrl(String url) {
        final String _sql = "SELECT * FROM collection where url= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // For the same reason, a null url always makes this method return null.
        if (url == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, url);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // getColumnIndexOrThrow throws if the result lacks one of these columns, before any
            // row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            final Collection _result;
            // Only the first matching row is read; with duplicate urls the rest are ignored, and
            // no match returns null.
            if (_cursor.moveToFirst()) {
                _result = new Collection();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _result.setTime(_cursor.getLong(_cursorIndexOfTime));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released whether the mapping returned or threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Collection> findAll() {
        final String _sql = "SELECT * FROM collection order by time desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
            // The list is presized to the row count, so an empty table yields an empty list, never
            // null.
            final List<Collection> _result = new ArrayList<Collection>(_cursor.getCount());
            // Rows arrive newest first: stored times 300, 100, 200 come back as 300, 200, 100.
            while (_cursor.moveToNext()) {
                final Collection _item;
                _item = new Collection();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _item.setTime(_cursor.getLong(_cursorIndexOfTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
