/*
 * Stores and reads the user's companies in the boss table through Room. The insert adapter and the
 * delete statement are built once in the constructor and reused by every call. Each method first
 * asserts that it is not inside a suspending transaction. Writes commit only after the statement
 * has run without throwing.
 */
package cn.welverex.lzm.user.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.welverex.lzm.connector.user.ItemCompany;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for ItemCompany. Each write runs in its own transaction, and queryCompany maps rows back
 * to entities through their setters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDao_Impl implements UserDao {
  private final RoomDatabase __db;

  // Binds and runs the INSERT OR REPLACE statement for each entity, and is shared by the single
  // insert and the list insert.
  private final EntityInsertionAdapter<ItemCompany> __insertionAdapterOfItemCompany;

  // Hands out one compiled DELETE statement at a time, so each acquire must be matched by a
  // release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCompany;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItemCompany = new EntityInsertionAdapter<ItemCompany>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: inserting an existing companyId overwrites that row instead of failing. The
        // column order here fixes bind indexes 1 to 3 below.
        return "INSERT OR REPLACE INTO `boss` (`companyId`,`companyName`,`isDefault`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ItemCompany value) {
        // SQLite bind indexes start at 1, matching the column order in createQuery.
        stmt.bindLong(1, value.getCompanyId());
        // bindString does not take null, so a null name is bound as NULL explicitly.
        if (value.getCompanyName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCompanyName());
        }
        stmt.bindLong(3, value.getIsDefault());
      }
    };
    this.__preparedStmtOfDeleteAllCompany = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM boss";
        return _query;
      }
    };
  }

  @Override
  public void insertCompany(ItemCompany company) {
    // Room's guard against calling this blocking method from inside a suspending transaction.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfItemCompany.insert(company);
      // If this is not reached, endTransaction rolls the insert back.
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void insertCompanys(List<? extends ItemCompany> companys) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // The whole list is one transaction: a failure on any row rolls back all of them.
      this.__insertionAdapterOfItemCompany.insert(companys);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public void deleteAllCompany() {
    this.__db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in finally, so the statement is returned for
    // reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllCompany.acquire();
    this.__db.beginTransaction();
    try {
      // Removes every row; running it on an empty table is not an error.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteAllCompany.release(_stmt);
    }
  }

  @Override
  public List<ItemCompany> queryCompany() {
    final String _sql = "SELECT * FROM boss";
    // 0 arguments, since the SELECT has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Indexes are looked up once by column name, not position, so table column order does not
      // matter. A missing column throws.
      final int _cursorIndexOfCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "companyId");
      final int _cursorIndexOfCompanyName = CursorUtil.getColumnIndexOrThrow(_cursor, "companyName");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      // Presized to the row count, so the list never has to grow.
      final List<ItemCompany> _result = new ArrayList<ItemCompany>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ItemCompany _item;
        // ItemCompany has a no-argument constructor, so each column is applied through its setter.
        _item = new ItemCompany();
        final int _tmpCompanyId;
        _tmpCompanyId = _cursor.getInt(_cursorIndexOfCompanyId);
        _item.setCompanyId(_tmpCompanyId);
        final String _tmpCompanyName;
        _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
        _item.setCompanyName(_tmpCompanyName);
        final int _tmpIsDefault;
        _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault);
        _item.setIsDefault(_tmpIsDefault);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
