/*
 * A bottom dialog offering two contact choices and a cancel button. Its views are built in
 * onCreate, which sizes the window to the full screen width at the bottom. Tapping a choice first
 * dismisses the dialog, then passes SHOP_CONTRACT or CUSTOM_SERVICE to the optional
 * itemSelectedListener. Cancel only dismisses.
 */
package cn.welverex.lzm.ec.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.ec.R

/**
 * 呼叫弹窗
 */
class CallDialog(context: Context) : Dialog(context, R.style.PublicCommonDialogStyle), View.OnClickListener {
    /**
     * These stay null until init runs from onCreate.
     */
    private var tvShopContract: TextView? = null
    private var tvCustomService: TextView? = null
    private var tvCancel: TextView? = null

    // 选项选择监听
    var itemSelectedListener: OnItemSelectedListener? = null

    /**
     * Codes passed to OnItemSelectedListener.onItemSelected to say which choice was tapped.
     */
    companion object {
        // 商家电话
        const val SHOP_CONTRACT = 20
        // 联系客服
        const val CUSTOM_SERVICE = 10
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        // The layout is inflated with no parent and then set as the content view.
        val view = LayoutInflater.from(context).inflate(R.layout.ec_dialog_call, null)
        setContentView(view)
        setCanceledOnTouchOutside(true)
        tvShopContract = view.findViewById(R.id.tv_shop_contract)
        tvCustomService = view.findViewById(R.id.tv_custom_service)
        tvCancel = view.findViewById(R.id.tv_cancel)

        tvShopContract?.setOnClickListener(this)
        tvCustomService?.setOnClickListener(this)
        tvCancel?.setOnClickListener(this)

        // The window can be null, so the full-width bottom placement is applied only when one
        // exists.
        val window = window
        if (window != null) {
            val lp = window.attributes
            lp.width = getScreenWidth(context)
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            //商家电话
            R.id.tv_shop_contract -> {
                // The dialog is dismissed before the listener is called, so whatever the listener
                // opens appears with this dialog already closed.
                dismiss()
                itemSelectedListener?.onItemSelected(SHOP_CONTRACT)
            }

            //联系客服
            R.id.tv_custom_service -> {
                dismiss()
                itemSelectedListener?.onItemSelected(CUSTOM_SERVICE)
            }

            //取消
            R.id.tv_cancel -> {
                // Cancel never reaches the listener.
                dismiss()
            }
        }
    }

    /**
     * Receives SHOP_CONTRACT or CUSTOM_SERVICE.
     */
    interface OnItemSelectedListener {
        fun onItemSelected(item: Int)
    }
}
