/*
 * Implements the entrance DAO over three SQLite tables (GuardStatus, LLingDoor and
 * BannerInfoCache) on top of one RoomDatabase shared by every adapter and query. Each insert,
 * delete and clear-table call runs its statement in its own transaction, so a failure rolls back
 * only that call. Reads run a plain SELECT, walk the cursor and rebuild entities through their
 * setters. The LLingDoor and BannerInfoCache objects are stored as JSON text in nullable columns.
 * The same converter instances turn them into text on insert and back into objects on read, so
 * each column's format has to round-trip through its converter pair.
 */
package cn.welverex.lzm.entrance.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.welverex.lzm.entrance.entity.BannerInfoCache;
import cn.welverex.lzm.entrance.entity.GuardStatus;
import cn.welverex.lzm.entrance.entity.LLingDoor;

import java.util.ArrayList;
import java.util.List;

public final class EntranceDao_Impl implements EntranceDao {
  /**
   * Database handed in by the owner; every adapter, shared statement and cursor query below is
   * bound to it.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter for GuardStatus; its bind method fills the three placeholders from the entity's
   * getters.
   */
  private final EntityInsertionAdapter<GuardStatus> __insertionAdapterOfGuardStatus;

  private final EntityInsertionAdapter<LLingDoor> __insertionAdapterOfLLingDoor;

  private final EntityInsertionAdapter<BannerInfoCache> __insertionAdapterOfBannerInfoCache;

  /**
   * One converter instance per DAO, used in both directions: object to JSON when binding LLingDoor
   * inserts, and JSON back to object when reading LLingDoor rows.
   */
  private final LLingDoor.InitDataBeanTypeConverter __initDataBeanTypeConverter = new LLingDoor.InitDataBeanTypeConverter();

  private final LLingDoor.FloorInfoTypeConverter __floorInfoTypeConverter = new LLingDoor.FloorInfoTypeConverter();

  private final LLingDoor.BuildInfoTypeConverter __buildInfoTypeConverter = new LLingDoor.BuildInfoTypeConverter();

  private final BannerInfoCache.BannerInfoEntityConverter __bannerInfoEntityConverter = new BannerInfoCache.BannerInfoEntityConverter();

