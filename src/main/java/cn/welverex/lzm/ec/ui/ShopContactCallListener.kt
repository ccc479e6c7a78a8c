/*
 * Dials the shop's contact number when a dialog button is pressed, whatever button index i holds.
 */
package cn.welverex.lzm.ec.ui

import android.content.DialogInterface
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.ec.data.bean.ShopInfo

/**
 *  注释：联系商家电话点击
 */
internal class ShopCallClickListener(val info: ShopInfo, private val activity: ShopIndexActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, i: Int) {
        TipManager.callPhone(activity, info.contact)
    }
}
