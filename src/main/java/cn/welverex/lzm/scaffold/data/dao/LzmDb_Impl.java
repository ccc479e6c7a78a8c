/*
 * Implements LzmDb for Room: it creates, checks and opens the single TabItemInfo table, hands out
 * its DAO and tracks changes to that table. Room calls the RoomOpenHelper delegate built in
 * createOpenHelper while it opens the file. createAllTables runs on a fresh file, onValidateSchema
 * compares the stored table with the expected columns, and onOpen records the database and starts
 * the invalidation tracker.
 */
package cn.welverex.lzm.scaffold.data.dao;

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

/**
 * Room database for the tab bar: one table, TabItemInfo, with PageData's url as a column.
 */
public final class LzmDb_Impl extends LzmDb {
  /**
   * Volatile so that the unlocked check in getTabItemDao sees a DAO fully built by another thread.
   */
  private volatile TabItemInfoDao _tabItemInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version and must match the version in the @Database annotation on LzmDb.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // pageId is the primary key, so a REPLACE insert with an existing pageId overwrites that
        // row. url is the only column that may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TabItemInfo` (`pageId` INTEGER NOT NULL, `title` TEXT NOT NULL, `icon` TEXT NOT NULL, `iconUrl` TEXT NOT NULL, `activatedIcon` TEXT NOT NULL, `activatedIconUrl` TEXT NOT NULL, `showRedDot` INTEGER NOT NULL, `number` INTEGER NOT NULL, `url` TEXT, PRIMARY KEY(`pageId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that later opens compare with the one passed below, to tell
        // whether the stored schema is the expected one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a3f1c2d4e5b60718293a4b5c6d7e8f90')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // After the table is dropped, every registered callback is told about the destructive
        // migration.
        _db.execSQL("DROP TABLE IF EXISTS `TabItemInfo`");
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
        // The database is stored and the tracker set up before the registered callbacks run, so
        // those callbacks see a ready database.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Rebuilds the expected table description. The 1 on pageId is its position in the primary
        // key, and 0 means a column is not part of the key.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(9);
        _columns.put("pageId", new TableInfo.Column("pageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        for (String _name : new String[] {"title", "icon", "iconUrl", "activatedIcon", "activatedIconUrl"}) {
          _columns.put(_name, new TableInfo.Column(_name, "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        }
        _columns.put("showRedDot", new TableInfo.Column("showRedDot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _info = new TableInfo("TabItemInfo", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "TabItemInfo");
        // Any difference in columns, types, nullness or key fails the check, and the message holds
        // both the expected and the found table.
        if (! _info.equals(_existing)) {
          return new RoomOpenHelper.ValidationResult(false, "TabItemInfo(cn.welverex.lzm.scaffold.data.bean.TabItemInfo).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a3f1c2d4e5b60718293a4b5c6d7e8f90", "0f9e8d7c6b5a49382716a5b4c3d2e1f0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TabItemInfo");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // The delete runs in a transaction. The checkpoint and VACUUM in finally run whether or not
    // the delete succeeded, but VACUUM runs only when no outer transaction is still open, because
    // SQLite rejects it inside one.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `TabItemInfo`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public TabItemInfoDao getTabItemDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each building one.
    if (_tabItemInfoDao != null) {
      return _tabItemInfoDao;
    } else {
      synchronized(this) {
        if(_tabItemInfoDao == null) {
          _tabItemInfoDao = new TabItemInfoDao_Impl(this);
        }
        return _tabItemInfoDao;
      }
    }
  }
}
