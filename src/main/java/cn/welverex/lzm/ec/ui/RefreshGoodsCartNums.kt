/*
 * Recounts each listed goods item's cart quantity from the database on an IO thread, then redraws
 * the goods list.
 */
package cn.welverex.lzm.ec.ui

import cn.welverex.lzm.ec.data.dao.ShopCartItemDb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * 刷新菜单界面商品的购物车数量
 */
internal suspend fun CoroutineScope.refreshGoodsCartNums(activity: ShopIndexActivity) {
    // 从数据库查询所有商品的购物车数量
    async(Dispatchers.IO) {
        // Items are updated in place, and awaiting keeps the redraw below from running before all
        // counts are set.
        activity.goodsInfoAdapter?.getData()?.forEach {
            it.shopCartNum = ShopCartItemDb.getGoodsNum(activity.mShopId, it.goodsInfo)
        }
    }.await()
    // 查询完成，刷新当前加入购物车的商品数量
    activity.goodsInfoAdapter?.notifyDataSetChanged()
}
