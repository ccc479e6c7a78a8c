/*
 * Click listener that does nothing when tapped.
 */
package cn.welverex.lzm.ec.ui

import android.view.View

/**
 * 空实现
 */
class EmptyClickListener : View.OnClickListener {
    override fun onClick(view: View) {

    }

}
