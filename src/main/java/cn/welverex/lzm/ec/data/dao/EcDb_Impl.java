/*
 * Implements EcDb for Room: it creates, validates and tracks the single cart table and hands out
 * one EcDao. Room calls createOpenHelper and createInvalidationTracker while building the
 * database. The open helper then calls createAllTables on a new file, onValidateSchema after
 * creating or migrating, and onOpen each time the file is opened. clearAllTables and ecDao serve
 * callers once the database exists.
 */
package cn.welverex.lzm.ec.data.dao;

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
 * Room database for the shopping cart: one table, i_shop_cart_item, holding ShopCartItem rows.
 * The identity hash is fixed for this schema (version 1); a change to the table must change it
 * and the version together.
 */
public final class EcDb_Impl extends EcDb {
  /**
   * Volatile so the unlocked read in ecDao sees a DAO fully built by another thread.
   */
  private volatile EcDao _ecDao;

  /**
   * Wires the schema callbacks below into a RoomOpenHelper for version 1, then asks the configured
   * factory for a helper on the configured file name.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types follow the field types: int and long become INTEGER NOT NULL, float REAL
        // NOT NULL, boolean INTEGER NOT NULL and String a nullable TEXT; autoGenerate gives
        // AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `i_shop_cart_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `phone` TEXT, `timeStamp` INTEGER NOT NULL, `shop_id` INTEGER NOT NULL, `shopName` TEXT, `shopType` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `goods_id` INTEGER NOT NULL, `sku_id` INTEGER NOT NULL, `goodsSpecsDesc` TEXT, `attributeValue` TEXT, `goods_Num` INTEGER NOT NULL, `stock` INTEGER NOT NULL, `limitNum` INTEGER NOT NULL, `goodsName` TEXT, `discountPrice` REAL NOT NULL, `salePrice` REAL NOT NULL, `coverImg` TEXT, `deliveryFee` REAL NOT NULL, `startExpressAmount` REAL NOT NULL, `status` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL)");
        // Records the identity hash so that later opens can check the file against this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '92a08cb9faeb61cad8a075f07cf8df9f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `i_shop_cart_item`");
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
        // Stores the open database and starts invalidation tracking before user callbacks run, so
        // they see a ready database.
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
        // Drops any FTS sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 22 matches the column count. Each entry gives the name, type, NOT NULL flag,
        // primary key position (1 only for id, 0 otherwise) and no default value.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(22);
        _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("shop_id", new TableInfo.Column("shop_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("shopName", new TableInfo.Column("shopName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("shopType", new TableInfo.Column("shopType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("goods_id", new TableInfo.Column("goods_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("sku_id", new TableInfo.Column("sku_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("goodsSpecsDesc", new TableInfo.Column("goodsSpecsDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("attributeValue", new TableInfo.Column("attributeValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("goods_Num", new TableInfo.Column("goods_Num", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("stock", new TableInfo.Column("stock", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("limitNum", new TableInfo.Column("limitNum", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("goodsName", new TableInfo.Column("goodsName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("discountPrice", new TableInfo.Column("discountPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("salePrice", new TableInfo.Column("salePrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("coverImg", new TableInfo.Column("coverImg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("deliveryFee", new TableInfo.Column("deliveryFee", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("startExpressAmount", new TableInfo.Column("startExpressAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indexes are expected, and the file's table must equal this
        // description, so an extra column or a changed type fails.
        final TableInfo _info = new TableInfo("i_shop_cart_item", _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existing = TableInfo.read(_db, "i_shop_cart_item");
        if (! _info.equals(_existing)) {
          // Room reports a failed result as an error carrying this expected and found text.
          return new RoomOpenHelper.ValidationResult(false, "i_shop_cart_item(cn.welverex.lzm.ec.data.bean.ShopCartItem).\n"
                  + " Expected:\n" + _info + "\n"
                  + " Found:\n" + _existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "92a08cb9faeb61cad8a075f07cf8df9f", "7bba7d8ed63982030563d38002e8c723");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views; only i_shop_cart_item is tracked, so observers of
    // cart queries are notified when it is written.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "i_shop_cart_item");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `i_shop_cart_item`");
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
  public EcDao ecDao() {
    if (_ecDao != null) {
      return _ecDao;
    } else {
      synchronized(this) {
        if(_ecDao == null) {
          _ecDao = new EcDao_Impl(this);
        }
        return _ecDao;
      }
    }
  }
}
