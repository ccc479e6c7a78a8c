/*
 * Provides the address helper registered under ConnectorPath.ADDRESS_HELPER_IMPL; it needs no
 * setup and reports that the address type can be edited.
 */
package cn.welverex.tairan.address

import android.content.Context

import cn.welverex.lzm.common.route.ConnectorPath
import cn.welverex.lzm.connector.address.AddressHelper

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = ConnectorPath.ADDRESS_HELPER_IMPL)
class TrAddressHelperImpl : AddressHelper {

    override fun init(context: Context?) {
    }

    override fun editAddressType(): Boolean {
        return true
    }
}
