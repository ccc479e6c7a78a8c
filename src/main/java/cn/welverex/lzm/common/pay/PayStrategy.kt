/*
 * Pays an order through a payment strategy chosen by PayType, either directly through payOnline or
 * after the user picks a method in a PayDialog. payWithDialog shows the dialog and turns the
 * chosen code into a PayType. It then hands the code to the caller's fetchOrder, reads
 * PayParameters from the Resource the caller's Observer receives, and ends in payOnline. payOnline
 * looks up the strategy in a lazily built map and calls it from a GlobalScope coroutine. The
 * activity travels as a WeakReference, and two helpers read payment_method.json from assets to get
 * the methods for a business type and the WeChat app id.
 */
package cn.welverex.lzm.common.pay

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import cn.welverex.lzm.common.R
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.ResourceState
import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.common.data.bean.PaymentMethod
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger

import java.io.IOException
import java.io.InputStreamReader
import java.lang.ref.WeakReference

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.essentials.io.IoUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * The map is built once, on first access, and holds strategies for two types only. Any other
 * PayType gives the "not found" failure in payOnline.
 */
private val mapPay: Map<PayType, PayStrategy> by lazy {
    mutableMapOf<PayType, PayStrategy>().apply {
        put(PayType.AliPay_APP, AliAppPay())
        put(PayType.WxPay_APP, WxAppPay())
    }
}

/**
 * 活动或订单支付。根据支付类型进行对应的支付方式。
 *
 * @param   activity    页面
 * @param   type        支付方式（支付宝或微信）
 * @param   parameters  支付参数。该参数需要从后台获取。通常从创建订单的后台接口中获取该参数。
 * @param   payResult   支付结果。
 */
fun payOnline(activity: FragmentActivity, type: PayType, parameters: PayParameters, payResult: PayResult) {
    // The coroutine is not tied to the activity's lifecycle. payOrder is called from this
    // background coroutine, and only the "not found" failure is switched to Dispatchers.Main
    // before payResult runs.
    GlobalScope.launch {
        val strategy = mapPay[type]
        if (strategy == null)
            launch(Dispatchers.Main) {
                payResult.invoke(false, null, "没有找到你想要使用的支付方式")
            }
        else
            strategy.payOrder(WeakReference(activity), parameters, payResult)
    }
}

/**
 * The extension compiles to a static method with the same JVM signature as the top-level
 * payOnline(FragmentActivity, PayType, PayParameters, PayResult). The distinct JvmName keeps the
 * two from clashing.
 */
@JvmName("payOnlineFrom")
fun FragmentActivity.payOnline(type: PayType, parameters: PayParameters, payResult: PayResult) = payOnline(this, type, parameters, payResult)

/**
 * 弹出支付弹窗，并支付。
 *
 * 该方法已实现获取具体类型名的接口，开发只需另外实现生成订单的接口即可，使用自动弹出对话框的方式简化使用。
 *
 * 如果开发者希望自己实现支付对话框，请使用 [payOnline] 接口。
 *
 * @param activity  页面
 * @param biz       业务类型。获取支付方式。如果支付方式或支付参数需要用到该参数，请在[fetchOrder]中使用。
 * @param fetchOrder 获取订单。参数为所选支付类型和接收支付参数的 Observer。
 * @param payResult 支付结果回调。包括是否成功。
 */
@Keep
fun <T> payWithDialog(activity: FragmentActivity,
                      biz: String,
                      fetchOrder: (payType: Int, observer: Observer<Resource<T>>) -> Unit,
                      payResult: PayResult): PayDialog {
    // The Observer given to fetchOrder may outlive the page. It holds only this weak reference, so
    // if the activity has been collected, a later result is dropped without calling payResult.
    val reference = WeakReference(activity)
    val dialog = PayDialog(activity, biz)
    dialog.setItemSelectedListener(object : PayDialog.OnItemSelectedListener {
        override fun onItemSelected(item: Int) {
            // 要收缩自定义 PayType 包含的类型么？
            val type = PayType.values().find { it.payCode == item }
            Logger.e("payWithDialog payType=$type")
            // An item code that matches no PayType shows a tip dialog and returns. In that case
            // fetchOrder is not called and payResult is never invoked.
            if (type == null) {
                TipManager.showDialog(activity, ResUtil.str(R.string.dialog_tip_title), "获取支付信息出错")
                return
            }
            // fetchOrder receives the raw item code, not the PayType. Its Observer may be called
            // several times, once per Resource state.
            fetchOrder(item, Observer lambda@{ resource ->
                val mActivity = reference.get() ?: return@lambda
                // Only Failure and Success act. Any other state is ignored, so the callback fires
                // only once a final state arrives.
                when (resource.state) {
                    ResourceState.Failure -> payResult.invoke(false, null, resource.message, resource.code)
                    ResourceState.Success -> {
                        var params: PayParameters? = null
                        resource.data?.let {
                            // A Map result is read from its "payParameters" entry, which is
                            // serialized back to JSON and parsed as PayParameters. For example,
                            // {"payParameters": {...}} becomes one PayParameters object, and a
                            // missing key gives null.
                            params = if (it is Map<*, *>) {
                                val gson = Gson()
                                it["payParameters"]?.let { p -> gson.fromJson(gson.toJson(p), PayParameters::class.java) }
                            } else if (it is PayParameters) {
                                it
                            } else null
                        }
                        // A null result, a Map without the entry, or any other data type all end
                        // here: a tip dialog plus a failure callback with the same message.
                        if (params == null) {
                            TipManager.showDialog(mActivity, ResUtil.str(R.string.dialog_tip_title), "获取支付信息出错")
                            payResult.invoke(false, null, "获取支付信息出错")
                        } else {
                            payOnline(mActivity, type, params!!, payResult)
                        }
                    }
                    else -> {
                    }
                }
            })
        }
    })
    // The dialog is returned after show() so the caller can keep it and dismiss it.
    dialog.show()
    return dialog
}

/**
 * 从 assets 中加载获取支付类型需要的参数信息。
 */
@Throws(IOException::class, JSONException::class)
fun getPaymentMethods(context: Context, biz: String): List<PaymentMethod> {
    val gson = Gson()
    // The whole file is read and closed on every call. A missing asset throws IOException, and a
    // biz key absent from the root object throws JSONException from getJSONArray. The TypeToken
    // keeps the PaymentMethod element type for Gson.
    val json = IoUtils.readAllCharsAndClose(InputStreamReader(context.resources.assets.open("payment_method.json")))
    return gson.fromJson<List<PaymentMethod>>(JSONObject(json).getJSONArray(biz).toString(), object : TypeToken<List<PaymentMethod>>() {}.type)
}

/**
 * 获取微信 id。
 */
fun getWxAppId(context: Context): String {
    // The file is re-read on each call, and getString throws JSONException if the root has no
    // "wxId".
    val json = IoUtils.readAllCharsAndClose(InputStreamReader(context.resources.assets.open("payment_method.json")))
    return JSONObject(json).getString("wxId")
}

/**
 * A way to pay an order whose parameters the backend made.
 */
interface PayStrategy {
    /**
     * Implementations get the activity only as a weak reference and report through result.
     * payOnline calls this from a background coroutine.
     */
    fun payOrder(activity: WeakReference<FragmentActivity>, params: PayParameters, result: PayResult)
}
