/*
 * Handles the outcome of an order payment for ExpressOrderActivity through the observer's activity
 * and order id. It re-enables the confirm button on every result. On success with a loaded detail,
 * it marks the order paid and reports points. Two seconds later it refetches the order unless the
 * activity is finishing.
 */
package cn.welverex.lzm.express.ui

import android.widget.TextView

import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.common.pay.PayResult
import cn.welverex.lzm.connector.util.EventPointModelUtil
import cn.welverex.lzm.express.R

internal class PayOrderResult(private val observer: PayOrderObserver) : PayResult {

    override fun invoke(success: Boolean, data: PayParameters?, msg: String?, method: Int) {
        observer.activity.findViewById<TextView>(R.id.btnConfirm).setEnabled(true)
        if (success && observer.activity.orderDetail != null) {
            observer.activity.findViewById<TextView>(R.id.btnConfirm).setText("已支付")
            observer.activity.findViewById<TextView>(R.id.btnConfirm).setEnabled(false)
            //积分变化
            EventPointModelUtil.loadIntegralAdd(3024);
        }
        if (observer.activity.findViewById<TextView>(R.id.btnConfirm) != null) {
            // The 2000 ms delay runs before the refetch, which is skipped if the activity is
            // finishing by then.
            observer.activity.findViewById<TextView>(R.id.btnConfirm).postDelayed(Runnable {
                if (!observer.activity.isFinishing) {
                    observer.activity.getOrderDetail(observer.orderId)
                }
            }, 2000)
        }
    }
}
