/*
 * Turns the answer to one order's pay request into an online payment. On success it parses the pay
 * parameters and type from the JSON and calls payOnline; on failure it toasts the message. Each
 * finished answer is reported through a new PayOrderResult built on this observer.
 */
package cn.welverex.lzm.express.ui

import androidx.lifecycle.Observer

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.common.pay.PayType
import cn.welverex.lzm.common.pay.payOnline
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.common.util.gson

import com.google.gson.JsonObject

/**
 * Takes the order's pay answer ({payType, payParameters}) and pays online; the outcome goes to
 * PayOrderResult. A failed answer reports unpaid at once.
 */
internal class PayOrderObserver(val activity: ExpressOrderActivity, val orderId: Int) : Observer<Resource<JsonObject>> {
    override fun onChanged(resource: Resource<JsonObject>) {
        when (resource.state) {
            ResourceState.Success -> {
                val data = resource.data
                // Gson turns payParameters into PayParameters; a missing field gives null, which
                // is reported below as a failure to get the pay information.
                val params = data?.get("payParameters")?.let { gson.fromJson(it, PayParameters::class.java) }
                // Matches payType against each PayType's payCode; a missing or unmatched code
                // falls back to AliPay_APP, e.g. a payType no PayType carries pays by AliPay_APP.
                val type = PayType.values().find { it.payCode == data?.get("payType")?.asInt } ?: PayType.AliPay_APP
                if (params == null) {
                    PayOrderResult(this).invoke(false, null, "获取支付信息出错")
                } else {
                    payOnline(activity, type, params, PayOrderResult(this))
                }
            }
            ResourceState.Failure -> {
                TipManager.showToast(activity, resource.message)
                PayOrderResult(this).invoke(false, null, resource.message)
            }
            else -> {
            }
        }
    }
}
