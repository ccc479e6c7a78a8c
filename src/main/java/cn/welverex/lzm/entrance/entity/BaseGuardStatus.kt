package cn.welverex.lzm.entrance.entity

import android.view.View

/**
 * Door access of the user: status 1 is authenticated; otherwise closeType tells why not (2: no
 * company or identity chosen, 5: identity not certified).
 */
open class BaseGuardStatus {
    var status: Int = 0
    var closeType: Int = 0

    val isAuthened: Boolean
        get() = status == 1

    open fun action(v: View) {}
}
