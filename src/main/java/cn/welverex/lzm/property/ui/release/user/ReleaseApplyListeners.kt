package cn.welverex.lzm.property.ui.release.user

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import cn.welverex.lzm.common.route.PropertyPath
import cn.welverex.lzm.common.util.ARouterUtil
import cn.welverex.lzm.common.util.TipManager
import cn.welverex.lzm.property.R

import java.util.Calendar
import java.util.Locale

/** Picks the move-out date, then the time, and writes "yyyy-MM-dd HH:mm" into the time field. */
class MoveOutTimeListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = Calendar.getInstance()
        DatePickerDialog(activity, { _, year, month, day ->
            TimePickerDialog(activity, { _, hour, minute ->
                activity.findViewById<TextView>(R.id.tvMoveOutTimeValue).text =
                    String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute)
            }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show()
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
    }
}

/** Calls the number that the tapped text shows. */
class ClientPhoneClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        TipManager.callPhone(activity, (v as? TextView)?.text?.toString())
    }
}

/** "Stay on this page": only closes the dialog. */
object StayOnPageListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}

/** The application records page, by its route (no page in this tree serves it yet). */
object ReleaseApplyRecordActivity {
    fun lunch(context: Context) {
        ARouterUtil.navigation(context, PropertyPath.PROPERTY_RELEASE_APPLY_RECORD)
    }
}
