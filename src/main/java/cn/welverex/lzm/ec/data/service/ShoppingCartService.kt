package cn.welverex.lzm.ec.data.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.ec.data.bean.ShopCartPreview
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 购物车相关接口
 */
interface ShoppingCartService {

    /**
     * 购物车预览：按店铺返回商品的最新价格、库存和店铺的起送、配送费
     */
    @POST("ec/v1/product/goods/preview")
    fun loadShoppingCartPreview(@Body body: RequestBody): Call<NetResp<ShopCartPreview>>
}
