/*
 * Pays through the Alipay SDK.
 */
package cn.welverex.lzm.common.pay

import androidx.fragment.app.FragmentActivity

import cn.welverex.lzm.common.data.bean.PayParameters

import com.alipay.sdk.app.PayTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.lang.ref.WeakReference

/** Alipay: the signed order string is in sign; status 9000 is paid. */
class AliAppPay : PayStrategy {
    override fun payOrder(activity: WeakReference<FragmentActivity>, params: PayParameters, result: PayResult) {
        // If the activity is gone, it returns without calling result.
        val act = activity.get() ?: return
        // payV2 blocks until the user finishes in Alipay and answers with a map of strings.
        val answer = PayTask(act).payV2(params.sign, true)
        // The result is delivered on the main thread; any status other than 9000 fails with memo
        // or a default message.
        GlobalScope.launch(Dispatchers.Main) {
            if (answer["resultStatus"] == "9000") result.invoke(true, params, null)
            else result.invoke(false, params, answer["memo"] ?: "支付失败")
        }
    }
}
