/*
 * Retrofit interface for the entrance endpoints. Each method returns an unexecuted Call that wraps
 * the server's NetResp envelope, and EntranceRepository runs it through RetrofitManager.exec.
 */
package cn.welverex.lzm.entrance.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.entrance.entity.GuardStatus
import cn.welverex.lzm.entrance.entity.LLingDoor

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The paths have no leading slash, so Retrofit resolves them relative to the base URL that
 * RetrofitManager configures.
 */
interface EntranceService {

    /**
     * 门禁权限信息
     */
    @GET("business/v1/access/user/status")
    fun getGuardStatus(): Call<NetResp<GuardStatus?>>

    /**
     * 获取楼栋楼层
     */
    @GET("business/v3/access/user/groups")
    fun getFloorInfo(): Call<NetResp<LLingDoor?>>

    /**
     * 加载Banner
     */
    @GET("business/v1/mkt/advertisements/list")
    fun loadBanner(@Query("type") type: Int): Call<NetResp<List<BannerInfoEntity>>>

}
