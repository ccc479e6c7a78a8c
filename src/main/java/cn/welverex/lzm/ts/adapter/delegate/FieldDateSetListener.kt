/*
 * Turns a picked date into a zero-padded "yyyy-MM-dd" prefix in the shared builder. It then opens
 * a 24-hour time picker that starts at 00:00, and that picker's callback appends " HH:mm". The
 * full text goes to both the row's TextView and the entity's value.
 */
package cn.welverex.lzm.ts.adapter.delegate

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.DatePicker
import android.widget.TimePicker

internal class FieldDateSetListener(
    private val parent: FieldTimeClickListener,
    private val stringBuilder: StringBuilder
) :
    DatePickerDialog.OnDateSetListener {
    override fun onDateSet(picker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months are zero-based, so 1 is added before padding; month 2 and day 5 give
        // "-03-05".
        stringBuilder.append(year).append("-")
            .append(if (month + 1 > 9) month + 1 else "0${month + 1}").append("-")
            .append(if (dayOfMonth > 9) dayOfMonth else "0$dayOfMonth")
        // 时分
        TimePickerDialog(
            parent.delegate.context, object :
                TimePickerDialog.OnTimeSetListener {
                // The builder already holds the date here, so the time extends it; 9:05 appends "
                // 09:05".
                override fun onTimeSet(picker: TimePicker?, hourOfDay: Int, minute: Int) {
                    stringBuilder.append(" ")
                        .append(if (hourOfDay < 10) "0$hourOfDay" else hourOfDay)
                        .append(":")
                        .append(if (minute < 10) "0$minute" else minute)
                    // Nothing is written if the time picker is dismissed; the date alone stays in
                    // the builder only.
                    parent.tvValue.text = stringBuilder.toString()
                    parent.t.value = stringBuilder.toString()
                }

            },
            0, 0, true
        ).apply {
            show()
        }
    }
}
