/*
 * Binds exchange record rows: cover image, order number, status text and color, goods name and
 * formatted order time. Shipping or code lines are shown only when they have content. A tap on the
 * copy button goes to a listener set from outside, with the view id and position. A tap on the row
 * logs an event and opens the goods detail route with the exchange_records source.
 */
package cn.welverex.lzm.member.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.connector.util.EventCollectUtil
import cn.welverex.lzm.member.R
import cn.welverex.lzm.member.data.bean.IntegralGoodsFromEnum
import cn.welverex.lzm.member.data.bean.IntegralOrderEntity
import coil.api.load
import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

class IntegralOrderAdapter (
        context: Context,
        data: MutableList<IntegralOrderEntity>
) : CommonAdapter<IntegralOrderEntity>(context,R.layout.item_exchange_record_layout, data) {
    /**
     * Must be set through setOnItemChildListener before any copy tap, because reading a lateinit
     * property while it is unset throws.
     */
    private lateinit var onItemChildListener: (v: Int, position: Int) -> Unit
    override fun convert(holder: ViewHolder, t: IntegralOrderEntity, position: Int) {
        val ivIcon: ImageView = holder.getView(R.id.iv)
        ivIcon.load(t.coverImg)
        holder.setText(R.id.tvOrderNum, "订单号:  ${t.orderSn}")
                .setText(R.id.tvStatus, getStatusDes(t))
                .setText(R.id.tvName, t.goodsName)
                .setText(R.id.tvTime, "获取时间:  ${TimeUtil.formatDataAccurateSecond(t.orderTime)}")

        val tvStatus = holder.getView<TextView>(R.id.tvStatus)
        tvStatus.setTextColor(
                if (t.isHighlight == 1) {
                    mContext.resources.getColor(R.color.c2)
                } else {
                    mContext.resources.getColor(R.color.c6)
                }
        )

        val tv1 = holder.getView<TextView>(R.id.tv1)
        val tv2 = holder.getView<TextView>(R.id.tv2)
        val tvCopy = holder.getView<TextView>(R.id.tvCopy)

        tv1.visibility = if (TextUtils.isEmpty(t.expressCompanyName)) View.GONE else View.VISIBLE
        // tv2 and tvCopy use the same condition: they are shown when either the tracking number or
        // the code is non-empty, and hidden when both are empty.
        tv2.visibility = if (TextUtils.isEmpty(t.expressOrderSn) && TextUtils.isEmpty(t.code)) View.GONE else View.VISIBLE
        tvCopy.visibility = if (!TextUtils.isEmpty(t.expressOrderSn) || !TextUtils.isEmpty(t.code)) View.VISIBLE else View.GONE
        tv1.text = "物流名称:  ${t.expressCompanyName}"
        // A non-empty tracking number wins. With both set, tv2 shows the tracking number and the
        // code is not displayed.
        if (t.expressOrderSn.isNotEmpty()) {
            tv2.text = "物流单号:  ${t.expressOrderSn}"
        } else {
            tv2.text = "兑换激活码:  ${t.code}"
        }


        // A new listener is attached on every bind, so the position it passes is the one from that
        // bind.
        tvCopy.setOnClickListener(View.OnClickListener {
            onItemChildListener.invoke(R.id.tvCopy,position)
        })
        holder.convertView.setOnClickListener(View.OnClickListener {
            EventCollectUtil.onEventValueFrom(mContext,"points_goods_detail",t.goodsId,IntegralGoodsFromEnum.exchange_records.name)
            ARouterUtil.navigation(mContext,"/member/IntegralGoodsDetailActivity",
                arrayOf("goods_Id",t.goodsId, "goods_from",
                    IntegralGoodsFromEnum.exchange_records.name
                )
            )
        })
    }
    private fun getStatusDes(t: IntegralOrderEntity): String {
        // Status 3 maps to fixed awaiting-shipment text and status 4 to shipped text. Any other
        // status shows the entity's statusDesc.
        return when(t.status){
            3 -> "待发货"
            4 -> "已发货"
            else -> t.statusDesc
        }
    }
    fun setOnItemChildListener(e:(v:Int, position: Int) -> Unit) {
        onItemChildListener = e
    }
}
