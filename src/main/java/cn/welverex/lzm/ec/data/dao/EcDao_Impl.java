/*
 * Stores and reads ShopCartItem objects as rows of one cart table. The constructor builds two
 * reusable statement adapters: one writes all 22 columns with INSERT OR REPLACE, and one deletes
 * by id. The four write methods wrap those adapters in a transaction. The eight read methods each
 * bind the phone plus zero to three integer filters, walk the resulting cursor, and copy every
 * row's 22 columns into a new ShopCartItem. Apart from the database handle and the two adapters,
 * the class keeps no state between calls, so the methods can be called in any order once the
 * instance exists.
 */
package cn.welverex.lzm.ec.data.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.welverex.lzm.ec.data.bean.ShopCartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Persistence for shopping-cart rows in the i_shop_cart_item table. Every query is filtered by
 * phone, so each phone value sees only its own cart rows. All methods block the calling thread and
 * run their work through the RoomDatabase passed in.
 */
@SuppressWarnings("unchecked")
public final class EcDao_Impl implements EcDao {
  /**
   * The database that every transaction and query here runs against, and the base of both adapters
   * built in the constructor, so one instance stays tied to one database for its whole life.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by both insertShopCartItem overloads; it binds all 22
   * columns of an item in the fixed order listed in its SQL.
   */
  private final EntityInsertionAdapter<ShopCartItem> __insertionAdapterOfShopCartItem;

