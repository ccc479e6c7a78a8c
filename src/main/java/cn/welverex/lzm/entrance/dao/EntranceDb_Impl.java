/*
 * Wires the Room database for the GuardStatus, LLingDoor and BannerInfoCache tables.
 * createOpenHelper supplies schema version 2, the SQL to create and drop tables, and a validation
 * step that compares the expected layout of each table with what is on disk. The invalidation
 * tracker watches the same three tables. The single DAO is built lazily and shared. clearAllTables
 * empties all three tables in one transaction, then checkpoints the write-ahead log and vacuums.
 */
package cn.welverex.lzm.entrance.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class EntranceDb_Impl extends EntranceDb {
  /**
   * Volatile so that the double-checked creation in entranceDao publishes a fully built DAO to
   * other threads.
   */
  private volatile EntranceDao _entranceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 2. The two hash strings passed after it let
    // RoomOpenHelper compare this schema's identity with the one stored in the database.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes creation repeatable. These column definitions must match the
        // expectations in onValidateSchema, or opening fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GuardStatus` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `status` INTEGER NOT NULL, `closeType` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LLingDoor` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `initData` TEXT, `groupList` TEXT, `buildings` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BannerInfoCache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bannerDataList` TEXT)");
        // The bookkeeping table holds the identity hash written next; RoomOpenHelper reads it back
        // on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3d52f0301f8a67798e31d93ae745905b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped; callbacks are then told a destructive migration
        // happened.
        _db.execSQL("DROP TABLE IF EXISTS `GuardStatus`");
        _db.execSQL("DROP TABLE IF EXISTS `LLingDoor`");
        _db.execSQL("DROP TABLE IF EXISTS `BannerInfoCache`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and change tracking is initialised before user callbacks run, so
        // callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // FTS sync triggers are removed before migrating.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, not-null flag, primary-key position, default and
        // origin. Here id is NOT NULL at key position 1; the other columns are not part of the
        // key.
        final HashMap<String, TableInfo.Column> _columnsGuardStatus = new HashMap<String, TableInfo.Column>(3);
        _columnsGuardStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGuardStatus.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGuardStatus.put("closeType", new TableInfo.Column("closeType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGuardStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGuardStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGuardStatus = new TableInfo("GuardStatus", _columnsGuardStatus, _foreignKeysGuardStatus, _indicesGuardStatus);
        final TableInfo _existingGuardStatus = TableInfo.read(_db, "GuardStatus");
        // Tables are checked in order, and the first mismatch returns failure with the expected
        // and found layouts.
        if (! _infoGuardStatus.equals(_existingGuardStatus)) {
          return new RoomOpenHelper.ValidationResult(false, "GuardStatus(cn.welverex.lzm.entrance.entity.GuardStatus).\n"
                  + " Expected:\n" + _infoGuardStatus + "\n"
                  + " Found:\n" + _existingGuardStatus);
        }
        final HashMap<String, TableInfo.Column> _columnsLLingDoor = new HashMap<String, TableInfo.Column>(4);
        _columnsLLingDoor.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The JSON columns are declared nullable, matching the TEXT columns created above and the
        // NULL binds in the DAO.
        _columnsLLingDoor.put("initData", new TableInfo.Column("initData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLLingDoor.put("groupList", new TableInfo.Column("groupList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLLingDoor.put("buildings", new TableInfo.Column("buildings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLLingDoor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLLingDoor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLLingDoor = new TableInfo("LLingDoor", _columnsLLingDoor, _foreignKeysLLingDoor, _indicesLLingDoor);
        final TableInfo _existingLLingDoor = TableInfo.read(_db, "LLingDoor");
        if (! _infoLLingDoor.equals(_existingLLingDoor)) {
          return new RoomOpenHelper.ValidationResult(false, "LLingDoor(cn.welverex.lzm.entrance.entity.LLingDoor).\n"
                  + " Expected:\n" + _infoLLingDoor + "\n"
                  + " Found:\n" + _existingLLingDoor);
        }
        final HashMap<String, TableInfo.Column> _columnsBannerInfoCache = new HashMap<String, TableInfo.Column>(2);
        _columnsBannerInfoCache.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBannerInfoCache.put("bannerDataList", new TableInfo.Column("bannerDataList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBannerInfoCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBannerInfoCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBannerInfoCache = new TableInfo("BannerInfoCache", _columnsBannerInfoCache, _foreignKeysBannerInfoCache, _indicesBannerInfoCache);
        final TableInfo _existingBannerInfoCache = TableInfo.read(_db, "BannerInfoCache");
        if (! _infoBannerInfoCache.equals(_existingBannerInfoCache)) {
          return new RoomOpenHelper.ValidationResult(false, "BannerInfoCache(cn.welverex.lzm.entrance.entity.BannerInfoCache).\n"
                  + " Expected:\n" + _infoBannerInfoCache + "\n"
                  + " Found:\n" + _existingBannerInfoCache);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3d52f0301f8a67798e31d93ae745905b", "e83488448a04aab7efb6bdab5c74c90f");
    // The helper is built from the configured name and factory, with the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps stay empty and only the three named
    // tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GuardStatus","LLingDoor","BannerInfoCache");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls made on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `GuardStatus`");
      _db.execSQL("DELETE FROM `LLingDoor`");
      _db.execSQL("DELETE FROM `BannerInfoCache`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint writes the deletions into the main database file. VACUUM runs only
      // when no outer transaction is still open, since SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EntranceDao entranceDao() {
    // Fast path without locking. The second check inside synchronized ensures that at most one DAO
    // is ever created.
    if (_entranceDao != null) {
      return _entranceDao;
    } else {
      synchronized(this) {
        if(_entranceDao == null) {
          _entranceDao = new EntranceDao_Impl(this);
        }
        return _entranceDao;
      }
    }
  }
}
