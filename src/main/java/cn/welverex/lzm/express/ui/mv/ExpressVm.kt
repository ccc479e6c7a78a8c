/*
 * Gives the express order page its cancel, detail and pay loads; the repository is created lazily
 * on the first of these calls.
 */
package cn.welverex.lzm.express.ui.mv

import androidx.lifecycle.ViewModel

import cn.welverex.lzm.express.repo.ExpressRepository

class ExpressVm : ViewModel() {
    private val repo by lazy { ExpressRepository() }

    fun cancelOrder(orderId: Int, type: Int) = repo.cancelOrder(orderId, type)

    fun getOrderDetail(orderId: Int) = repo.getOrderDetail(orderId)

    fun payOrder(orderId: Int) = repo.payOrder(orderId)
}
