/*
 * Declares the Room queries, inserts and deletes for shopping-cart rows in i_shop_cart_item, and
 * every query is filtered by one user's phone. ShopCartItemDb calls these methods synchronously
 * and adds the cart rules on top of them.
 */
package cn.welverex.lzm.ec.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cn.welverex.lzm.ec.data.bean.ShopCartItem

/**
 * Room generates the implementation, and every method returns directly instead of through a
 * callback or stream.
 */
@Dao
interface EcDao {

    /**
     * Returns all of the phone's rows, newest timeStamp first, including rows whose goods_Num is
     * zero. Only the two queries with goods_Num != 0 leave those rows out. A null phone never
     * satisfies = in SQL, so it matches no rows.
     */
    @Query("select * from i_shop_cart_item where phone = :phone order by timeStamp desc")
    fun queryShopCartItem(phone: String?): List<ShopCartItem>?


    @Query("select * from i_shop_cart_item where phone = :phone and shop_id = :shopId order by timeStamp desc")
    fun queryShopCartItem(shopId: Int, phone: String?): List<ShopCartItem>?


    @Query("select * from i_shop_cart_item  where phone = :phone  and goods_id = :goodsId and shop_id = :shopId and sku_id = :skuId")
    fun queryShopCartItem(shopId: Int, goodsId: Int, skuId: Int, phone: String?): List<ShopCartItem>?


    @Query("select * from i_shop_cart_item where phone = :phone and goods_id = :goodsId order by timeStamp desc")
    fun queryShopCartItemByGoodsId(goodsId: Int, phone: String?): List<ShopCartItem>?


    @Query("select * from i_shop_cart_item where phone = :phone and goods_Num != 0 and shop_id = :shopId order by timeStamp desc")
    fun queryShopCartItemWithGoodsNum(shopId: Int, phone: String?): List<ShopCartItem>?


    @Query("select * from i_shop_cart_item  where phone = :phone and goods_id = :goodsId and shop_id = :shopId order by timeStamp desc")
    fun queryShopCartItemByGoodsId(shopId: Int, goodsId: Int, phone: String?): List<ShopCartItem>?


    @Query("select * from i_shop_cart_item where phone = :phone and goods_id = :goodsId and sku_id = :skuId  order by timeStamp desc")
    fun queryShopCartItemBySkuId(goodsId: Int, skuId: Int, phone: String?): List<ShopCartItem>?


    @Query("select * from i_shop_cart_item where phone = :phone and goods_Num != 0  and shop_id = :shopId order by timeStamp desc")
    fun queryShopCartItemOrderByTimeStamp(shopId: Int, phone: String?): List<ShopCartItem>?




    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertShopCartItem(item: ShopCartItem?)


    /**
     * On a key conflict each incoming row replaces the stored one, so writing back a changed item
     * updates it in place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertShopCartItem(items: List<ShopCartItem?>?)


    /**
     * Room finds the row by the entity's primary key, and an item with no stored row is ignored.
     */
    @Delete
    fun deleteShopCartItem(item: ShopCartItem?)


    /**
     * The clear methods use this batch form to remove a whole query result in one call.
     */
    @Delete
    fun deleteShopCartItem(items: List<ShopCartItem?>?)
}
