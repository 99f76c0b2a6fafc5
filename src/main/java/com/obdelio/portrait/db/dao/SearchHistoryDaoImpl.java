/*
 * Implements SearchHistoryDao over a RoomDatabase. The constructor builds one insertion adapter
 * and three shared statements (delete all, delete by id, update), which the write methods reuse.
 * Each write acquires its statement, binds parameters and runs it in its own transaction, then
 * ends the transaction and releases the statement in finally. findAll reads the table newest first
 * and maps each cursor row into a new SearchHistory, always closing the cursor and releasing the
 * pooled query.
 */
package com.obdelio.portrait.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.obdelio.portrait.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDaoImpl implements SearchHistoryDao {
    private final RoomDatabase __db;

    /**
     * Writes SearchHistory rows; bind() follows the column list id, classifyId, classifyName,
     * searchKey, searchTime.
     */
    private final EntityInsertionAdapter __insertionAdapterOfSearchHistory;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    private final SharedSQLiteStatement __preparedStmtOfUpdateSearchHistory;

    public SearchHistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so entries with id 0 carry no explicit
                // key. A constraint conflict aborts with an exception.
                return "INSERT OR ABORT INTO `SearchHistory`(`id`,`classifyId`,`classifyName`,`searchKey`,`searchTime`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
                // Positions 1 to 5 match the column list. The two text fields bind SQL NULL when
                // null, while the numeric fields are always bound.
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getClassifyId());
                if (value.getClassifyName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getClassifyName());
                }
                if (value.getSearchKey() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSearchKey());
                }
                stmt.bindLong(5, value.getSearchTime());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM searchhistory";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM searchhistory where id= ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateSearchHistory = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Rows are chosen by searchTime, so every row sharing oldTime is rewritten, and
                // none is if no row has that time.
                final String _query = "UPDATE searchhistory set searchKey= ?,searchTime= ? where searchTime= ?";
                return _query;
            }
        };
    }

    @Override
    public void insert(SearchHistory... searchHistories) {
        // setTransactionSuccessful() is reached only if all rows were inserted. One aborted insert
        // skips it, while endTransaction() still runs.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSearchHistory.insert(searchHistories);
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
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void deleteById(int id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // An id with no row, such as 0, deletes nothing and raises no error.
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public void updateSearchHistory(String searchKey, long oldTime, long searchTime) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSearchHistory.acquire();
        __db.beginTransaction();
        try {
            // Bind order follows the SQL, not the parameter list: searchKey goes to 1, searchTime
            // to 2, oldTime to 3. For example, updateSearchHistory("cat", 500, 900) sets key cat
            // and time 900 on rows whose time was 500.
            int _argIndex = 1;
            // A null key is stored as SQL NULL.
            if (searchKey == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, searchKey);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, searchTime);
            _argIndex = 3;
            _stmt.bindLong(_argIndex, oldTime);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateSearchHistory.release(_stmt);
        }
    }

    @Override
    public List<SearchHistory> findAll() {
        final String _sql = "SELECT * FROM searchhistory order by searchTime desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfClassifyId = _cursor.getColumnIndexOrThrow("classifyId");
            final int _cursorIndexOfClassifyName = _cursor.getColumnIndexOrThrow("classifyName");
            final int _cursorIndexOfSearchKey = _cursor.getColumnIndexOrThrow("searchKey");
            final int _cursorIndexOfSearchTime = _cursor.getColumnIndexOrThrow("searchTime");
            // The list is presized to the row count, so an empty history gives an empty list.
            final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
            // Rows come newest searchTime first; rows with equal times have no fixed order.
            while (_cursor.moveToNext()) {
                final SearchHistory _item;
                _item = new SearchHistory();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setClassifyId(_cursor.getInt(_cursorIndexOfClassifyId));
                _item.setClassifyName(_cursor.getString(_cursorIndexOfClassifyName));
                _item.setSearchKey(_cursor.getString(_cursorIndexOfSearchKey));
                _item.setSearchTime(_cursor.getLong(_cursorIndexOfSearchTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Both are freed in finally, so a failing column lookup or read still closes the
            // cursor and releases the query.
            _cursor.close();
            _statement.release();
        }
    }
}
