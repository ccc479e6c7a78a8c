/*
 * Shows a like animation as a centred toast with an inflated custom view. The single shared toast
 * is cancelled before each new one, so rapid taps replace the toast instead of queueing more.
 */
package cn.welverex.lzm.discovery.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import cn.welverex.lzm.discovery.R

class LikeDialog {
    companion object {

        var toast: Toast? = null

        fun showLikeDialog(context: Context) {
            toast?.cancel()
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT)
            toast!!.setGravity(Gravity.CENTER, 0, 0)
            toast!!.view = LayoutInflater.from(context)
                    .inflate(R.layout.discovery_dialog_like_animation, null)
            toast!!.show()
        }
    }
}
