/*
 * Appends " HH:mm" with zero-padded hour and minute to a builder expected to already hold the
 * date. It then shows the result and stores it on the entity.
 */
package cn.welverex.lzm.ts.adapter.delegate

import android.app.TimePickerDialog
import android.widget.TimePicker

/**
 * 选择时分
 */
internal class FieldTimeSetListener(
    private val parent: FieldTimeClickListener,
    private val stringBuilder: StringBuilder
) :
    TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(picker: TimePicker?, hourOfDay: Int, minute: Int) {
        // Hour 7 and minute 30 append " 07:30".
        stringBuilder.append(" ")
            .append(if (hourOfDay < 10) "0$hourOfDay" else hourOfDay)
            .append(":")
            .append(if (minute < 10) "0$minute" else minute)
        parent.tvValue.text = stringBuilder.toString()
        parent.t.value = stringBuilder.toString()
    }

}
