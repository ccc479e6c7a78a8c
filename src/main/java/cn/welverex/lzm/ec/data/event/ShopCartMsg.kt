/*
 * Carries a cart action from the goods list to the shop page.
 */
package cn.welverex.lzm.ec.data.event

import android.view.View
import cn.welverex.lzm.ec.data.bean.GoodsInfo

/**
 * 门店商品列表发给门店页的购物车消息，flag 见 GoodsClickListener
 */
class ShopCartMsg(val flag: Int, val position: Int, info: GoodsInfo?) {
    /**
     * A null info becomes a new GoodsInfo, so info is never null.
     */
    val info: GoodsInfo = info ?: GoodsInfo()
    var clickView: View? = null
}
