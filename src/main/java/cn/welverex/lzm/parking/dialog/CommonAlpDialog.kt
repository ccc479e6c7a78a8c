/*
 * Reuses the province dialog's grid with the 26 letters A to Z and adapts its own listener to the
 * parent's, so the listener gets the letter's index (0 to 25) and the letter.
 */
package cn.welverex.lzm.parking.dialog

import android.content.Context

/**
 * Picks the plate's letter, A to Z.
 */
class CommonAlpDialog(context: Context, listener: CommonAlpDialog.AddressListener) :
    CommonAddressDialog(context, object : CommonAddressDialog.AddressListener {
        override fun refreshActivity(addressId: Int, type: String?) = listener.refreshActivity(addressId, type)
    }) {

    interface AddressListener {
        fun refreshActivity(alpId: Int, alpType: String?)
    }

    override val keys = ('A'..'Z').map { it.toString() }
}
