package cn.welverex.tairan.address

import android.content.Context

import cn.welverex.lzm.connector.address.AddressHelper

class TrAddressHelperImpl : AddressHelper {

    override fun init(context: Context?) {
    }

    /**
     * Always true, so the address type can be edited. Init needs no setup.
     */
    override fun editAddressType(): Boolean {
        return true
    }
}
