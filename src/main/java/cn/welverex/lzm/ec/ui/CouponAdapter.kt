/*
 * Binds each shop coupon to a list row, choosing the value, background and status text from the
 * coupon's fields. Tapping any row opens a GetCouponDialog over the whole coupons list. Claims
 * from the dialog go to activity.getCoupon, and closing the dialog refreshes the activity's
 * couponAdapter.
 */
package cn.welverex.lzm.ec.ui

import android.content.Context
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.subZeroAndDot
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.Coupon
import cn.welverex.lzm.ec.dialog.GetCouponDialog
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 *  注释：店铺优惠券适配器
 */
class ShopCouponAdapter(private val activity: ShopIndexActivity, val coupons: List<Coupon>,
                    context: Context?, layoutId: Int, data: List<Coupon>?) : CommonAdapter<Coupon>(context, layoutId, data) {
    /**
     * A type of 11 shows discountAmount in hundredths beside the currency mark, so 1500 gives 15.
     * Any other type shows discountPercent in tenths beside the discount mark, so 85 gives 8.5.
     */
    override fun convert(holder: ViewHolder, coupon: Coupon, position: Int) {
        holder.setText(R.id.tv_coupon_condition, coupon.thresholdDesc)
        if (coupon.type == 11) {
            ViewUtil.showView(holder.getView(R.id.tv_mark_discount), false)
            ViewUtil.showView(holder.getView(R.id.tv_rmb_mark), true)
            holder.setText(R.id.tvCouponValue, subZeroAndDot(coupon.discountAmount / 100f))
        } else {
            ViewUtil.showView(holder.getView(R.id.tv_mark_discount), true)
            ViewUtil.showView(holder.getView(R.id.tv_rmb_mark), false)
            holder.setText(R.id.tvCouponValue, subZeroAndDot(coupon.discountPercent / 10f))
        }
        // Being claimed takes precedence: any isGet other than 0 shows the disabled ticket with
        // already_get whatever isEmpty holds. An unclaimed row is enabled only when isEmpty is 0.
        if (coupon.isGet == 0) {
            if (coupon.isEmpty == 0) {
                holder.itemView.setBackgroundResource(R.mipmap.ec_shop_ticket_coupon_enable)
                holder.setText(R.id.tv_is_get_coupon, ResUtil.str(R.string.get_now))
            } else {
                holder.itemView.setBackgroundResource(R.mipmap.ec_shop_ticket_coupon_disable)
                holder.setText(R.id.tv_is_get_coupon, ResUtil.str(R.string.coupon_empty))
            }
        } else {
            holder.itemView.setBackgroundResource(R.mipmap.ec_shop_ticket_coupon_disable)
            holder.setText(R.id.tv_is_get_coupon, ResUtil.str(R.string.already_get))
        }
        holder.itemView.setOnClickListener {
            val couponListener = object : GetCouponDialog.GetCoupon {
                override fun coupon(coupon: Coupon, adapter: CommonAdapter<Coupon>?) {
                    activity.getCoupon(coupon, adapter)
                }
            }
            // The dialog receives the constructor's coupons list, not only this row's coupon, so
            // every row opens the same list.
            val dialog = GetCouponDialog(activity, coupons, couponListener)
            dialog.setOnDismissListener { activity.couponAdapter?.notifyDataSetChanged() }
            dialog.show()
        }
    }
}
