/*
 * A single instance holds the one payment waiting for WeChat's answer. pay stores the parameters
 * and result, then sends the request. payResult takes the pair back, clears it and maps WeChat's
 * errCode onto the result.
 */
package cn.welverex.lzm.common.pay.wx

import android.content.Context

import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.common.pay.PayResult
import cn.welverex.lzm.common.pay.getWxAppId

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * WeChat Pay: sends the pay request and hands WeChat's answer (errCode 0 paid, -2 cancelled) to
 * the pending result.
 */
class WeiXinPay private constructor() {
    companion object {
        private val instance = WeiXinPay()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun getWxPayAPI(context: Context): IWXAPI = WXAPIFactory.createWXAPI(context, getWxAppId(context), false).apply {
            registerApp(getWxAppId(context))
        }
    }

    /**
     * Holds one pending payment; a second pay before WeChat answers replaces the first pair.
     */
    private var pending: Pair<PayParameters, PayResult>? = null

    fun pay(api: IWXAPI, req: PayReq, params: PayParameters, result: PayResult) {
        pending = params to result
        // When WeChat does not take the request, the pending pair is cleared and the failure is
        // reported on the main thread.
        if (!api.sendReq(req)) {
            pending = null
            GlobalScope.launch(Dispatchers.Main) { result.invoke(false, params, "请先安装微信") }
        }
    }

    fun payResult(errCode: Int) {
        // An answer with nothing pending is ignored, and clearing the pair makes a repeated answer
        // do nothing.
        val (params, result) = pending ?: return
        pending = null
        when (errCode) {
            // Any other code, such as -1, fails with "支付失败" and passes that code.
            0 -> result.invoke(true, params, null)
            -2 -> result.invoke(false, params, "已取消支付", errCode)
            else -> result.invoke(false, params, "支付失败", errCode)
        }
    }
}
