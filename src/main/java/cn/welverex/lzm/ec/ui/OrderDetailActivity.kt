/*
 * Order detail screen that adds a QR code dialog to BaseOrderDetailActivity. setup builds the
 * dialog once and shows it when the viQrCode row is tapped, and bindData shows that row only for
 * order status 3. bindData also sets the shop name inside the dialog and then runs
 * bindOrderDetailData on the main dispatcher with the order id as text. The dialog is dismissed
 * before the activity is destroyed.
 */
package cn.welverex.lzm.ec.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.FullOrderDetail
import com.alibaba.android.arouter.facade.annotation.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/ec/OrderDetailActivity")
class OrderDetailActivity : BaseOrderDetailActivity() {

    private var qrCodeDialog: Dialog? = null
    /**
     * Public, so code holding this activity can reach the QR image inside the dialog.
     */
    var ivOrderDetailQrcode: ImageView? = null
    private var tvOrderShopName: TextView? = null
    private var dialogWidth = 0

    companion object {
        fun lunch(context: Context, orderId: Int, isLunchPay: Boolean) {
            val path = ARouterUtil.getARouter().build("/ec/OrderDetailActivity")
            path.withInt("orderId", orderId)
            path.withBoolean("isLunchPay", isLunchPay)
            path.navigation(context)
        }
    }

    @SuppressLint("InflateParams")
    override fun setup() {
        super.setup()
        qrCodeDialog = Dialog(this)
        val dialogView: View = LayoutInflater.from(this@OrderDetailActivity).inflate(R.layout.ec_dialog_order_detail_qrcode, null)
        ivOrderDetailQrcode = dialogView.findViewById(R.id.ivOrderDetailQrcode)
        tvOrderShopName = dialogView.findViewById(R.id.tvOrderShopName)
        qrCodeDialog!!.setContentView(dialogView)
        // The QR code dialog is 6/7 of the screen width and 1.3 times as high as wide
        val dialogWindow: Window = qrCodeDialog!!.window!!
        val lp: WindowManager.LayoutParams = dialogWindow.attributes
        // For a screen 1080 wide: 6480 / 7 gives 925, and 925 * 1.3 = 1202.5 truncates to a height
        // of 1202.
        dialogWidth = getScreenWidth(this@OrderDetailActivity) * 6 / 7
        lp.width = dialogWidth
        lp.height = (dialogWidth * 1.3).toInt()
        qrCodeDialog!!.window!!.attributes = lp
        findViewById<LinearLayout>(R.id.viQrCode).setOnClickListener { qrCodeDialog!!.show() }

    }

    override fun bindData(orderDetail: FullOrderDetail?) {
        // Set before the base binding runs; a null detail hides the row.
        ViewUtil.showView(findViewById<LinearLayout>(R.id.viQrCode), orderDetail != null && orderDetail.orderStatus == 3)
        super.bindData(orderDetail)
        tvOrderShopName!!.text = orderDetail?.shopName
        val orderId = orderDetail?.orderId.toString()
        // The coroutine runs on the main dispatcher and receives this activity together with the
        // order id as text.
        GlobalScope.launch (Dispatchers.Main){
            bindOrderDetailData(
                this@OrderDetailActivity,
                orderId
            )
        }
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so that the dialog does not outlive its window.
        qrCodeDialog?.dismiss()
        super.onDestroy()
    }

}
