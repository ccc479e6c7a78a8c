/*
 * Shows a shop's opening hours, announcement and contact number in a full-width dialog anchored to
 * the bottom of the screen, closed by a close icon. The init block sets the content view before
 * anything else, since setLayout's window sizing and every findViewById lookup depend on it.
 * Tapping the number opens a confirmation prompt, and only its positive button places the call.
 */
package cn.welverex.lzm.ec.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.ShopInfo

/**
 * 查看店铺更多信息对话框
 */
class ShopMoreInfoDialog(context: Context, private val shopInfo: ShopInfo) : Dialog(context, R.style.ec_my_dialog_style) {


    init {
        val view = LayoutInflater.from(context).inflate(R.layout.ec_dialog_shop_info_more, null)
        setContentView(view)

        setLayout()

        initData()
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        findViewById<TextView>(R.id.tvShopPhoneValue).setOnClickListener {
            // The number is dialed only from the prompt's positive button, not on the first tap.
            TipManager.showDialog(context, "呼叫", shopInfo.contact, "立即拨号", DialogInterface.OnClickListener { _, _ ->
                TipManager.callPhone(context, shopInfo.contact)
            })
        }
    }

    private fun setLayout() {
        val window = window
        window?.apply {
            // Zeroing the decor view's padding lets the MATCH_PARENT width below reach the screen
            // edges instead of stopping at the theme's inset.
            decorView.setPadding(0, 0, 0, 0)
            val lp = attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = lp
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.Animation_Bottom_dialog) // 设置dialog的动画
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    private fun initData() {
        if (shopInfo != null) {
            findViewById<TextView>(R.id.tvShopHoursValue).text = shopInfo.openingDuring
            findViewById<TextView>(R.id.tvShopAnnounceValue).text = shopInfo.announcement
            findViewById<TextView>(R.id.tvShopPhoneValue).text = shopInfo.contact
        }
    }
}
