/*
 * Fetches one page of a generic list from a caller-given URL. The page fields and any extra query
 * values are merged into one string map. The network result is exposed as LiveData of Resource
 * through an anonymous NetworkBoundResource.
 */
package cn.welverex.lzm.common.data.repo

import androidx.lifecycle.LiveData
import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.NetworkBoundResource
import cn.welverex.lzm.common.data.Resource
import cn.welverex.lzm.common.data.bean.ListParams
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.data.service.CommonService
import cn.welverex.lzm.common.net.RetrofitManager
import com.google.gson.internal.LinkedTreeMap

/**
 * 列表数据
 */
class ListRepo {
    /**
     * Built through createCacheService, unlike the plain create used elsewhere.
     */
    val service: CommonService = RetrofitManager.createCacheService(CommonService::class.java)

    /**
     * Each call builds a new resource object, so every call starts its own request.
     */
    fun loadData(url: String, params: ListParams): LiveData<Resource<ListResponse<LinkedTreeMap<String, Any>>>> {
        return object : NetworkBoundResource<ListResponse<LinkedTreeMap<String, Any>>, ListParams>() {
            override fun loadFromNet(): LiveData<NetResp<ListResponse<LinkedTreeMap<String, Any>>>> {
                // For example, pageSize 20 and pageNum 1 become the strings "20" and "1".
                val param = hashMapOf<String, String>()
                param["pageSize"] = params.pageSize.toString()
                param["pageNum"] = params.pageNum.toString()
                // extraParams are added after the paging keys, so a pageSize or pageNum key in
                // them replaces the computed one. A null map adds nothing.
                params.extraParams?.let {
                    param.putAll(it)
                }
                return RetrofitManager.exec(service.getList(url, param))
            }
        }.asLiveData()
    }
}
