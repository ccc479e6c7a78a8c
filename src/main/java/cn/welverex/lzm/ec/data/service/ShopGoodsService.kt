package cn.welverex.lzm.ec.data.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.BannerInfoEntity
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.ec.data.bean.GoodsDetail
import cn.welverex.lzm.ec.data.bean.GoodsInfo
import cn.welverex.lzm.ec.data.bean.ShopInfo
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 门店商品相关接口
 */
interface ShopGoodsService {

    /**
     * 获取门店详细信息(首页商铺)
     *
     * @param shopId 门店id
     * @return 门店信息
     */
    @GET("ec/v2/merchant/shops/{shopId}/homePage")
    fun onLoadShopDetail(@Path("shopId") shopId: Int): Call<NetResp<ShopInfo>>

    /**
     * 获取商品列表的分类信息
     *
     * @param shopId 门店id
     * @return 分组信息
     */
    @GET("ec/v1/product/groups")
    fun loadGroup(@Query("type") type: Int, @Query("shopId") shopId: Int?): Call<NetResp<Map<String, Any>>>

    /**
     * 获取商品列表
     *
     * @return 商品列表
     */
    @GET("ec/v2/product/groups/{groupId}/goods")
    fun onLoadGoodsList(@Path("groupId") groupId: Int, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<GoodsInfo>>>

    /**
     * 获取商品详情
     *
     * @param goodsId 商品id
     * @return 商品详情
     */
    @GET("ec/v2/product/goods/{goodsId}/details")
    fun loadItemInfo(@Path("goodsId") goodsId: Int): Call<NetResp<GoodsDetail>>

    /**
     * 获取商品规格、属性、物料
     *
     * @param itemId 商品id
     * @return 商品规格、属性、物料
     */
    @GET("ec/v1/product/goods/{goodsId}/attributes")
    fun loadGoodsFormat(@Path("goodsId") itemId: Int, @Query("valueIds") formatIds: String?): Call<NetResp<GoodsInfo>>

    /**
     * 获取轮播图
     */
    @GET("business/v1/mkt/advertisements/list")
    fun getBanner(@Query("type") type: Int): Call<NetResp<List<BannerInfoEntity>>>

    /**
     * 获取门店列表
     *
     * @return 门店列表
     */
    @GET("ec/v1/merchant/shops")
    fun getMoreShop(@Query("type") type: Int): Call<NetResp<List<ShopInfo>>>
}
