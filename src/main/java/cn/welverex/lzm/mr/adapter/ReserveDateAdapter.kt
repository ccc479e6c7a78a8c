/*
 * Shows the reservable dates as rows and keeps one row highlighted as the selected date.
 * refreshData replaces the list and moves the highlight back to the first row. A tap or a call to
 * select moves the highlight, rebinds every row, and then passes that date's time list to the
 * listener. getSelectedDate reads the date text at the highlighted row.
 */
package cn.welverex.lzm.mr.adapter

import android.content.Context
import android.view.View

import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.bean.ReserveDate
import cn.welverex.lzm.mr.bean.ReserveTime

import com.zhy.adapter.recyclerview.CommonAdapter
import com.zhy.adapter.recyclerview.base.ViewHolder

import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * 预约信息：预定日期
 */
class ReserveDateAdapter(
  context: Context?,
  var listener: OnItemClickerListener
) : CommonAdapter<ReserveDate>(context, R.layout.rcitem_meeting_reserve_date, arrayListOf()) {

  /**
   * Index into mDatas of the highlighted row; it is reset to 0 on every refresh, so it points at a
   * real row whenever the list is non-empty.
   */
  var selectedPosition: Int = 0

  /**
   * Reads the stored yyyy-MM-dd text; the next formatter writes the same date back out as month
   * and day only, for the row label.
   */
  var sdfParser = SimpleDateFormat("yyyy-MM-dd")
  var sdfFormat = SimpleDateFormat("MM-dd")

  fun refreshData(items: List<ReserveDate>?) {
    mDatas.clear()
    if (!items.isNullOrEmpty()) {
      mDatas.addAll(items)
    }
    // Refreshing does not call the listener, so callers that need the first date's times must call
    // select(0) themselves.
    selectedPosition = 0
    notifyDataSetChanged()
  }

  fun select(index: Int) {
    // Any index outside the list, including every index when the list is empty, is ignored, and
    // the listener is not called.
    if (index in mDatas.indices) {
      selectedPosition = index
      notifyDataSetChanged()
      listener.onItemClick(mDatas[index].timeList)
    }
  }

  /**
   * 获取选择的日期，格式：yyyy-MM-dd
   */
  @get:JvmName("selectedDateOf") val selectedDate: String get() = getSelectedDate()

  fun getSelectedDate(): String {
    return if (mDatas.isNotEmpty()) {
      // Returns an empty string when the list is empty or the selected date is null.
      mDatas[selectedPosition].date ?: ""
    } else ""
  }

  override fun convert(
    holder: ViewHolder,
    reserveDate: ReserveDate,
    position: Int
  ) {
    val llMeetingReserveDate = holder.getView<View>(R.id.ll_meeting_reserve_date)
    // Rows are recycled, so every bind must set or clear the selected state; only the row at
    // selectedPosition is shown as selected.
    llMeetingReserveDate.isSelected = position == selectedPosition

    try {
      val date = sdfParser.parse(reserveDate.date)
      holder.setText(R.id.tv_meeting_reserve_date, sdfFormat.format(date))
    } catch (e: ParseException) {
      // When parsing fails, the date text is not set on this bind, but the week label below is
      // still set.
      e.printStackTrace()
    }
    holder.setText(R.id.tv_meeting_reserve_week, reserveDate.dayOfWeek)
    holder.setOnClickListener(
      R.id.ll_meeting_reserve_date,
      View.OnClickListener {
        // The highlight moves first, so the listener already reads this date as the selected one.
        // The position is the one captured when the row was bound.
        selectedPosition = position
        notifyDataSetChanged()
        listener.onItemClick(reserveDate.timeList)
      })
  }

  interface OnItemClickerListener {
    fun onItemClick(items: List<ReserveTime>?)
  }
}
