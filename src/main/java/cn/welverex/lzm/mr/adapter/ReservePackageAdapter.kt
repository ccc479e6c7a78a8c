/*
 * Lets the user toggle package items, where the item with timeType 1 and the other items exclude
 * each other. A tap on an item that is enabled and not disabled flips its selection. Selecting the
 * timeType 1 item disables and clears all the other items, and deselecting it enables them again.
 * Toggling any other item clears the timeType 1 item and disables it while at least one other item
 * stays selected. After each accepted tap the whole list is rebound and the listener receives
 * selectedItems.
 */
package cn.welverex.lzm.mr.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import cn.welverex.lzm.mr.R
import cn.welverex.lzm.mr.bean.ReserveTime

import com.chad.library.adapter.base.BaseViewHolder

/**
 * 预约信息：套餐包
 */
class ReservePackageAdapter(
  context: Context,
  listener: OnItemSelectedChangeListener
) : ReserveBaseAdapter(context, listener, R.layout.rcitem_meeting_reserve_package) {

  init {
    setOnItemClickListener { adapter, view, i ->
      val time = data[i]
      // isEnable comes with the data, while disabled is set only by this handler; a tap changes
      // nothing and notifies no one unless both allow it.
      if (time.isEnable && !time.disabled) {
        time.isSelected = !time.isSelected

        if (time.timeType == 1) {
          // 全天逻辑
          for (bean in data) {
            if (bean == time) continue
            // Both branches clear the other items' selection; only their disabled flag differs, so
            // deselecting the timeType 1 item leaves nothing selected.
            if (time.isSelected) {
              bean.disabled = true
              bean.isSelected = false
            } else {
              bean.disabled = false
              bean.isSelected = false
            }
          }
        } else {
          var allItem: ReserveTime? = null
          // Counts the selected items other than the timeType 1 item, after this tap. Example:
          // selecting the first package gives 1, which disables the timeType 1 item; deselecting
          // the last remaining package gives 0, which enables it again.
          var selectedPackCount = 0
          for (bean in data) {
            if (bean.timeType == 1) allItem = bean
            else if (bean.isSelected) selectedPackCount++
          }

          allItem?.run {
            // The timeType 1 item is cleared whenever another item is toggled, not only when one
            // is selected.
            isSelected = false
          }
          allItem?.disabled = selectedPackCount > 0
        }

        // A full refresh is needed because other rows' disabled and selected flags may have
        // changed, not just the tapped row.
        notifyDataSetChanged()

        listener.onSelectedChange(selectedItems)
      }
    }
  }

  override fun convert(
    helper: BaseViewHolder?,
    item: ReserveTime?
  ) {
    if (helper == null) return

    item?.run {
      helper.setText(R.id.tvName, timeAlias)
      helper.setText(R.id.tvTime, timeSegment)

      // The disabled look takes precedence, so an item that is disabled but still marked selected
      // is drawn grey.
      if (!isEnable || disabled) {
        helper.setBackgroundRes(R.id.llContent, R.drawable.meeting_room_edit_text_border_cdcdcd)
        helper.setTextColor(R.id.tvName, ContextCompat.getColor(context, R.color.color_cdcdcd))
        helper.setTextColor(R.id.tvTime, ContextCompat.getColor(context, R.color.color_cdcdcd))
      } else if (isSelected) {
        helper.setBackgroundRes(R.id.llContent, R.drawable.meeting_room_edit_text_border_4191f1)
        helper.setTextColor(R.id.tvName, ContextCompat.getColor(context, R.color.c1))
        helper.setTextColor(R.id.tvTime, ContextCompat.getColor(context, R.color.c1))
      } else {
        helper.setBackgroundRes(R.id.llContent, R.drawable.meeting_room_edit_text_border_999999)
        helper.setTextColor(R.id.tvName, ContextCompat.getColor(context, R.color.c6))
        helper.setTextColor(R.id.tvTime, ContextCompat.getColor(context, R.color.c6))
      }
    }
  }
}
