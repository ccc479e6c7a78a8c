/*
 * Wraps EcDao with shopping-cart rules for the user whose phone SpAccessor returns, and it reads
 * that phone again on every call. Readers either count rows or sum quantities and prices. Several
 * of the sums also delete rows whose goodsNum is zero or less while they fold, so reading can
 * change the cart. Writers insert through REPLACE and refuse a new row once the user already has
 * 100 rows. getOrCreate and getShopCartItem return unsaved items when nothing matches, so save or
 * addShoppingCart must store them.
 */
package cn.welverex.lzm.ec.data.dao

import cn.welverex.lzm.common.data.SpAccessor
import cn.welverex.lzm.ec.data.bean.GoodsInfo
import cn.welverex.lzm.ec.data.bean.ShopCartItem

import java.util.LinkedHashMap

object ShopCartItemDb {

    /**
     * Resolved on first use, so the database opens only when a cart method first runs.
     */
    private val shopCartDao: EcDao by lazy { EcDb.instance.ecDao() }

    /**
     * 购物车数量
     */
    fun allCount(): Int {
        val phone = SpAccessor.getUserPhone()
        val list = shopCartDao.queryShopCartItem(phone)
        // Counts rows, not quantities, and rows with a zero quantity still count.
        return list?.size ?: 0
    }

    /**
     * Sums goodsNum times discountPrice for the shop, so 2 at 3.5 plus 1 at 4.0 gives 11.0. Rows
     * with goodsNum of zero or less are deleted instead of summed.
     */
    fun countPrice(shopId: Int): Float {
        var sum = 0.0f
        val phone = SpAccessor.getUserPhone()
        val list = shopCartDao.queryShopCartItem(shopId, phone) ?: listOf()
        list.forEach {
            if (it.goodsNum <= 0) {
                shopCartDao.deleteShopCartItem(it)
            } else {
                sum += it.goodsNum * it.discountPrice
            }
        }
        return sum
    }

    /**
     * 计算购物车总原价
     */
    fun countOriginPrice(shopId: Int): Float {
        val phone = SpAccessor.getUserPhone()
        // Works the same way as countPrice but uses salePrice, and a null query result gives 0.
        return shopCartDao.queryShopCartItem(shopId, phone)?.fold(0.0f) { total, item ->
            if (item.goodsNum <= 0) {
                shopCartDao.deleteShopCartItem(item)
                total + 0.0f
            } else {
                total + item.goodsNum * item.salePrice
            }
        } ?: 0.0f
    }


    fun findAllShop(): LinkedHashMap<Int?, List<ShopCartItem>?> {

        val userPhone = SpAccessor.getUserPhone()
        val map = LinkedHashMap<Int?, List<ShopCartItem>?>()

        // toSet keeps first-seen order, so shops are ordered by their newest item. For example,
        // items at times 30 (shop 1), 20 (shop 2) and 10 (shop 1) give [1, 2].
        val listShopId = (shopCartDao.queryShopCartItem(userPhone) ?: listOf()).map { it.shopId }.toSet().toList()
        val list = mutableListOf<Int>()

        // shop ids in reverse order
        for (i in listShopId.size - 1 downTo 0) {
            list.add(listShopId[i])
        }
        // After the reversal that example becomes [2, 1]. Each shop maps to its items with a
        // nonzero quantity, newest first, and a shop holding only zero-quantity rows maps to an
        // empty list.
        list.forEach { shopId ->
            val listItem = mutableListOf<ShopCartItem>()
            shopCartDao.queryShopCartItemOrderByTimeStamp(shopId, userPhone)?.forEach { item ->
                listItem.add(item)
            }
            map[shopId] = listItem
        }
        return map
    }

    /**
     * Returns a new mutable list of the shop's items with a nonzero goodsNum, newest first.
     */
    fun findByShop(shopId: Int): MutableList<ShopCartItem> {
        val userPhone = SpAccessor.getUserPhone()
        val list = mutableListOf<ShopCartItem>()
        shopCartDao.queryShopCartItemWithGoodsNum(shopId, userPhone)?.forEach { item ->
            list.add(item)
        }
        return list
    }

