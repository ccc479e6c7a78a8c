/*
 * Presents a list of coupons in a bottom sheet so the user can pick one to apply, or choose none.
 * init sizes the window to full width and five-eighths of the screen height, anchored at the
 * bottom. It then binds each coupon to a RecyclerView row through a CommonAdapter. A row whose
 * coupon has enable == 1 gets an active button that passes that coupon to the CouponSelectListener
 * and dismisses the sheet; other rows are greyed out and their button disabled. The "not use" text
 * passes null instead, and the close icon dismisses without notifying.
 */
package cn.welverex.lzm.ec.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.StringUtil
import cn.welverex.lzm.common.util.subZeroAndDot
import cn.welverex.lzm.common.util.getScreenHeight
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.Coupon

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class SelectCouponDialog(context: Context, private val coupons: List<Coupon>) : Dialog(context, R.style.PublicCommonDialogStyle) {
    private var listener: CouponSelectListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init must run first because it sets the content view; before that, these findViewById
        // calls find nothing, and calling setOnClickListener on the null result throws.
        init()
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvNotUseCoupon).setOnClickListener{
            // Passing null tells the listener that no coupon is to be used.
            listener?.onCouponSelect(null)
            dismiss()
        }
    }

    private fun init() {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.ec_dialog_select_coupon, null)
        setContentView(view)
        // An outside touch closes the sheet without calling the listener.
        setCanceledOnTouchOutside(true)
        val window = window
        if (window != null) {
            val lp = window.attributes
            lp.width = context.getScreenWidth()
            // The multiplication happens before the Int division, so a screen 1920 px tall gives
            // 1200 px.
            lp.height = context.getScreenHeight() * 5 / 8
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp
        }
        // The option to skip a coupon appears only when at least one coupon is usable; it is
        // hidden when none is usable or the list is empty.
        ViewUtil.showView(findViewById<TextView>(R.id.tvNotUseCoupon), coupons.any { it.enable == 1 })
        findViewById<RecyclerView>(R.id.rvCoupons).run {
            layoutManager = LinearLayoutManager(this@SelectCouponDialog.context)
            adapter = object : CommonAdapter<Coupon>(this@SelectCouponDialog.context, R.layout.ec_item_get_coupon, coupons) {
                override fun convert(holder: ViewHolder, coupon: Coupon, position: Int) {
                    if (coupon.type == 11) {    // 优惠券
                        ViewUtil.showView(holder.getView<View>(R.id.tv_mark_discount), false)
                        ViewUtil.showView(holder.getView<View>(R.id.tv_rmb_mark), true)
                        ViewUtil.setTextPrice(holder.getView<TextView>(R.id.tvCouponValue), coupon.discountAmount)
                        // Writes to the same view that setTextPrice just filled, so this text is
                        // the one displayed; a discountAmount of 500 gives 5.0 before
                        // subZeroAndDot formats it.
                        holder.setText(R.id.tvCouponValue, (coupon.discountAmount / 100f).subZeroAndDot())
                    } else if (coupon.type == 21) {   // 折扣券
                        ViewUtil.showView(holder.getView<View>(R.id.tv_mark_discount), true)
                        ViewUtil.showView(holder.getView<View>(R.id.tv_rmb_mark), false)
                        // A discountPercent of 85 gives 8.5.
                        val manyi = coupon.discountPercent / 10f
                        holder.setText(R.id.tvCouponValue, manyi.subZeroAndDot())
                    }
                    holder.setText(R.id.tv_coupon_validity, String.format("有效期：%s 至 %s", StringUtil.couponDate(coupon.startTime), StringUtil.couponDate(coupon.endTime)))
                    holder.setText(R.id.tv_coupon_type, coupon.couponNameDesc)
                    holder.setText(R.id.tv_coupon_range, coupon.useRangeDesc)
                    // Hidden when couponDesc is null or empty.
                    ViewUtil.showView(holder.getView<View>(R.id.tv_coupon_shop_name), !TextUtils.isEmpty(coupon.couponDesc))
                    holder.setText(R.id.tv_coupon_shop_name, coupon.couponDesc)
                    holder.setText(R.id.tv_coupon_condition, coupon.thresholdDesc)
                    val btnGetCoupon = holder.getView<Button>(R.id.btn_get_coupon)
                    // This mark is always hidden in this dialog.
                    holder.getView<ImageView>(R.id.iv_already_get_coupon).visibility = View.GONE
                    // Only enable == 1 counts as usable, and any other value takes the greyed
                    // branch. Every colour is set in both branches because recycled holders keep
                    // the previous row's colours.
                    if (coupon.enable == 1) {
                        btnGetCoupon.text = ResUtil.str(R.string.use_now)
                        btnGetCoupon.isEnabled = true
                        holder.getView<TextView>(R.id.tv_rmb_mark).setTextColor(ResUtil.color(R.color.c3))
                        holder.getView<TextView>(R.id.tvCouponValue).setTextColor(ResUtil.color(R.color.c3))
                        holder.getView<TextView>(R.id.tv_mark_discount).setTextColor(ResUtil.color(R.color.c3))
                        holder.getView<TextView>(R.id.tv_coupon_type).setTextColor(ResUtil.color(R.color.c4))
                        holder.getView<TextView>(R.id.tv_coupon_condition).setTextColor(ResUtil.color(R.color.c5))
                        holder.getView<TextView>(R.id.tv_coupon_shop_name).setTextColor(ResUtil.color(R.color.c5))
                        holder.getView<TextView>(R.id.tv_coupon_range).setTextColor(ResUtil.color(R.color.c5))
                        holder.getView<TextView>(R.id.tv_coupon_validity).setTextColor(ResUtil.color(R.color.c5))
                    } else {
                        btnGetCoupon.text = ResUtil.str(R.string.can_not_use)
                        // A disabled button receives no clicks, so the listener below fires only
                        // for usable coupons.
                        btnGetCoupon.isEnabled = false
                        holder.getView<TextView>(R.id.tv_rmb_mark).setTextColor(ResUtil.color(R.color.c7))
                        holder.getView<TextView>(R.id.tvCouponValue).setTextColor(ResUtil.color(R.color.c7))
                        holder.getView<TextView>(R.id.tv_mark_discount).setTextColor(ResUtil.color(R.color.c7))
                        holder.getView<TextView>(R.id.tv_coupon_type).setTextColor(ResUtil.color(R.color.c7))
                        holder.getView<TextView>(R.id.tv_coupon_condition).setTextColor(ResUtil.color(R.color.c7))
                        holder.getView<TextView>(R.id.tv_coupon_shop_name).setTextColor(ResUtil.color(R.color.c7))
                        holder.getView<TextView>(R.id.tv_coupon_range).setTextColor(ResUtil.color(R.color.c7))
                        holder.getView<TextView>(R.id.tv_coupon_validity).setTextColor(ResUtil.color(R.color.c7))
                    }
                    // Set again on every bind so that a recycled holder reports the coupon it
                    // currently shows.
                    holder.setOnClickListener(R.id.btn_get_coupon) {
                        listener?.onCouponSelect(coupon)
                        dismiss()
                    }
                }
            }
        }
    }

    /**
     * The listener is read at click time, so it may be set before or after the dialog is shown.
     */
    fun setListener(listener: CouponSelectListener?) {
        this.listener = listener
    }

    interface CouponSelectListener {
        /**
         * A null coupon means the user chose not to use one.
         */
        fun onCouponSelect(coupon: Coupon?)
    }
}
