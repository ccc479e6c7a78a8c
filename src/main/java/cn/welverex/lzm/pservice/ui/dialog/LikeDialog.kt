package cn.welverex.lzm.pservice.ui.dialog

import android.content.Context

/** The like animation, as the discovery module shows it. */
class LikeDialog {
    companion object {
        fun showLikeDialog(context: Context) = cn.welverex.lzm.discovery.dialog.LikeDialog.showLikeDialog(context)
    }
}
