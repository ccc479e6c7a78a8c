/*
 * A bottom dialog that lists the given coupons and lets the user claim one. It spans the full
 * screen width and 5/8 of its height. During onCreate, init builds a RecyclerView whose adapter
 * renders each Coupon from its type, isGet and isEmpty flags. A tap on a row's claim button is not
 * handled here: it goes to the optional GetCoupon callback together with the adapter, so the
 * caller can claim the coupon and refresh the list.
 */
package cn.welverex.lzm.ec.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.welverex.lzm.common.util.DisplayUtil
import cn.welverex.lzm.common.util.ResUtil
import cn.welverex.lzm.common.util.StringUtil
import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.common.util.getScreenHeight
import cn.welverex.lzm.common.util.getScreenWidth
import cn.welverex.lzm.common.util.subZeroAndDot
import cn.welverex.lzm.ec.R
import cn.welverex.lzm.ec.data.bean.Coupon
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * 领券弹窗
 */
class GetCouponDialog(context: Context, private val couponList: List<Coupon>, val getCoupon: GetCoupon?) : Dialog(context, R.style.PublicCommonDialogStyle) {

    private var rvCoupons: RecyclerView? = null
    private var ivClose: ImageView? = null

    /**
     * Assigned in init during onCreate, so reading it before the dialog is created throws. It is
     * the object handed to GetCoupon.coupon.
     */
    lateinit var adapter: CommonAdapter<Coupon>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    private fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.ec_dialog_get_coupon, null)
        setContentView(view)
        setCanceledOnTouchOutside(true)

        val window = window
        if (window != null) {
            val lp = window.attributes
            lp.width = getScreenWidth(context)
            // Integer math: on a 1920px tall screen the height is 1920 * 5 / 8 = 1200px.
            lp.height = getScreenHeight(context) * 5 / 8
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp
        }

        rvCoupons = view.findViewById(R.id.rvCoupons)
        ivClose = view.findViewById(R.id.ivClose)
        // The non-null assertions rely on these ids being present in ec_dialog_get_coupon.
        ivClose!!.setOnClickListener { dismiss() }

        rvCoupons!!.layoutManager = LinearLayoutManager(context)
        adapter = object : CommonAdapter<Coupon>(context, R.layout.ec_item_get_coupon, couponList) {
            override fun convert(holder: ViewHolder, bean: Coupon, position: Int) {
                // Type 11 rows show the currency mark and an amount stored in cents. Their margins
                // are set here: 10dp on every side for the last row, and no bottom margin on the
                // other rows.
                if (bean.type == 11) {
                    val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
                    if (position == couponList.size - 1) {
                        params.setMargins(DisplayUtil.dip2px(context, 10f),
                                DisplayUtil.dip2px(context, 10f),
                                DisplayUtil.dip2px(context, 10f),
                                DisplayUtil.dip2px(context, 10f)
                        )
                    } else {
                        params.setMargins(DisplayUtil.dip2px(context, 10f),
                                DisplayUtil.dip2px(context, 10f),
                                DisplayUtil.dip2px(context, 10f),
                                0
                        )
                    }
                    holder.itemView.layoutParams = params

                    ViewUtil.showView(holder.getView<View>(R.id.tv_mark_discount), false)
                    ViewUtil.showView(holder.getView<View>(R.id.tv_rmb_mark), true)
                    // Cents become yuan before formatting, so a discountAmount of 1550 becomes
                    // 15.5f.
                    holder.setText(R.id.tvCouponValue, subZeroAndDot(bean.discountAmount / 100f))  //折扣金额 分
                } else if (bean.type == 21) {
                    // Type 21 rows show the discount mark instead of the currency mark. A
                    // discountPercent of 85 is divided by 10 and becomes 8.5f.
                    ViewUtil.showView(holder.getView<View>(R.id.tv_mark_discount), true)
                    ViewUtil.showView(holder.getView<View>(R.id.tv_rmb_mark), false)
                    holder.setText(R.id.tvCouponValue, subZeroAndDot(bean.discountPercent / 10f))  //折扣比例
                }
                holder.setText(R.id.tv_coupon_validity, String.format("有效期：%s 至 %s", StringUtil.couponDate(bean.startTime), StringUtil.couponDate(bean.endTime)))
                holder.setText(R.id.tv_coupon_type, bean.couponNameDesc);
                holder.setText(R.id.tv_coupon_range, bean.useRangeDesc);
                // The shop-name line is hidden when couponDesc is null or empty.
                ViewUtil.showView(holder.getView<View>(R.id.tv_coupon_shop_name), !TextUtils.isEmpty(bean.couponDesc));
                holder.setText(R.id.tv_coupon_shop_name, bean.couponDesc);
                holder.setText(R.id.tv_coupon_condition, bean.thresholdDesc);

                val tvGetCoupon = holder.getView<Button>(R.id.btn_get_coupon)
                val tvAlreadyGet = holder.getView<ImageView>(R.id.iv_already_get_coupon)

                // isGet 0 means not yet claimed. The button is enabled only when isEmpty is 0;
                // when it is 1, the button is disabled and shows the out-of-stock text. Other
                // isEmpty values leave the button as it was.
                if (bean.isGet == 0) {
                    tvAlreadyGet.visibility = View.GONE
                    when (bean.isEmpty) {
                        0 -> {
                            tvGetCoupon.text = ResUtil.str(R.string.get_coupon)
                            tvGetCoupon.isEnabled = true
                        }
                        1 -> {
                            tvGetCoupon.text = ResUtil.str(R.string.coupon_empty)
                            tvGetCoupon.isEnabled = false
                        }
                    }
                } else if (bean.isGet == 1) {
                    // A claimed coupon gets a disabled button and shows the already-claimed badge.
                    tvGetCoupon.text = ResUtil.str(R.string.already_getted)
                    tvGetCoupon.isEnabled = false
                    tvAlreadyGet.visibility = View.VISIBLE
                }
                // The click is forwarded only for unclaimed coupons. If getCoupon is null, taps do
                // nothing.
                holder.setOnClickListener(R.id.btn_get_coupon, View.OnClickListener {
                    if (bean.isGet == 0) {
                        getCoupon?.coupon(bean, adapter)
                    }
                })
            }
        }

        // The layout manager is set before the adapter is attached.
        rvCoupons!!.adapter = adapter
    }

    /**
     * Called with the tapped coupon and the list adapter, which the implementer can use to refresh
     * rows after claiming.
     */
    interface GetCoupon {
        fun coupon(bean: Coupon, adapter: CommonAdapter<Coupon>?)
    }
}
