/*
 * Serves the user's saved address as an ARouter-routed AddressService. Each getAddressInfo call
 * builds a fresh NetworkBoundResource2 whose only source is the server call. init prepares
 * nothing.
 */
package cn.welverex.lzm.ts.service

import android.content.Context

import androidx.lifecycle.LiveData

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource2
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.net.RetrofitManager
import cn.welverex.lzm.common.route.TsPath
import cn.welverex.lzm.connector.address.bean.AddressInfo
import cn.welverex.lzm.connector.address.service.AddressService
import cn.welverex.lzm.ts.api.TsApi

import com.alibaba.android.arouter.facade.annotation.Route

import retrofit2.Call
import retrofit2.http.GET

/** The saved address from TsApi.ADDRESS_INFO. */
@Route(path = TsPath.ADDRESS_SERVICE_IMPL)
class AddressServiceImpl : AddressService {
    /**
     * A Retrofit interface with the one GET endpoint, created through RetrofitManager on each
     * getAddressInfo call.
     */
    interface Api {
        @GET(TsApi.ADDRESS_INFO)
        fun addressInfo(): Call<NetResp<AddressInfo>>
    }

    override fun init(context: Context?) {
    }

    /**
     * Each call returns a new LiveData, whose Resource comes from the answer that
     * RetrofitManager.exec wraps.
     */
    override fun getAddressInfo(): LiveData<Resource<AddressInfo>> = object : NetworkBoundResource2<AddressInfo>() {
        override fun loadFromNet() = RetrofitManager.exec(RetrofitManager.create(Api::class.java).addressInfo())
    }.asLiveData()
}
