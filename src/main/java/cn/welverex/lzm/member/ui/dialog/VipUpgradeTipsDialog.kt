/*
 * Shows a one-button dialog that formats the given level into the upgrade message and dismisses
 * itself on OK, reusing the layout of the membership error dialog.
 */
package cn.welverex.lzm.member.ui.dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView

import cn.welverex.lzm.member.R

/** Congratulates on reaching a new level. */
class VipUpgradeTipsDialog(context: Context, level: String) : Dialog(context, R.style.my_dialog_style) {
    init {
        setContentView(R.layout.dialog_vip_tips_layout)
        findViewById<TextView>(R.id.tvTips).text = context.getString(R.string.member_vip_upgrade_tips, level)
        findViewById<TextView>(R.id.tvOk).setOnClickListener { dismiss() }
    }
}
