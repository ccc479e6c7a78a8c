/*
 * Shows a dialog listing the payment methods obtained for a business key and reports which one the
 * user picks. onCreate builds everything: it fetches the methods, inflates the layout, binds the
 * methods to a ListView and makes the dialog its own item-click handler. A click dismisses the
 * dialog and passes the chosen method's id to the registered listener.
 */
package cn.welverex.lzm.common.pay

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import cn.welverex.lzm.common.R
import cn.welverex.lzm.common.data.bean.PaymentMethod
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.TipManager
import com.zhy.adapter.abslistview.CommonAdapter
import com.zhy.adapter.abslistview.ViewHolder

class PayDialog(context: Context, private val biz: String) : Dialog(context, R.style.PublicCommonDialogStyle),
        AdapterView.OnItemClickListener {
    companion object {
        const val MEETING_ROOM = "meetingRoom"
        const val EC = "ec"
        const val PARKING = "parking"
        const val WEB = "web"
    }

    private var ivClose: ImageView? = null
    /**
     * Starts empty so that, when fetching fails, the list and click handling still work and simply
     * show nothing.
     */
    private var paymentMethodList: List<PaymentMethod> = ArrayList()

    private var itemSelectedListener: OnItemSelectedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // 获取支付方式
        try {
            // On any exception the list stays empty and a toast reports the error.
            paymentMethodList = getPaymentMethods(context, biz)
        } catch (e: Exception) {
            e.printStackTrace()
            TipManager.showToast(context, context.getString(R.string.get_payment_info_error))
        }

        val root = LayoutInflater.from(context).inflate(R.layout.view_dialog_pay, null)
        this.setContentView(root)
        ivClose = root.findViewById(R.id.ivClose)
        // Closing through cancel() rather than dismiss() lets any cancel listener run, and no
        // selection is reported.
        ivClose?.setOnClickListener { cancel() }

        val dialogWindow = this.window
        val lp = dialogWindow!!.attributes
        dialogWindow.attributes = lp

        // 支付方式列表
        val paymentMethodsLv = findViewById<ListView>(R.id.lvPaymentMethods)
        paymentMethodsLv.adapter = object : CommonAdapter<PaymentMethod>(context, R.layout.item_payment_method, paymentMethodList) {
            override fun convert(viewHolder: ViewHolder, item: PaymentMethod?, position: Int) {
                // Reads from paymentMethodList by position, which is the same list the adapter was
                // given.
                val payment = paymentMethodList[position]
                val iconIdName = payment.iconIdName
                // Icons are looked up by name among the mipmaps of package cn.welverex.lzm.connector;
                // a null name throws here, and -1 leaves the icon unset.
                val resId = ResUtil.getResId("cn.welverex.lzm.connector", "mipmap",
                        iconIdName!!)
                if (resId != -1) {
                    viewHolder.setImageResource(R.id.iv_icon, resId)
                }
                viewHolder.setText(R.id.tv_name, payment.name)
            }
        }
        findViewById<ListView>(R.id.lvPaymentMethods)?.onItemClickListener = this

    }

    fun setItemSelectedListener(itemSelectedListener: OnItemSelectedListener?) {
        this.itemSelectedListener = itemSelectedListener
    }

    /**
     * Wraps a lambda in an OnItemSelectedListener; only one listener is kept, so this replaces any
     * earlier one.
     */
    fun setItemSelectedListener(onSelected: (item: Int) -> Unit) = setItemSelectedListener(object : OnItemSelectedListener { override fun onItemSelected(item: Int) = onSelected(item) })

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, l: Long) {
        dismiss()
        // The value passed on is the method's id, not its row position; with no listener set, the
        // click only closes the dialog.
        itemSelectedListener?.onItemSelected(paymentMethodList[position].id)
    }

    interface OnItemSelectedListener {
        fun onItemSelected(item: Int)
    }

}
