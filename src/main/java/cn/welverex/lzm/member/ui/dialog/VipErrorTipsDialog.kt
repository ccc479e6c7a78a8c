package cn.welverex.lzm.member.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView

import cn.welverex.lzm.member.R

/** The membership restriction (server code 60105): this member may not do that. */
class VipErrorTipsDialog(context: Context) : Dialog(context, R.style.my_dialog_style) {
    init {
        setContentView(R.layout.dialog_vip_tips_layout)
        findViewById<TextView>(R.id.tvTips).setText(R.string.member_vip_error_tips)
        findViewById<TextView>(R.id.tvOk).setOnClickListener { dismiss() }
    }
}
