package cn.welverex.lzm.common.data.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.scan.ScanEntity

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ScanService {
    /** What the code with this key stands for. */
    @GET("business/v1/qrcodes/{md5Key}")
    fun loadScan(@Path("md5Key") md5Key: String): Call<NetResp<ScanEntity>>
}
