package cn.welverex.lzm.ec.data.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.ec.data.bean.Coupon
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 优惠券相关接口
 */
interface CouponService {

    /**
     * 是否有可领取的优惠券，没有时 data 为 null
     */
    @GET("ec/v1/promotion/haveCoupons")
    fun hasCoupon(): Call<NetResp<Map<String, Any>>>

    /**
     * 门店的优惠券
     */
    @GET("ec/v1/promotion/coupons/shops/{shopId}")
    fun getShopCoupons(@Path("shopId") shopId: Int): Call<NetResp<List<Coupon>>>

    /**
     * 领取优惠券
     */
    @POST("ec/v1/promotion/coupons/{couponId}/record")
    fun getCoupon(@Path("couponId") couponId: Int): Call<NetResp<Map<String, Any>>>
}