    /**
     * 某门店购物车商品数量
     */
    fun allShopCount(shopId: Int): Int {
        val phone = SpAccessor.getUserPhone()
        val list = shopCartDao.queryShopCartItem(shopId, phone)
        return list?.size ?: 0
    }

    /**
     * 新增或修改购物车中商品
     *
     */
    fun save(item: ShopCartItem): Boolean {
        val userPhone = SpAccessor.getUserPhone()
        // An empty phone stops the method before any query or write.
        if (userPhone.isEmpty()) {
            return false
        }

        // Matches by goods and sku across all shops and ignores item.shopId.
        val items = shopCartDao.queryShopCartItemBySkuId(item.goodsId, item.skuId, userPhone)
        if (items.isNullOrEmpty()) {
            item.let {
                // New rows are capped at 100 per user, while overwriting an existing row has no
                // limit.
                if ((shopCartDao.queryShopCartItem(userPhone)?.size ?: 0) >= 100) {
                    return false
                } else {
                    it.timeStamp = System.currentTimeMillis()
                    shopCartDao.insertShopCartItem(item)
                }
            }
        } else {
            // Overwrites the existing match with the passed item and keeps that item's own
            // timeStamp.
            shopCartDao.insertShopCartItem(item)
        }


        return true
    }

    /**
     * 删除购物车中商品
     *
     */
    fun remove(item: ShopCartItem) {
        shopCartDao.deleteShopCartItem(item)
    }

    /**
     * Deletes every row of the shop, including rows with a zero quantity.
     */
    fun clear(shopId: Int) {
        val phone = SpAccessor.getUserPhone()
        shopCartDao.queryShopCartItem(shopId, phone)?.let {
            shopCartDao.deleteShopCartItem(it)
        }
    }

    fun clear() {
        shopCartDao.queryShopCartItem(SpAccessor.getUserPhone())?.let {
            shopCartDao.deleteShopCartItem(it)
        }
    }

    /**
     * Gives the total quantity of one goods across shops and skus, and deletes rows of zero or
     * less as countPrice does.
     */
    fun getGoodsInfoEntityNum(goodsId: Int): Int {
        val userPhone = SpAccessor.getUserPhone()
        return shopCartDao.queryShopCartItemByGoodsId(goodsId, userPhone)?.fold(0) { total, next ->
            if (next.goodsNum <= 0) {
                shopCartDao.deleteShopCartItem(next)
                total + 0
            } else  {
                total + next.goodsNum
            }
        } ?: 0

    }

    /**
     * Sums quantities rather than counting rows, unlike allShopCount. For example, rows of 2 and 3
     * give 5.
     */
    fun countByShop(shopId: Int): Int {
        val userPhone = SpAccessor.getUserPhone()
        return shopCartDao.queryShopCartItem(shopId, userPhone)?.fold(0) { total, next ->
            if (next.goodsNum <= 0) {
                shopCartDao.deleteShopCartItem(next)
                total + 0
            } else {
                total + next.goodsNum
            }
        } ?: 0
    }

    /**
     * Updates only the first match and leaves its timeStamp unchanged. With no match nothing
     * happens.
     */
    fun putShopCartItemGoodsNum(goodsId: Int, skuId: Int, goodsNum: Int) {
        val userPhone = SpAccessor.getUserPhone()
        val items = shopCartDao.queryShopCartItemBySkuId(goodsId, skuId, userPhone)
        items?.firstOrNull()?.let {
            it.goodsNum = goodsNum
            shopCartDao.insertShopCartItem(it)
        }
    }

