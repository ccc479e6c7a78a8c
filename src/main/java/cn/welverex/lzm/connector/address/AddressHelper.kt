/*
 * ARouter provider contract exposing one boolean flag, editAddressType, about address editing.
 */
package cn.welverex.lzm.connector.address

import com.alibaba.android.arouter.facade.template.IProvider

interface AddressHelper : IProvider {
    fun editAddressType(): Boolean
}