  /**
   * Reused by both deleteShopCartItem overloads; it matches rows by id alone, so the other fields
   * of the item passed in have no say in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<ShopCartItem> __deletionAdapterOfShopCartItem;

  /**
   * Only stores the database and sets up the SQL text and binding rules of the two adapters;
   * nothing is written or read during construction.
   */
  public EcDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter asks createQuery for its SQL and calls bind once per item, filling the
    // placeholders before each execution.
    this.__insertionAdapterOfShopCartItem = new EntityInsertionAdapter<ShopCartItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an item whose id is still 0 is not stored
        // with id 0. OR REPLACE means a conflict on a key or unique column deletes the old row and
        // inserts the new one instead of failing. For example, saving an item with id 5 when row 5
        // exists overwrites all of its columns; saving one with id 0 does not collide with an id-5
        // row.
        return "INSERT OR REPLACE INTO `i_shop_cart_item` (`id`,`phone`,`timeStamp`,`shop_id`,`shopName`,`shopType`,`groupId`,`goods_id`,`sku_id`,`goodsSpecsDesc`,`attributeValue`,`goods_Num`,`stock`,`limitNum`,`goodsName`,`discountPrice`,`salePrice`,`coverImg`,`deliveryFee`,`startExpressAmount`,`status`,`isSelected`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder indexes below must line up one to one with the column list in createQuery,
      // e.g. index 12 is goods_Num and index 22 is isSelected; adding or moving a column means
      // changing both places together.
      @Override
      public void bind(SupportSQLiteStatement stmt, ShopCartItem value) {
        // The id goes to placeholder 1, the argument that nullif in the SQL inspects.
        stmt.bindLong(1, value.getId());
        // A null phone is stored as SQL NULL. Such a row cannot be found by any query below,
        // because phone = ? is never true when either side is NULL.
        if (value.getPhone() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhone());
        }
        // Stored as a long; all queries but the four-key lookup sort on it descending, so a larger
        // value counts as newer.
        stmt.bindLong(3, value.getTimeStamp());
        stmt.bindLong(4, value.getShopId());
        // Text fields all follow this pattern: bindString receives only non-null values, and a
        // missing value becomes SQL NULL, which the readers turn back into a null String.
        if (value.getShopName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getShopName());
        }
        // Integer fields are bound with bindLong, which widens them without changing their value.
        stmt.bindLong(6, value.getShopType());
        stmt.bindLong(7, value.getGroupId());
        // goods_id, shop_id and sku_id are the keys the lookup queries filter on, so the values
        // bound here decide which lookups can find this row later.
        stmt.bindLong(8, value.getGoodsId());
        stmt.bindLong(9, value.getSkuId());
        if (value.getGoodsSpecsDesc() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getGoodsSpecsDesc());
        }
        if (value.getAttributeValue() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAttributeValue());
        }
        // goods_Num is the column the two quantity-filtered queries test with != 0; an item saved
        // with quantity 0 stays in the table but drops out of those two results while still
        // appearing in the others.
        stmt.bindLong(12, value.getGoodsNum());
        stmt.bindLong(13, value.getStock());
        stmt.bindLong(14, value.getLimitNum());
        if (value.getGoodsName() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getGoodsName());
        }
        // Prices and fees are bound as doubles, but the queries read them back with getFloat, so a
        // value returns at float precision, e.g. a stored 19.99 comes back as the float nearest
        // 19.99.
        stmt.bindDouble(16, value.getDiscountPrice());
        stmt.bindDouble(17, value.getSalePrice());
        if (value.getCoverImg() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCoverImg());
        }
        stmt.bindDouble(19, value.getDeliveryFee());
        stmt.bindDouble(20, value.getStartExpressAmount());
        // Status is stored as a plain integer; no query here filters on it.
        stmt.bindLong(21, value.getStatus());
        // The flag is stored as 1 for true and 0 for false, and the readers turn any non-zero
        // value back into true.
        final int _tmp;
        _tmp = value.isSelected() ? 1 : 0;
        stmt.bindLong(22, _tmp);
      }
    };
    // Deletion keys on the id column alone.
    this.__deletionAdapterOfShopCartItem = new EntityDeletionOrUpdateAdapter<ShopCartItem>(__db) {
      @Override
      public String createQuery() {
        // An item whose id matches no row deletes nothing and raises no error; an item that still
        // holds id 0 removes a row only if some row has id 0.
        return "DELETE FROM `i_shop_cart_item` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShopCartItem value) {
        // Only the id is bound, so fields changed on the object after it was read do not affect
        // which row is deleted.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  /**
   * The whole list is written inside one transaction. If any element fails,
   * setTransactionSuccessful is skipped and endTransaction rolls back every row written by this
   * call. An empty list opens and closes a transaction without writing anything.
   */
  @Override
  public void insertShopCartItem(final List<? extends ShopCartItem> shopCartItem) {
    // Room's guard against being called from inside a suspending transaction, which it rejects
    // with an exception before any transaction is opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the shared INSERT OR REPLACE once per element in list order, so two elements with the
      // same non-zero id leave only the later one in the table.
      __insertionAdapterOfShopCartItem.insert(shopCartItem);
      // Must come after the writes and before endTransaction; without it endTransaction discards
      // the changes even when nothing threw.
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is closed even when insert throws; the exception still
      // reaches the caller after the rollback.
      __db.endTransaction();
    }
  }

  /**
   * The same transaction pattern for a single item. The method returns nothing, so a key the
   * database picks for an id of 0 is not reported back to the caller.
   */
  @Override
  public void insertShopCartItem(final ShopCartItem shopCartItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A row with the same id is replaced as a whole, not merged, so every column takes the value
      // from this object.
      __insertionAdapterOfShopCartItem.insert(shopCartItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes one row by the item's id inside its own transaction; if handle throws, the delete is
   * rolled back.
   */
  @Override
  public void deleteShopCartItem(final ShopCartItem shopCartItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle executes the shared DELETE once with this item's id bound.
      __deletionAdapterOfShopCartItem.handle(shopCartItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All deletions in the list commit together or not at all, because they run inside one
   * transaction.
   */
  @Override
  public void deleteShopCartItem(final List<? extends ShopCartItem> shopCartItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the DELETE once per element; duplicate ids in the list are
      // harmless, since the second delete finds no row.
      __deletionAdapterOfShopCartItem.handleMultiple(shopCartItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every cart row for the given phone across all shops, newest timeStamp first, or an
   * empty list when none match.
   */
  @Override
  public List<ShopCartItem> queryShopCartItem(final String phone) {
    // No shop filter, so rows of every shop are merged into one sorted list, e.g. a shop-3 item
    // saved at timeStamp 200 comes before a shop-1 item saved at 100.
    final String _sql = "select * from i_shop_cart_item where phone = ? order by timeStamp desc";
    // The second argument is the placeholder count, 1 here, and must match the number of ? in
    // _sql; the query object comes from Room's shared pool, which is why it is released in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null phone is bound as SQL NULL, and phone = NULL matches no row, so the method returns an
    // empty list rather than throwing.
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    // The same suspending-transaction guard the write methods use, checked before the query runs.
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as returned rather than a copy, and null passes no cancellation
    // signal; the cursor must be closed by this method, which the finally block does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so each row is read by
      // index. A renamed or missing column makes getColumnIndexOrThrow throw before any row is
      // mapped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shop_id");
      final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
      final int _cursorIndexOfShopType = CursorUtil.getColumnIndexOrThrow(_cursor, "shopType");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_id");
      final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfGoodsSpecsDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsSpecsDesc");
      final int _cursorIndexOfAttributeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeValue");
      final int _cursorIndexOfGoodsNum = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_Num");
      final int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
      final int _cursorIndexOfLimitNum = CursorUtil.getColumnIndexOrThrow(_cursor, "limitNum");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsName");
      final int _cursorIndexOfDiscountPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "discountPrice");
      final int _cursorIndexOfSalePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "salePrice");
      final int _cursorIndexOfCoverImg = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImg");
      final int _cursorIndexOfDeliveryFee = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryFee");
      final int _cursorIndexOfStartExpressAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "startExpressAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // Sized to the cursor's row count so the list does not need to grow while rows are added.
      final List<ShopCartItem> _result = new ArrayList<ShopCartItem>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and stops at
      // once for an empty result, giving an empty list.
      while(_cursor.moveToNext()) {
        final ShopCartItem _item;
        _item = new ShopCartItem();
        // id and timeStamp are read as long to match how they were bound; shop_id, goods_id and
        // the other whole-number columns are read as int.
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        // getString yields null for a SQL NULL, so text fields stored as NULL come back as null on
        // the item.
        _item.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
        _item.setShopId(_cursor.getInt(_cursorIndexOfShopId));
        _item.setShopName(_cursor.getString(_cursorIndexOfShopName));
        _item.setShopType(_cursor.getInt(_cursorIndexOfShopType));
        _item.setGroupId(_cursor.getInt(_cursorIndexOfGroupId));
        _item.setGoodsId(_cursor.getInt(_cursorIndexOfGoodsId));
        _item.setSkuId(_cursor.getInt(_cursorIndexOfSkuId));
        _item.setGoodsSpecsDesc(_cursor.getString(_cursorIndexOfGoodsSpecsDesc));
        _item.setAttributeValue(_cursor.getString(_cursorIndexOfAttributeValue));
        _item.setGoodsNum(_cursor.getInt(_cursorIndexOfGoodsNum));
        _item.setStock(_cursor.getInt(_cursorIndexOfStock));
        _item.setLimitNum(_cursor.getInt(_cursorIndexOfLimitNum));
        _item.setGoodsName(_cursor.getString(_cursorIndexOfGoodsName));
        // The four money columns come back through getFloat, at float precision.
        _item.setDiscountPrice(_cursor.getFloat(_cursorIndexOfDiscountPrice));
        _item.setSalePrice(_cursor.getFloat(_cursorIndexOfSalePrice));
        _item.setCoverImg(_cursor.getString(_cursorIndexOfCoverImg));
        _item.setDeliveryFee(_cursor.getFloat(_cursorIndexOfDeliveryFee));
        _item.setStartExpressAmount(_cursor.getFloat(_cursorIndexOfStartExpressAmount));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final boolean _tmpIsSelected;
        final int _tmp;
        // Any non-zero stored value maps to true, e.g. 1 or 2 both read as selected, and 0 reads
        // as not selected.
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp != 0;
        _item.setSelected(_tmpIsSelected);
        // A fresh ShopCartItem is built for every row, so objects from one call are not reused by
        // the next.
        _result.add(_item);
      }
      // The list is fully built before the cursor is closed, so the caller receives plain objects
      // that do not depend on the cursor.
      return _result;
    } finally {
      // The cursor is closed first, then the query object goes back to the pool; both steps run
      // even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one shop's rows for a phone that have a non-zero quantity, newest timeStamp first.
   */
  @Override
  public List<ShopCartItem> queryShopCartItemWithGoodsNum(final int shopId, final String phone) {
    // goods_Num != 0 drops rows whose goods_Num is 0. It also drops rows where goods_Num is NULL,
    // because NULL != 0 is not true. Only items with a non-zero quantity come back.
    final String _sql = "select * from i_shop_cart_item where phone = ? and goods_Num != 0 and shop_id = ? order by timeStamp desc";
    // Two placeholders: phone first, then shop_id, in the order they appear in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    // shopId fills placeholder 2 even though it is the method's first parameter, because binding
    // follows the order of ? in the SQL, not the parameter order.
    _argIndex = 2;
    _statement.bindLong(_argIndex, shopId);
    __db.assertNotSuspendingTransaction();
    // Same query call as the other readers: no copy, no cancellation signal, cursor closed in
    // finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The mapping below copies column for column what queryShopCartItem(String) does, so a
      // column added to the table needs the same change in every query method here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shop_id");
      final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
      final int _cursorIndexOfShopType = CursorUtil.getColumnIndexOrThrow(_cursor, "shopType");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_id");
      final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfGoodsSpecsDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsSpecsDesc");
      final int _cursorIndexOfAttributeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeValue");
      final int _cursorIndexOfGoodsNum = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_Num");
      final int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
      final int _cursorIndexOfLimitNum = CursorUtil.getColumnIndexOrThrow(_cursor, "limitNum");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsName");
      final int _cursorIndexOfDiscountPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "discountPrice");
      final int _cursorIndexOfSalePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "salePrice");
      final int _cursorIndexOfCoverImg = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImg");
      final int _cursorIndexOfDeliveryFee = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryFee");
      final int _cursorIndexOfStartExpressAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "startExpressAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // An empty result still yields an empty list, never null.
      final List<ShopCartItem> _result = new ArrayList<ShopCartItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShopCartItem _item;
        _item = new ShopCartItem();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
        _item.setShopId(_cursor.getInt(_cursorIndexOfShopId));
        _item.setShopName(_cursor.getString(_cursorIndexOfShopName));
        _item.setShopType(_cursor.getInt(_cursorIndexOfShopType));
        _item.setGroupId(_cursor.getInt(_cursorIndexOfGroupId));
        _item.setGoodsId(_cursor.getInt(_cursorIndexOfGoodsId));
        _item.setSkuId(_cursor.getInt(_cursorIndexOfSkuId));
        _item.setGoodsSpecsDesc(_cursor.getString(_cursorIndexOfGoodsSpecsDesc));
        _item.setAttributeValue(_cursor.getString(_cursorIndexOfAttributeValue));
        // The filter keeps goods_Num from being 0 here, but negative values pass it, e.g. -1 != 0
        // is true, so callers should not assume a positive quantity.
        _item.setGoodsNum(_cursor.getInt(_cursorIndexOfGoodsNum));
        _item.setStock(_cursor.getInt(_cursorIndexOfStock));
        _item.setLimitNum(_cursor.getInt(_cursorIndexOfLimitNum));
        _item.setGoodsName(_cursor.getString(_cursorIndexOfGoodsName));
        _item.setDiscountPrice(_cursor.getFloat(_cursorIndexOfDiscountPrice));
        _item.setSalePrice(_cursor.getFloat(_cursorIndexOfSalePrice));
        _item.setCoverImg(_cursor.getString(_cursorIndexOfCoverImg));
        _item.setDeliveryFee(_cursor.getFloat(_cursorIndexOfDeliveryFee));
        _item.setStartExpressAmount(_cursor.getFloat(_cursorIndexOfStartExpressAmount));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp != 0;
        _item.setSelected(_tmpIsSelected);
        _result.add(_item);
      }
      // Rows come back newest first within the one shop.
      return _result;
    } finally {
      // Cleanup order matches the other readers: close the cursor, then release the pooled query.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one shop's rows for a phone that have a non-zero quantity, ordered by timeStamp.
   */
  @Override
  public List<ShopCartItem> queryShopCartItemOrderByTimeStamp(final int shopId,
      final String phone) {
    // Rows come back sorted by timeStamp, newest (largest value) first. Rows with equal timeStamp
    // values have no fixed order between them. Rows whose goods_Num is 0 or NULL are left out.
    final String _sql = "select * from i_shop_cart_item where phone = ? and goods_Num != 0  and shop_id = ? order by timeStamp desc";
    // The SQL differs from queryShopCartItemWithGoodsNum only by an extra space, so for the same
    // arguments the two methods return the same rows in the same order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    _argIndex = 2;
    // shopId goes to placeholder 2, after phone, matching the SQL rather than the parameter list.
    _statement.bindLong(_argIndex, shopId);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread and blocks until the cursor is ready.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shop_id");
      final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
      final int _cursorIndexOfShopType = CursorUtil.getColumnIndexOrThrow(_cursor, "shopType");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_id");
      final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfGoodsSpecsDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsSpecsDesc");
      final int _cursorIndexOfAttributeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeValue");
      final int _cursorIndexOfGoodsNum = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_Num");
      final int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
      final int _cursorIndexOfLimitNum = CursorUtil.getColumnIndexOrThrow(_cursor, "limitNum");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsName");
      final int _cursorIndexOfDiscountPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "discountPrice");
      final int _cursorIndexOfSalePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "salePrice");
      final int _cursorIndexOfCoverImg = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImg");
      final int _cursorIndexOfDeliveryFee = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryFee");
      final int _cursorIndexOfStartExpressAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "startExpressAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // Presized to the matching row count, which after the goods_Num filter can be smaller than
      // the shop's total rows.
      final List<ShopCartItem> _result = new ArrayList<ShopCartItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShopCartItem _item;
        _item = new ShopCartItem();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
        _item.setShopId(_cursor.getInt(_cursorIndexOfShopId));
        _item.setShopName(_cursor.getString(_cursorIndexOfShopName));
        _item.setShopType(_cursor.getInt(_cursorIndexOfShopType));
        _item.setGroupId(_cursor.getInt(_cursorIndexOfGroupId));
        _item.setGoodsId(_cursor.getInt(_cursorIndexOfGoodsId));
        _item.setSkuId(_cursor.getInt(_cursorIndexOfSkuId));
        _item.setGoodsSpecsDesc(_cursor.getString(_cursorIndexOfGoodsSpecsDesc));
        _item.setAttributeValue(_cursor.getString(_cursorIndexOfAttributeValue));
        // As with the other quantity-filtered query, goods_Num here is non-zero but may be
        // negative.
        _item.setGoodsNum(_cursor.getInt(_cursorIndexOfGoodsNum));
        _item.setStock(_cursor.getInt(_cursorIndexOfStock));
        _item.setLimitNum(_cursor.getInt(_cursorIndexOfLimitNum));
        _item.setGoodsName(_cursor.getString(_cursorIndexOfGoodsName));
        _item.setDiscountPrice(_cursor.getFloat(_cursorIndexOfDiscountPrice));
        _item.setSalePrice(_cursor.getFloat(_cursorIndexOfSalePrice));
        _item.setCoverImg(_cursor.getString(_cursorIndexOfCoverImg));
        _item.setDeliveryFee(_cursor.getFloat(_cursorIndexOfDeliveryFee));
        _item.setStartExpressAmount(_cursor.getFloat(_cursorIndexOfStartExpressAmount));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final boolean _tmpIsSelected;
        final int _tmp;
        // Same 1/0 decoding as the other readers: non-zero means selected.
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp != 0;
        _item.setSelected(_tmpIsSelected);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs after the return value is computed, so the list is handed back only once the cursor
      // is closed and the query released.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ShopCartItem> queryShopCartItem(final int shopId, final String phone) {
    // Returns all of one shop's rows for a phone, including rows whose goods_Num is 0 or NULL,
    // newest timeStamp first.
    final String _sql = "select * from i_shop_cart_item where phone = ? and shop_id = ? order by timeStamp desc";
    // Two placeholders, phone then shop_id; unlike the two quantity-filtered methods, no goods_Num
    // condition is added.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    _argIndex = 2;
    // shopId binds to placeholder 2 as a long, widened from int without change.
    _statement.bindLong(_argIndex, shopId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shop_id");
      final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
      final int _cursorIndexOfShopType = CursorUtil.getColumnIndexOrThrow(_cursor, "shopType");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_id");
      final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfGoodsSpecsDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsSpecsDesc");
      final int _cursorIndexOfAttributeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeValue");
      final int _cursorIndexOfGoodsNum = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_Num");
      final int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
      final int _cursorIndexOfLimitNum = CursorUtil.getColumnIndexOrThrow(_cursor, "limitNum");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsName");
      final int _cursorIndexOfDiscountPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "discountPrice");
      final int _cursorIndexOfSalePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "salePrice");
      final int _cursorIndexOfCoverImg = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImg");
      final int _cursorIndexOfDeliveryFee = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryFee");
      final int _cursorIndexOfStartExpressAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "startExpressAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // For the same phone and shop this list holds at least as many rows as the quantity-filtered
      // methods return, since it also keeps the goods_Num rows they drop.
      final List<ShopCartItem> _result = new ArrayList<ShopCartItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShopCartItem _item;
        _item = new ShopCartItem();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
        _item.setShopId(_cursor.getInt(_cursorIndexOfShopId));
        _item.setShopName(_cursor.getString(_cursorIndexOfShopName));
        _item.setShopType(_cursor.getInt(_cursorIndexOfShopType));
        _item.setGroupId(_cursor.getInt(_cursorIndexOfGroupId));
        _item.setGoodsId(_cursor.getInt(_cursorIndexOfGoodsId));
        _item.setSkuId(_cursor.getInt(_cursorIndexOfSkuId));
        _item.setGoodsSpecsDesc(_cursor.getString(_cursorIndexOfGoodsSpecsDesc));
        _item.setAttributeValue(_cursor.getString(_cursorIndexOfAttributeValue));
        // goods_Num may be 0 in this result, e.g. an item saved with quantity 0 appears here but
        // not in queryShopCartItemWithGoodsNum.
        _item.setGoodsNum(_cursor.getInt(_cursorIndexOfGoodsNum));
        _item.setStock(_cursor.getInt(_cursorIndexOfStock));
        _item.setLimitNum(_cursor.getInt(_cursorIndexOfLimitNum));
        _item.setGoodsName(_cursor.getString(_cursorIndexOfGoodsName));
        _item.setDiscountPrice(_cursor.getFloat(_cursorIndexOfDiscountPrice));
        _item.setSalePrice(_cursor.getFloat(_cursorIndexOfSalePrice));
        _item.setCoverImg(_cursor.getString(_cursorIndexOfCoverImg));
        _item.setDeliveryFee(_cursor.getFloat(_cursorIndexOfDeliveryFee));
        _item.setStartExpressAmount(_cursor.getFloat(_cursorIndexOfStartExpressAmount));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp != 0;
        _item.setSelected(_tmpIsSelected);
        _result.add(_item);
      }
      // Sorted newest first by timeStamp, like the other shop-scoped queries.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ShopCartItem> queryShopCartItemByGoodsId(final int goodsId, final String phone) {
    // Matches goodsId across every shop, since shopId is not part of the filter. The same goodsId
    // in two shops returns rows from both, newest timeStamp first.
    final String _sql = "select * from i_shop_cart_item where phone = ? and goods_id = ? order by timeStamp desc";
    // Two placeholders: phone, then goods_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    _argIndex = 2;
    // goodsId binds to placeholder 2; no shop_id value is bound because the SQL has no shop
    // condition.
    _statement.bindLong(_argIndex, goodsId);
    __db.assertNotSuspendingTransaction();
    // Blocks the calling thread until SQLite returns the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shop_id");
      final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
      final int _cursorIndexOfShopType = CursorUtil.getColumnIndexOrThrow(_cursor, "shopType");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_id");
      final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfGoodsSpecsDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsSpecsDesc");
      final int _cursorIndexOfAttributeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeValue");
      final int _cursorIndexOfGoodsNum = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_Num");
      final int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
      final int _cursorIndexOfLimitNum = CursorUtil.getColumnIndexOrThrow(_cursor, "limitNum");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsName");
      final int _cursorIndexOfDiscountPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "discountPrice");
      final int _cursorIndexOfSalePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "salePrice");
      final int _cursorIndexOfCoverImg = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImg");
      final int _cursorIndexOfDeliveryFee = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryFee");
      final int _cursorIndexOfStartExpressAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "startExpressAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // Sized to the number of matches across all shops for this phone and goods.
      final List<ShopCartItem> _result = new ArrayList<ShopCartItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShopCartItem _item;
        _item = new ShopCartItem();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
        // shop_id is read from each row, so callers can tell which shop each match belongs to when
        // several shops carry the same goods.
        _item.setShopId(_cursor.getInt(_cursorIndexOfShopId));
        _item.setShopName(_cursor.getString(_cursorIndexOfShopName));
        _item.setShopType(_cursor.getInt(_cursorIndexOfShopType));
        _item.setGroupId(_cursor.getInt(_cursorIndexOfGroupId));
        _item.setGoodsId(_cursor.getInt(_cursorIndexOfGoodsId));
        _item.setSkuId(_cursor.getInt(_cursorIndexOfSkuId));
        _item.setGoodsSpecsDesc(_cursor.getString(_cursorIndexOfGoodsSpecsDesc));
        _item.setAttributeValue(_cursor.getString(_cursorIndexOfAttributeValue));
        _item.setGoodsNum(_cursor.getInt(_cursorIndexOfGoodsNum));
        _item.setStock(_cursor.getInt(_cursorIndexOfStock));
        _item.setLimitNum(_cursor.getInt(_cursorIndexOfLimitNum));
        _item.setGoodsName(_cursor.getString(_cursorIndexOfGoodsName));
        _item.setDiscountPrice(_cursor.getFloat(_cursorIndexOfDiscountPrice));
        _item.setSalePrice(_cursor.getFloat(_cursorIndexOfSalePrice));
        _item.setCoverImg(_cursor.getString(_cursorIndexOfCoverImg));
        _item.setDeliveryFee(_cursor.getFloat(_cursorIndexOfDeliveryFee));
        _item.setStartExpressAmount(_cursor.getFloat(_cursorIndexOfStartExpressAmount));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp != 0;
        _item.setSelected(_tmpIsSelected);
        _result.add(_item);
      }
      // Can contain rows from several shops, sorted together by timeStamp.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ShopCartItem> queryShopCartItem(final int shopId, final int goodsId, final int skuId,
      final String phone) {
    // No ORDER BY clause, so row order is whatever SQLite produces. The code sets no limit, so
    // several rows sharing the same phone, goods, shop and sku all come back.
    final String _sql = "select * from i_shop_cart_item  where phone = ?  and goods_id = ? and shop_id = ? and sku_id = ?";
    // Four placeholders, matching the four ? in _sql.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    // goodsId binds to placeholder 2, shopId to 3 and skuId to 4, following the SQL order phone,
    // goods_id, shop_id, sku_id rather than the parameter order shopId, goodsId, skuId; swapping
    // any two would search the wrong columns.
    _argIndex = 2;
    _statement.bindLong(_argIndex, goodsId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, shopId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, skuId);
    __db.assertNotSuspendingTransaction();
    // Same blocking query call as the other readers.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shop_id");
      final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
      final int _cursorIndexOfShopType = CursorUtil.getColumnIndexOrThrow(_cursor, "shopType");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_id");
      final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfGoodsSpecsDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsSpecsDesc");
      final int _cursorIndexOfAttributeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeValue");
      final int _cursorIndexOfGoodsNum = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_Num");
      final int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
      final int _cursorIndexOfLimitNum = CursorUtil.getColumnIndexOrThrow(_cursor, "limitNum");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsName");
      final int _cursorIndexOfDiscountPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "discountPrice");
      final int _cursorIndexOfSalePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "salePrice");
      final int _cursorIndexOfCoverImg = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImg");
      final int _cursorIndexOfDeliveryFee = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryFee");
      final int _cursorIndexOfStartExpressAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "startExpressAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // Sized to the number of rows matching all four keys.
      final List<ShopCartItem> _result = new ArrayList<ShopCartItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShopCartItem _item;
        _item = new ShopCartItem();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
        _item.setShopId(_cursor.getInt(_cursorIndexOfShopId));
        _item.setShopName(_cursor.getString(_cursorIndexOfShopName));
        _item.setShopType(_cursor.getInt(_cursorIndexOfShopType));
        _item.setGroupId(_cursor.getInt(_cursorIndexOfGroupId));
        _item.setGoodsId(_cursor.getInt(_cursorIndexOfGoodsId));
        // sku_id equals the skuId argument on every row returned, since the filter requires it.
        _item.setSkuId(_cursor.getInt(_cursorIndexOfSkuId));
        _item.setGoodsSpecsDesc(_cursor.getString(_cursorIndexOfGoodsSpecsDesc));
        _item.setAttributeValue(_cursor.getString(_cursorIndexOfAttributeValue));
        _item.setGoodsNum(_cursor.getInt(_cursorIndexOfGoodsNum));
        _item.setStock(_cursor.getInt(_cursorIndexOfStock));
        _item.setLimitNum(_cursor.getInt(_cursorIndexOfLimitNum));
        _item.setGoodsName(_cursor.getString(_cursorIndexOfGoodsName));
        _item.setDiscountPrice(_cursor.getFloat(_cursorIndexOfDiscountPrice));
        _item.setSalePrice(_cursor.getFloat(_cursorIndexOfSalePrice));
        _item.setCoverImg(_cursor.getString(_cursorIndexOfCoverImg));
        _item.setDeliveryFee(_cursor.getFloat(_cursorIndexOfDeliveryFee));
        _item.setStartExpressAmount(_cursor.getFloat(_cursorIndexOfStartExpressAmount));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp != 0;
        _item.setSelected(_tmpIsSelected);
        _result.add(_item);
      }
      // With no ORDER BY, callers that need a particular row order must sort this list themselves.
      return _result;
    } finally {
      // Closing and releasing here returns the pooled query even when no row matched.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ShopCartItem> queryShopCartItemBySkuId(final int goodsId, final int skuId,
      final String phone) {
    // Filters on goods_id and sku_id without shop_id, so the same goods and sku saved under two
    // shops both come back, newest first.
    final String _sql = "select * from i_shop_cart_item where phone = ? and goods_id = ? and sku_id = ?  order by timeStamp desc";
    // Three placeholders: phone, goods_id, sku_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    _argIndex = 2;
    // goodsId fills placeholder 2 and skuId fills 3, in the same order as the parameters and the
    // SQL.
    _statement.bindLong(_argIndex, goodsId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, skuId);
    __db.assertNotSuspendingTransaction();
    // Blocking query; the cursor is closed in the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shop_id");
      final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
      final int _cursorIndexOfShopType = CursorUtil.getColumnIndexOrThrow(_cursor, "shopType");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_id");
      final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfGoodsSpecsDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsSpecsDesc");
      final int _cursorIndexOfAttributeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeValue");
      final int _cursorIndexOfGoodsNum = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_Num");
      final int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
      final int _cursorIndexOfLimitNum = CursorUtil.getColumnIndexOrThrow(_cursor, "limitNum");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsName");
      final int _cursorIndexOfDiscountPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "discountPrice");
      final int _cursorIndexOfSalePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "salePrice");
      final int _cursorIndexOfCoverImg = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImg");
      final int _cursorIndexOfDeliveryFee = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryFee");
      final int _cursorIndexOfStartExpressAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "startExpressAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // Sized to the count of matching rows across all shops.
      final List<ShopCartItem> _result = new ArrayList<ShopCartItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShopCartItem _item;
        _item = new ShopCartItem();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
        _item.setShopId(_cursor.getInt(_cursorIndexOfShopId));
        _item.setShopName(_cursor.getString(_cursorIndexOfShopName));
        _item.setShopType(_cursor.getInt(_cursorIndexOfShopType));
        _item.setGroupId(_cursor.getInt(_cursorIndexOfGroupId));
        _item.setGoodsId(_cursor.getInt(_cursorIndexOfGoodsId));
        // Every row here carries the requested sku_id, while shop_id can vary from row to row.
        _item.setSkuId(_cursor.getInt(_cursorIndexOfSkuId));
        _item.setGoodsSpecsDesc(_cursor.getString(_cursorIndexOfGoodsSpecsDesc));
        _item.setAttributeValue(_cursor.getString(_cursorIndexOfAttributeValue));
        _item.setGoodsNum(_cursor.getInt(_cursorIndexOfGoodsNum));
        _item.setStock(_cursor.getInt(_cursorIndexOfStock));
        _item.setLimitNum(_cursor.getInt(_cursorIndexOfLimitNum));
        _item.setGoodsName(_cursor.getString(_cursorIndexOfGoodsName));
        _item.setDiscountPrice(_cursor.getFloat(_cursorIndexOfDiscountPrice));
        _item.setSalePrice(_cursor.getFloat(_cursorIndexOfSalePrice));
        _item.setCoverImg(_cursor.getString(_cursorIndexOfCoverImg));
        _item.setDeliveryFee(_cursor.getFloat(_cursorIndexOfDeliveryFee));
        _item.setStartExpressAmount(_cursor.getFloat(_cursorIndexOfStartExpressAmount));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp != 0;
        _item.setSelected(_tmpIsSelected);
        _result.add(_item);
      }
      // Returned after the whole cursor has been copied into new objects.
      return _result;
    } finally {
      // Cursor closed before the pooled query is released, as in the other readers.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ShopCartItem> queryShopCartItemByGoodsId(final int shopId, final int goodsId,
      final String phone) {
    // The same filter as queryShopCartItem(shopId, goodsId, skuId, phone) minus sku_id, so every
    // sku of one goods in one shop comes back, here sorted newest first.
    final String _sql = "select * from i_shop_cart_item  where phone = ? and goods_id = ? and shop_id = ? order by timeStamp desc";
    // Three placeholders: phone, goods_id, shop_id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    _argIndex = 2;
    // goodsId goes to placeholder 2 and shopId to 3, following the SQL order even though shopId is
    // the first parameter.
    _statement.bindLong(_argIndex, goodsId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, shopId);
    __db.assertNotSuspendingTransaction();
    // Blocking query on the calling thread, like every reader in this class.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final int _cursorIndexOfShopId = CursorUtil.getColumnIndexOrThrow(_cursor, "shop_id");
      final int _cursorIndexOfShopName = CursorUtil.getColumnIndexOrThrow(_cursor, "shopName");
      final int _cursorIndexOfShopType = CursorUtil.getColumnIndexOrThrow(_cursor, "shopType");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
      final int _cursorIndexOfGoodsId = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_id");
      final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfGoodsSpecsDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsSpecsDesc");
      final int _cursorIndexOfAttributeValue = CursorUtil.getColumnIndexOrThrow(_cursor, "attributeValue");
      final int _cursorIndexOfGoodsNum = CursorUtil.getColumnIndexOrThrow(_cursor, "goods_Num");
      final int _cursorIndexOfStock = CursorUtil.getColumnIndexOrThrow(_cursor, "stock");
      final int _cursorIndexOfLimitNum = CursorUtil.getColumnIndexOrThrow(_cursor, "limitNum");
      final int _cursorIndexOfGoodsName = CursorUtil.getColumnIndexOrThrow(_cursor, "goodsName");
      final int _cursorIndexOfDiscountPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "discountPrice");
      final int _cursorIndexOfSalePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "salePrice");
      final int _cursorIndexOfCoverImg = CursorUtil.getColumnIndexOrThrow(_cursor, "coverImg");
      final int _cursorIndexOfDeliveryFee = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryFee");
      final int _cursorIndexOfStartExpressAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "startExpressAmount");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // Sized to the number of sku rows matching this goods in this shop.
      final List<ShopCartItem> _result = new ArrayList<ShopCartItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ShopCartItem _item;
        _item = new ShopCartItem();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setPhone(_cursor.getString(_cursorIndexOfPhone));
        _item.setTimeStamp(_cursor.getLong(_cursorIndexOfTimeStamp));
        _item.setShopId(_cursor.getInt(_cursorIndexOfShopId));
        _item.setShopName(_cursor.getString(_cursorIndexOfShopName));
        _item.setShopType(_cursor.getInt(_cursorIndexOfShopType));
        _item.setGroupId(_cursor.getInt(_cursorIndexOfGroupId));
        _item.setGoodsId(_cursor.getInt(_cursorIndexOfGoodsId));
        // sku_id differs between rows here, which is how callers tell the variants of one goods
        // apart.
        _item.setSkuId(_cursor.getInt(_cursorIndexOfSkuId));
        _item.setGoodsSpecsDesc(_cursor.getString(_cursorIndexOfGoodsSpecsDesc));
        _item.setAttributeValue(_cursor.getString(_cursorIndexOfAttributeValue));
        _item.setGoodsNum(_cursor.getInt(_cursorIndexOfGoodsNum));
        _item.setStock(_cursor.getInt(_cursorIndexOfStock));
        _item.setLimitNum(_cursor.getInt(_cursorIndexOfLimitNum));
        _item.setGoodsName(_cursor.getString(_cursorIndexOfGoodsName));
        _item.setDiscountPrice(_cursor.getFloat(_cursorIndexOfDiscountPrice));
        _item.setSalePrice(_cursor.getFloat(_cursorIndexOfSalePrice));
        _item.setCoverImg(_cursor.getString(_cursorIndexOfCoverImg));
        _item.setDeliveryFee(_cursor.getFloat(_cursorIndexOfDeliveryFee));
        _item.setStartExpressAmount(_cursor.getFloat(_cursorIndexOfStartExpressAmount));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        final boolean _tmpIsSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
        _tmpIsSelected = _tmp != 0;
        _item.setSelected(_tmpIsSelected);
        // Rows are added in cursor order, which is newest timeStamp first.
        _result.add(_item);
      }
      // An empty list when the shop holds no row for this goods.
      return _result;
    } finally {
      // The final cleanup of this reader: the cursor is closed, then the query object goes back to
      // Room's pool.
      _cursor.close();
      _statement.release();
    }
  }
}
