/*
 * Builds an order's QR code off the main thread and shows it.
 */
package cn.welverex.lzm.ec.ui

import cn.welverex.lzm.common.util.CodeCreator
import cn.welverex.lzm.common.util.getScreenWidth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 订单核销二维码：内容为订单号，在后台线程生成后显示在二维码弹框中
 */
suspend fun bindOrderDetailData(activity: OrderDetailActivity, orderId: String) {
    // The square side is two thirds of the screen width, so 1080 px gives 720 px.
    val size = activity.getScreenWidth() * 2 / 3
    val bitmap = withContext(Dispatchers.IO) { CodeCreator.createQRCode(orderId, size, size, null) }
    activity.ivOrderDetailQrcode?.setImageBitmap(bitmap)
}
