package cn.welverex.lzm.discovery.dialog

import android.content.DialogInterface

/**
 * 取消键
 */
internal object DismissDialogOnClickListener : DialogInterface.OnClickListener {
    /**
     * Shared stateless listener that dismisses whichever dialog the clicked button belongs to.
     */
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }

}
