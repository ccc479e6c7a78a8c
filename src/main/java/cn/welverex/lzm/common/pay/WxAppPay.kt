/*
 * Builds a WeChat PayReq by copying the backend's parameters one to one, with the timestamp turned
 * into a string. It then hands the request to WeiXinPay, which keeps result until WeChat answers.
 */
package cn.welverex.lzm.common.pay

import androidx.fragment.app.FragmentActivity

import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.common.pay.wx.WeiXinPay

import com.tencent.mm.opensdk.modelpay.PayReq

import java.lang.ref.WeakReference

/** WeChat Pay: WeChat answers in WXPayEntryActivity, which hands on to WeiXinPay. */
class WxAppPay : PayStrategy {
    override fun payOrder(activity: WeakReference<FragmentActivity>, params: PayParameters, result: PayResult) {
        // If the activity is gone, it returns without calling result.
        val act = activity.get() ?: return
        val req = PayReq().apply {
            appId = params.appid
            partnerId = params.partnerid
            prepayId = params.prepayid
            packageValue = params.pkg
            nonceStr = params.noncestr
            timeStamp = params.timestamp.toString()
            sign = params.sign
        }
        // A new IWXAPI is created and registered with the app id for each payment.
        WeiXinPay.getInstance().pay(WeiXinPay.getWxPayAPI(act), req, params, result)
    }
}