  /**
   * Delete adapters match rows by id alone, so the other fields of the passed entity play no part
   * in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<GuardStatus> __deletionAdapterOfGuardStatus;

  private final EntityDeletionOrUpdateAdapter<LLingDoor> __deletionAdapterOfLLingDoor;

  private final EntityDeletionOrUpdateAdapter<BannerInfoCache> __deletionAdapterOfBannerInfoCache;

  /**
   * Statements shared across calls for emptying a whole table; the deleteAll methods acquire and
   * release them so the compiled statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllGuardStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllLLingDoor;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllBanner;

  public EntranceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGuardStatus = new EntityInsertionAdapter<GuardStatus>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next AUTOINCREMENT id
        // (for example 1 in a table that has never held rows). A non-zero id is kept as given, and
        // under OR ABORT a duplicate id fails the insert with a constraint error.
        return "INSERT OR ABORT INTO `GuardStatus` (`id`,`status`,`closeType`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GuardStatus value) {
        // Positions 1 to 3 must follow the column order in the INSERT text above.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStatus());
        stmt.bindLong(3, value.getCloseType());
      }
    };
    this.__insertionAdapterOfLLingDoor = new EntityInsertionAdapter<LLingDoor>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `LLingDoor` (`id`,`initData`,`groupList`,`buildings`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LLingDoor value) {
        stmt.bindLong(1, value.getId());
        // A null converter result is bound as SQL NULL, which the nullable TEXT column accepts.
        // Any other result is stored as the JSON string. The same rule applies to groupList and
        // buildings below.
        final String _tmp;
        _tmp = __initDataBeanTypeConverter.initDataToJson(value.getInitData());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __floorInfoTypeConverter.floorInfoListToJson(value.getGroupList());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __buildInfoTypeConverter.buildInfoListToJson(value.getBuildings());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
      }
    };
    this.__insertionAdapterOfBannerInfoCache = new EntityInsertionAdapter<BannerInfoCache>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `BannerInfoCache` (`id`,`bannerDataList`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BannerInfoCache value) {
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // The banner list goes through the same null-to-NULL rule as the LLingDoor columns.
        _tmp = __bannerInfoEntityConverter.listToJson(value.getBannerDataList());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__deletionAdapterOfGuardStatus = new EntityDeletionOrUpdateAdapter<GuardStatus>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `GuardStatus` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GuardStatus value) {
        // Only the key is bound. If no row has this id, the delete affects zero rows and raises no
        // error.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfLLingDoor = new EntityDeletionOrUpdateAdapter<LLingDoor>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LLingDoor` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LLingDoor value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfBannerInfoCache = new EntityDeletionOrUpdateAdapter<BannerInfoCache>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BannerInfoCache` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BannerInfoCache value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAllGuardStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM GuardStatus";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllLLingDoor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LLingDoor";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllBanner = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BannerInfoCache";
        return _query;
      }
    };
  }

  @Override
  public void insertGuardStatus(final GuardStatus guardStatus) {
    // Room checks that this blocking call is not made inside a suspending transaction. The commit
    // happens only if insert returns normally. If it throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfGuardStatus.insert(guardStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertLLingDoor(final LLingDoor llingDoor) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same single-call transaction pattern as insertGuardStatus.
      __insertionAdapterOfLLingDoor.insert(llingDoor);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertBannerInfo(final BannerInfoCache bannerInfoCache) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBannerInfoCache.insert(bannerInfoCache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGuardStatus(final GuardStatus guardStatus) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle deletes the row whose id matches; the affected-row count it returns is discarded
      // here.
      __deletionAdapterOfGuardStatus.handle(guardStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLLingDoor(final LLingDoor llingDoor) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLLingDoor.handle(llingDoor);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBanner(final BannerInfoCache bannerInfoCache) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfBannerInfoCache.handle(bannerInfoCache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllGuardStatus() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts. It is released in the finally block
    // after endTransaction, so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllGuardStatus.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; the returned count is ignored. A DELETE with no WHERE clause does not
      // reset the AUTOINCREMENT counter, so later inserts with id 0 continue after the highest id
      // ever used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllGuardStatus.release(_stmt);
    }
  }

  @Override
  public void deleteAllLLingDoor() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLLingDoor.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllLLingDoor.release(_stmt);
    }
  }

  @Override
  public void deleteAllBanner() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllBanner.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllBanner.release(_stmt);
    }
  }

  @Override
  public List<GuardStatus> getGuardStatus() {
    // The aliases make each column's name predictable, so the lookups below find indexes by name.
    // getColumnIndexOrThrow fails if a column is absent.
    final String _sql = "SELECT `GuardStatus`.`id` AS `id`, `GuardStatus`.`status` AS `status`, `GuardStatus`.`closeType` AS `closeType` FROM GuardStatus";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, with no copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCloseType = CursorUtil.getColumnIndexOrThrow(_cursor, "closeType");
      // Sized from the row count; an empty table yields an empty list rather than null.
      final List<GuardStatus> _result = new ArrayList<GuardStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GuardStatus _item;
        _item = new GuardStatus();
        final int _tmpId;
        // getInt suits these NOT NULL INTEGER columns, and each value goes straight to its setter.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final int _tmpCloseType;
        _tmpCloseType = _cursor.getInt(_cursorIndexOfCloseType);
        _item.setCloseType(_tmpCloseType);
        _result.add(_item);
      }
      // The list is returned before the finally block closes the cursor and releases the pooled
      // query.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LLingDoor> getLLingDoor() {
    final String _sql = "SELECT `LLingDoor`.`id` AS `id`, `LLingDoor`.`initData` AS `initData`, `LLingDoor`.`groupList` AS `groupList`, `LLingDoor`.`buildings` AS `buildings` FROM LLingDoor";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfInitData = CursorUtil.getColumnIndexOrThrow(_cursor, "initData");
      final int _cursorIndexOfGroupList = CursorUtil.getColumnIndexOrThrow(_cursor, "groupList");
      final int _cursorIndexOfBuildings = CursorUtil.getColumnIndexOrThrow(_cursor, "buildings");
      final List<LLingDoor> _result = new ArrayList<LLingDoor>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LLingDoor _item;
        _item = new LLingDoor();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmp;
        // getString yields null for a NULL column, and that null is passed to the converter
        // unchanged.
        _tmp = _cursor.getString(_cursorIndexOfInitData);
        _item.setInitData(__initDataBeanTypeConverter.jsonToInitData(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfGroupList);
        _item.setGroupList(__floorInfoTypeConverter.jsonToFloorInfoList(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfBuildings);
        // Each JSON column is decoded by the converter that encoded it in the insert adapter, so
        // the two must agree on the format.
        _item.setBuildings(__buildInfoTypeConverter.jsonToBuildInfoList(_tmp_2));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BannerInfoCache> getBanner() {
    final String _sql = "SELECT `BannerInfoCache`.`id` AS `id`, `BannerInfoCache`.`bannerDataList` AS `bannerDataList` FROM BannerInfoCache";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBannerDataList = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerDataList");
      final List<BannerInfoCache> _result = new ArrayList<BannerInfoCache>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BannerInfoCache _item;
        _item = new BannerInfoCache();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBannerDataList);
        // Reverses listToJson from the banner insert adapter.
        _item.setBannerDataList(__bannerInfoEntityConverter.JsonToBannerList(_tmp));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
