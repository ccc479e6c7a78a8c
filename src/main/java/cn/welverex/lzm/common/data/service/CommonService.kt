package cn.welverex.lzm.common.data.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.data.bean.OssToken

import com.google.gson.internal.LinkedTreeMap

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface CommonService {
    /** A page of any list endpoint, its rows left as maps. */
    @GET
    fun getList(@Url url: String, @QueryMap params: Map<String, String>): Call<NetResp<ListResponse<LinkedTreeMap<String, Any>>>>

    /** A temporary credential for uploading files. */
    @GET("business/v1/config/ossTokens")
    fun getOssToken(): Call<NetResp<OssToken>>
}
