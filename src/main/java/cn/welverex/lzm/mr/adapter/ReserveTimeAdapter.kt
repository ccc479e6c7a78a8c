/*
 * Keeps the selected time slots as one contiguous run. A tap on an enabled slot either extends the
 * run toward that slot or shrinks it, and then passes selectedItems to the listener. The ends of
 * the run are found again on each tap by scanning for the first and last selected slots. If
 * extending the run would cross a slot that is not enabled, the old run is cleared and only the
 * tapped slot is selected.
 */
package cn.welverex.lzm.mr.adapter

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import cn.welverex.lzm.common.util.ViewUtil
import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.bean.ReserveTime

import com.chad.library.adapter.base.BaseViewHolder

/**
 * 预约信息：预定时间
 */
class ReserveTimeAdapter(
  context: Context,
  listener: OnItemSelectedChangeListener
) : ReserveBaseAdapter(context, listener, R.layout.rcitem_meeting_reserve_time) {

  /**
   * Value returned by the start and end lookups when no slot is selected.
   */
  private val unselectedIndex = -1

  init {
    setOnItemClickListener { adapter, view, i ->
      val item = data[i]
      // Slots that are not enabled, or null, ignore taps and do not notify the listener.
      if (item?.isEnable == true) {
        if (item.isSelected) {
          onUnselected(i)
        } else {
          onSelected(i)
        }
        listener.onSelectedChange(selectedItems)
      }
    }
  }

  override fun convert(
    helper: BaseViewHolder?,
    item: ReserveTime?
  ) {
    if (helper == null || item == null) {
      return
    }

    if (!item.isEnable) {
      helper.setTextColor(
        R.id.tv_meeting_reserve_time,
        ContextCompat.getColor(context, R.color.color_cdcdcd)
      )
      helper.setTextColor(
        R.id.tv_meeting_reserve_tip,
        ContextCompat.getColor(context, R.color.color_cdcdcd)
      )
    } else {
      helper.setTextColor(
        R.id.tv_meeting_reserve_time,
        ContextCompat.getColor(context, R.color.c6)
      )
      helper.setTextColor(
        R.id.tv_meeting_reserve_tip,
        ContextCompat.getColor(context, R.color.c6)
      )
    }

    helper.getView<View>(R.id.vi_meeting_reserve_status).isEnabled = item.isEnable
    ViewUtil.showView(helper.getView<View>(R.id.tv_meeting_reserve_tip), !item.isEnable)
    helper.getView<View>(R.id.vi_meeting_reserve_status).isSelected = item.isSelected
    helper.itemView.isSelected = item.isSelected
    helper.setText(R.id.tv_meeting_reserve_time, item.timeSegment)
  }

  private fun onSelected(position: Int) {
    // Example: if slots 3 to 5 are selected, tapping 7 checks and fills 5 to 7, and tapping 1
    // fills 1 to 3. If slot 6 is not enabled, tapping 7 clears 3 to 5 and selects only 7.
    val selectedStartIndex = startSelectedIndex
    if (selectedStartIndex == unselectedIndex) {
      setItemSelect(position, true)
      return
    }
    val selectedEndIndex = endSelectedIndex
    val from: Int
    val to: Int
    // 向前或向后扩展已选范围
    if (position < selectedStartIndex) {
      from = position
      to = selectedStartIndex
    } else {
      from = selectedEndIndex
      to = position
    }
    if (hasDisableItem(from, to)) {
      setUnselecte(selectedStartIndex, selectedEndIndex)
      setItemSelect(position, true)
    } else {
      setSelected(from, to)
    }
  }

  private fun setItemSelect(
    position: Int,
    selected: Boolean
  ) {
    data[position].isSelected = selected
    notifyDataSetChanged()
  }

  /**
   * Example with slots 2 to 6 selected: tapping 2 leaves 3 to 6, tapping 6 leaves 2 to 5, and
   * tapping 4 clears 4 to 6, which leaves 2 to 3.
   */
  private fun onUnselected(position: Int) {
    val selectedStartIndex = startSelectedIndex
    if (selectedStartIndex == unselectedIndex) {
      setItemSelect(position, false)
      return
    }
    if (selectedStartIndex == position) {
      setItemSelect(position, false)
      return
    }
    val selectedEndIndex = endSelectedIndex
    if (selectedEndIndex == position) {
      setItemSelect(position, false)
      return
    }
    setUnselecte(position, selectedEndIndex)
  }

  /**
   * Forward scan that returns the first selected index, or unselectedIndex if none is selected or
   * the list is empty.
   */
  private val startSelectedIndex: Int
    get() {
      val data = data
      if (data.isEmpty()) {
        return unselectedIndex
      }
      for (i in 0 until data.size) {
        if (data[i].isSelected) {
          return i
        }
      }
      return unselectedIndex
    }

  /**
   * Backward scan that returns the last selected index, or unselectedIndex if none is selected.
   */
  private val endSelectedIndex: Int
    get() {
      val data = data
      if (data.isEmpty()) {
        return unselectedIndex
      }
      for (i in data.size - 1 downTo 0) {
        if (data[i].isSelected) {
          return i
        }
      }
      return unselectedIndex
    }

  /**
   * Checks the inclusive range from..to and returns true if any slot in it is not enabled; both
   * indices must be within the list.
   */
  private fun hasDisableItem(
    from: Int,
    to: Int
  ): Boolean {
    var from = from
    var disableItem = false
    while (from <= to) {
      if (!data[from].isEnable) {
        disableItem = true
      }
      if (from == to) {
        break
      }
      from++
    }
    return disableItem
  }

  private fun setSelected(
    from: Int,
    to: Int
  ) {
    // An end index past the list returns without changing anything; when from is greater than to,
    // no slot is marked.
    if (to > data.size - 1) {
      return
    }
    var from = from
    while (from <= to) {
      data[from].isSelected = true
      if (from == to) {
        break
      }
      from++
    }
    notifyDataSetChanged()
  }

  private fun setUnselecte(
    from: Int,
    to: Int
  ) {
    // Same bounds rules as setSelected, but the slots are cleared instead of marked.
    if (to > data.size - 1) {
      return
    }
    var from = from
    while (from <= to) {
      data[from].isSelected = false
      if (from == to) {
        break
      }
      from++
    }
    notifyDataSetChanged()
  }
}