    fun removeShopCartItem(item: ShopCartItem) {
        val userPhone = SpAccessor.getUserPhone()
        // Deletes at most one row, while the goodsId/skuId overload below deletes every match.
        shopCartDao.queryShopCartItemBySkuId(item.goodsId, item.skuId, userPhone)?.firstOrNull()?.let {
            shopCartDao.deleteShopCartItem(it)
        }
    }

    fun removeShopCartItem(goodsId: Int, skuId: Int) {
        val userPhone = SpAccessor.getUserPhone()
        shopCartDao.queryShopCartItemBySkuId(goodsId, skuId, userPhone)?.takeIf { it.isNotEmpty() }?.let {
            shopCartDao.deleteShopCartItem(it)
        }
    }


    fun getOrCreate(shopId: Int, goodsInfo: GoodsInfo, shopName: String? = ""): ShopCartItem {
        // Matches on shop and goods only, so it returns the newest row of any sku.
        val items = shopCartDao.queryShopCartItemByGoodsId(shopId, goodsInfo.goodsId, SpAccessor.getUserPhone())
        val item = if (!items.isNullOrEmpty()) {
            items[0]
        } else {
            // The new item is not stored here. It starts at quantity zero and is saved only by a
            // later write.
            ShopCartItem(goodsInfo).apply {
                goodsId = goodsInfo.goodsId
                this.shopId = shopId
                this.shopName = shopName
                goodsNum = 0
                limitNum = goodsInfo.limitNum
                timeStamp = System.currentTimeMillis()
            }
        }
        return item
    }

    fun getShopCartItem(entity: GoodsInfo): ShopCartItem {
        val list = shopCartDao.queryShopCartItem(entity.shopId, entity.goodsId, entity.skuId, SpAccessor.getUserPhone())
        return if (list.isNullOrEmpty()) {
            // 数据库无保存的商品记录，则新建一个
            ShopCartItem(entity).apply {
                // An unsaved placeholder with quantity zero, used when the shop, goods and sku
                // have no row.
                goodsNum = 0
            }

        } else {
            list[0]
        }
    }

    fun getGoodsNum(shopId: Int, goodsInfo: GoodsInfo): Int {
        // Sums rows as they are and deletes nothing, unlike the pruning sums above.
        return shopCartDao.queryShopCartItemByGoodsId(shopId, goodsInfo.goodsId, SpAccessor.getUserPhone())?.fold(0) { total, item ->
            total + item.goodsNum
        } ?: 0
    }

    /**
     * 每件商品在购物车中的数量之和（goodsId -> 数量）
     */
    fun getAllShopCount(): Map<Int, Int> {
        val map = HashMap<Int, Int>()
        shopCartDao.queryShopCartItem(SpAccessor.getUserPhone())?.forEach {
            // Quantities of the same goodsId add up across shops and skus, so 2 and 1 give goodsId
            // -> 3.
            map[it.goodsId] = (map[it.goodsId] ?: 0) + it.goodsNum
        }
        return map
    }

    /**
     * 添加到购物车
     *
     * @param entity
     * @param num
     */
    fun addShoppingCart(entity: GoodsInfo, num: Int, shopName: String?): Boolean {
        val list = shopCartDao.queryShopCartItem(entity.shopId, entity.goodsId, entity.skuId, SpAccessor.getUserPhone())
        val item: ShopCartItem
        // Looks up by shop, goods and sku. A hit adds num to the stored quantity, so 2 plus 3
        // gives 5.
        if (list.isNullOrEmpty()) {
            // 数据库无保存的商品记录，则新建一个
            if ((shopCartDao.queryShopCartItem(SpAccessor.getUserPhone())?.size ?: 0) >= 100) {
                return false
            }
            item = ShopCartItem(entity).apply {
                this.shopName = shopName
                goodsNum = num
            }
        } else {
            item = list[0]
            item.goodsNum = (item.goodsNum + num)
        }
        // The time is refreshed on both paths, which moves the item to the top of
        // timestamp-ordered lists.
        item.timeStamp = System.currentTimeMillis()
        shopCartDao.insertShopCartItem(item)
        return true
    }
}
