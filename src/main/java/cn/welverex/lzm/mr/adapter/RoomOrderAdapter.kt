/*
 * Binds one meeting-room order row. It sets the room name, the book date in Chinese, the time
 * segments one per line, and the creation time down to the second. It also sets the colored price,
 * an optional negotiable note, a status label and the cover image. Tapping the row opens the
 * order's detail screen with its orderId.
 */
package cn.welverex.lzm.mr.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.welverex.lzm.common.util.TimeUtil
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.bean.MeetingRoomOrder
import cn.welverex.lzm.mr.bean.isAllNegotiable
import cn.welverex.lzm.mr.getColorTextPrice
import cn.welverex.lzm.mr.toMeetRoomPrice
import cn.welverex.lzm.mr.toRoomCoverImg
import cn.welverex.lzm.mr.ui.ReserveRoomDetailsActivity

import coil.api.load

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.text.SimpleDateFormat
import java.util.Date

class RoomOrderAdapter(
  private val context: Context,
  datas: List<MeetingRoomOrder>?
) : CommonAdapter<MeetingRoomOrder>(context, R.layout.item_meetting_room_order, datas) {

  override fun convert(
    holder: ViewHolder,
    order: MeetingRoomOrder,
    position: Int
  ) {
    holder.setText(R.id.tvRoomName, order.roomName)
    holder.setText(R.id.tvReserveDate, TimeUtil.formatChineseYMD(order.bookDate))
    // A null time list shows as empty text.
    holder.setText(R.id.tvReserveTime, order.orderTimeList?.joinToString(separator = "\n") ?: "")
    // 预订时间
    holder.setText(R.id.tvCreateTime, formatDataAccurateSecond(order.createdAt))

    // 金额
    val tvPayAmount = holder.getView<TextView>(R.id.tvPayAmount)

    val payRealAmont = order.payRealAmount
    val negotiableTimeDesc = order.negotiableTimeDesc
    // A null hasService is passed to the price text as 0.
    val hasService = order.hasService ?: 0
    // toMeetRoomPrice builds the price text from these values, and getColorTextPrice colors it
    // with color_ff3c3c.
    tvPayAmount.text = toMeetRoomPrice(
      payRealAmont, negotiableTimeDesc, false, hasService, isAllNegotiable(order)
    ).getColorTextPrice(context, textColor = R.color.color_ff3c3c)
    // 协商
    val tvNegotiable = holder.getView<TextView>(R.id.tvNegotiable)
    // The note appears only when there is a negotiable description and the order is not wholly
    // negotiable; otherwise the view is set to GONE, so a recycled row does not keep an earlier
    // note.
    if (!negotiableTimeDesc.isNullOrEmpty() && !isAllNegotiable(order)) {
      tvNegotiable.visibility = View.VISIBLE
      tvNegotiable.text = order.negotiableTimeDesc
    } else {
      tvNegotiable.visibility = View.GONE
    }

    // Only status 2 is shown as booked; every other value, including null, is shown as cancelled.
    holder.setText(R.id.tvStatus, if (order.orderStatus == 2) "已预定" else "已取消")
    // 海报
    val ivCoverImg = holder.getView<ImageView>(R.id.iv)
    val img = toRoomCoverImg(order.coverImg)
    // The same banner placeholder is shown while loading and if loading fails.
    ivCoverImg.load(img) {
      placeholder(cn.welverex.lzm.common.R.mipmap.placeholder_banner)
      error(cn.welverex.lzm.common.R.mipmap.placeholder_banner)
    }


    // The listener is set again on each bind, so a recycled row opens the order bound to it now.
    holder.itemView.setOnClickListener(object : View.OnClickListener {
      override fun onClick(v: View) {
        ReserveRoomDetailsActivity.launch(mContext, order.orderId)
      }
    })
  }

  /**
   * 日期格式化，精确到秒
   */
  private fun formatDataAccurateSecond(time: Long): String {
    // Treats time as epoch milliseconds and formats it with the default time zone; a new formatter
    // is built on every call.
    val format = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
    return format.format(Date(time))
  }
}
