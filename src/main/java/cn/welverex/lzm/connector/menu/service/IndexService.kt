/*
 * Declares the Retrofit calls for the home page's data: menus, banners, recommended goods, news,
 * notices and activities. Each method returns an unexecuted Call wrapping NetResp, which IndexVm
 * runs through RetrofitManager.exec.
 */
package cn.welverex.lzm.connector.menu.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.connector.menu.bean.GoodsGroup
import cn.welverex.lzm.connector.menu.bean.MenuGroup
import cn.welverex.lzm.connector.menu.bean.Notice
import cn.welverex.lzm.connector.menu.bean.ParkActivity
import cn.welverex.lzm.connector.menu.bean.ParkNews

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface IndexService {
    /** The home page's menu groups, in order. */
    @GET("business/v1/config/indexMenus")
    fun getMenus(): Call<NetResp<List<MenuGroup>>>

    /**
     * Returns banners of the given ad type; IndexVm always asks for type 1.
     */
    @GET("business/v1/config/adPictures")
    fun getBanners(@Query("type") type: Int): Call<NetResp<List<BannerInfoEntity>>>

    /** Recommended goods under "groups". */
    @GET("ec/v1/goods/recommends")
    fun getRecommend(): Call<NetResp<Map<String, List<GoodsGroup>>>>

    /**
     * Paged news: pageNum and pageSize go in the query string, and the page comes back as a
     * ListResponse.
     */
    @GET("business/v2/info/discoveries")
    fun getIndexNews(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<ParkNews>>>

    /** The notices under "announcements". */
    @GET("business/v1/notices")
    fun getNotices(): Call<NetResp<Map<String, List<Notice>>>>

    /**
     * Paged activities, using the same query paging and ListResponse shape as getIndexNews.
     */
    @GET("business/v1/act/activities")
    fun getParkActivity(@Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<ParkActivity>>>
}
