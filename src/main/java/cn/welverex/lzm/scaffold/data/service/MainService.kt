/*
 * Retrofit endpoints for the app shell: the upgrade check, ad pictures by type, and the tab bar
 * setup.
 */
package cn.welverex.lzm.scaffold.data.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.data.bean.Update
import cn.welverex.lzm.scaffold.data.bean.Tabbars

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface MainService {
    @GET("business/v2/config/appVersions/appUpgrades")
    fun checkUpgrade(@Query("app") app: Int, @Query("sourceVersion") sourceVersion: String): Call<NetResp<Update>>

    @GET("business/v1/config/adPictures")
    fun getAdPicture(@Query("type") type: Int): Call<NetResp<List<BannerInfoEntity>>>

    /**
     * Declared as a property, so each read of tabData builds a new Call; Java sees it as
     * getTabData().
     */
    @get:GET("business/v1/config/tabbars")
    val tabData: Call<NetResp<Tabbars>>
}
