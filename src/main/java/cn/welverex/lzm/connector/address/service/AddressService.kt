package cn.welverex.lzm.connector.address.service

import androidx.lifecycle.LiveData

import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.connector.address.bean.AddressInfo

import com.alibaba.android.arouter.facade.template.IProvider

/** The user's saved receiver address. */
interface AddressService : IProvider {
    fun getAddressInfo(): LiveData<Resource<AddressInfo>>
}
