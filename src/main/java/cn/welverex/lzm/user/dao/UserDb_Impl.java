/*
 * Opens the database through Room at schema version 1. It creates the boss table on first open and
 * checks on later opens that the stored table has the expected shape. A destructive migration
 * drops the table. The same class tells the invalidation tracker which table to watch, hands out a
 * single UserDao, and can delete every row.
 */
package cn.welverex.lzm.user.dao;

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
 * Room database for the user's companies: one table, boss, holding ItemCompany rows.
 */
public final class UserDb_Impl extends UserDb {
  /**
   * volatile so that a DAO assigned under the lock in userDao is seen by threads that read the
   * field without locking.
   */
  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version. A stored database at another version goes through Room's migration
    // handling.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // companyId is the primary key, so there is one row per company. All three columns are NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `boss` (`companyId` INTEGER NOT NULL, `companyName` TEXT NOT NULL, `isDefault` INTEGER NOT NULL, PRIMARY KEY(`companyId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema's identity hash, so a later open can tell whether the stored schema
        // matches this one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5624092e17f39e592868dd3bd55a6f66')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only boss is dropped; registered callbacks are then told that the data was destroyed.
        _db.execSQL("DROP TABLE IF EXISTS `boss`");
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
        // Removes Room's FTS sync triggers before any migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape of boss: companyId is primary-key column 1, the others are 0 (not in
        // the key), and all three are non-null with no default.
        final HashMap<String, TableInfo.Column> _columnsBoss = new HashMap<String, TableInfo.Column>(3);
        _columnsBoss.put("companyId", new TableInfo.Column("companyId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoss.put("companyName", new TableInfo.Column("companyName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBoss.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoBoss = new TableInfo("boss", _columnsBoss, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingBoss = TableInfo.read(_db, "boss");
        // Any difference in columns, types, nullability, key, foreign keys or indexes fails the
        // open, and the message shows the expected and found shapes.
        if (! _infoBoss.equals(_existingBoss)) {
          return new RoomOpenHelper.ValidationResult(false, "boss(cn.welverex.lzm.connector.user.ItemCompany).\n"
                  + " Expected:\n" + _infoBoss + "\n"
                  + " Found:\n" + _existingBoss);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5624092e17f39e592868dd3bd55a6f66", "51ecdd7f2e1db681c5151af6d6caadf9");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which SQLite helper actually opens the file.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only boss is watched; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "boss");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `boss`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves the deletion into the main database file before VACUUM runs.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so it is skipped while an outer one is still
      // open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDao userDao() {
    // The unlocked read serves the usual case. The locked re-check makes sure only one
    // UserDao_Impl is ever created.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
