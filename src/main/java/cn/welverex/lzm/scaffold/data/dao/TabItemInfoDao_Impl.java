/*
 * Room data-access object for the TabItemInfo table, keyed by pageId. Each write method asserts it
 * is not inside a suspending transaction, then opens a transaction, runs one adapter or shared
 * statement and marks success. The transaction always ends in finally, so an exception rolls back
 * the whole batch. Entities are flattened to nine columns, with showRedDot stored as 1 or 0 and
 * the nested PageData stored as its url column alone. getAll reverses that mapping and rebuilds a
 * PageData only when url is not NULL.
 */
package cn.welverex.lzm.scaffold.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.welverex.lzm.scaffold.data.bean.TabItemInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TabItemInfoDao_Impl implements TabItemInfoDao {
  // Database that every adapter and statement below is bound to; every method runs against it.
  private final RoomDatabase __db;

  // Backs insert and insertAll. Its OR REPLACE clause overwrites a row whose pageId already exists
  // instead of failing.
  private final EntityInsertionAdapter<TabItemInfo> __insertionAdapterOfTabItemInfo;

  private final EntityDeletionOrUpdateAdapter<TabItemInfo> __deletionAdapterOfTabItemInfo;

  private final EntityDeletionOrUpdateAdapter<TabItemInfo> __updateAdapterOfTabItemInfo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TabItemInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTabItemInfo = new EntityInsertionAdapter<TabItemInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `TabItemInfo` (`pageId`,`title`,`icon`,`iconUrl`,`activatedIcon`,`activatedIconUrl`,`showRedDot`,`number`,`url`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabItemInfo value) {
        // Placeholders are 1-based and follow the column list in createQuery, so reordering one
        // without the other shifts values into the wrong columns.
        stmt.bindLong(1, value.getPageId());
        // Each nullable string is bound as SQL NULL when it is absent.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIconUrl());
        }
        if (value.getActivatedIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getActivatedIcon());
        }
        if (value.getActivatedIconUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getActivatedIconUrl());
        }
        final int _tmp;
        // The boolean is stored as an integer, 1 for true and 0 for false; getAll maps any
        // non-zero value back to true.
        _tmp = value.getShowRedDot() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getNumber());
        final TabItemInfo.PageData _tmpPageData = value.getPageData();
        // A missing PageData and a PageData with a null url both store NULL, so both read back as
        // a null PageData.
        if (_tmpPageData != null) {
          if (_tmpPageData.getUrl() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpPageData.getUrl());
          }
        } else {
          stmt.bindNull(9);
        }
      }
    };
    // Deletes match on pageId alone; every other field of the passed entity is ignored.
    this.__deletionAdapterOfTabItemInfo = new EntityDeletionOrUpdateAdapter<TabItemInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TabItemInfo` WHERE `pageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabItemInfo value) {
        stmt.bindLong(1, value.getPageId());
      }
    };
    this.__updateAdapterOfTabItemInfo = new EntityDeletionOrUpdateAdapter<TabItemInfo>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT fails the statement on a constraint conflict; a pageId with no matching
        // row changes nothing.
        return "UPDATE OR ABORT `TabItemInfo` SET `pageId` = ?,`title` = ?,`icon` = ?,`iconUrl` = ?,`activatedIcon` = ?,`activatedIconUrl` = ?,`showRedDot` = ?,`number` = ?,`url` = ? WHERE `pageId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TabItemInfo value) {
        stmt.bindLong(1, value.getPageId());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIcon());
        }
        if (value.getIconUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIconUrl());
        }
        if (value.getActivatedIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getActivatedIcon());
        }
        if (value.getActivatedIconUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getActivatedIconUrl());
        }
        final int _tmp;
        _tmp = value.getShowRedDot() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindLong(8, value.getNumber());
        final TabItemInfo.PageData _tmpPageData = value.getPageData();
        if (_tmpPageData != null) {
          if (_tmpPageData.getUrl() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpPageData.getUrl());
          }
        } else {
          stmt.bindNull(9);
        }
        // The tenth placeholder is the WHERE key, so pageId is bound twice: once as the new value
        // and once to find the row.
        stmt.bindLong(10, value.getPageId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from TabItemInfo";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<? extends TabItemInfo> infos) {
    // Refuses to run inside a suspending transaction before it starts its own blocking one.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // The whole list is written in one transaction; if any row throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back every row.
      this.__insertionAdapterOfTabItemInfo.insert(infos);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void insert(TabItemInfo info) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfTabItemInfo.insert(info);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void delete(TabItemInfo info) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__deletionAdapterOfTabItemInfo.handle(info);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteList(List<? extends TabItemInfo> infos) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Same single-transaction rule as insertAll: either every listed pageId is deleted or, on an
      // exception, none is.
      this.__deletionAdapterOfTabItemInfo.handleMultiple(infos);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteSome(TabItemInfo... infos) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // Varargs form of deleteList; it uses the same delete adapter.
      this.__deletionAdapterOfTabItemInfo.handleMultiple(infos);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void update(TabItemInfo info) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__updateAdapterOfTabItemInfo.handle(info);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    this.__db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released last in finally, so the
    // next deleteAll can reuse it.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<TabItemInfo> getAll() {
    final String _sql = "select * from TabItemInfo";
    // The query takes no bind arguments, hence the count of zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before iterating, and the lookup throws if
      // the result lacks a column.
      final int _cursorIndexOfPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "pageId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfActivatedIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "activatedIcon");
      final int _cursorIndexOfActivatedIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "activatedIconUrl");
      final int _cursorIndexOfShowRedDot = CursorUtil.getColumnIndexOrThrow(_cursor, "showRedDot");
      final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // Presized to the row count of the cursor.
      final List<TabItemInfo> _result = new ArrayList<TabItemInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final int _tmpPageId;
        _tmpPageId = _cursor.getInt(_cursorIndexOfPageId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpIconUrl;
        _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        final String _tmpActivatedIcon;
        _tmpActivatedIcon = _cursor.getString(_cursorIndexOfActivatedIcon);
        final String _tmpActivatedIconUrl;
        _tmpActivatedIconUrl = _cursor.getString(_cursorIndexOfActivatedIconUrl);
        final boolean _tmpShowRedDot;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowRedDot);
        _tmpShowRedDot = _tmp != 0;
        final int _tmpNumber;
        _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
        final TabItemInfo.PageData _tmpPageData;
        // A NULL url means there is no PageData, which matches how bind writes it.
        if (!_cursor.isNull(_cursorIndexOfUrl)) {
          final String _tmpUrl;
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
          _tmpPageData = new TabItemInfo.PageData(_tmpUrl);
        } else {
          _tmpPageData = null;
        }
        // The argument order differs from the column order: pageData comes before showRedDot and
        // number.
        final TabItemInfo _item = new TabItemInfo(_tmpPageId,_tmpTitle,_tmpIcon,_tmpIconUrl,_tmpActivatedIcon,_tmpActivatedIconUrl,_tmpPageData,_tmpShowRedDot,_tmpNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
