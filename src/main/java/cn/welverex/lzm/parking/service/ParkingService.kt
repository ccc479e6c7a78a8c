/*
 * Declares the Retrofit endpoints used by ParkingRepository. The GET methods take their inputs as
 * query parameters. The two POST methods take a RequestBody already assembled with BodyBuilder.
 * Each returns a Call of NetResp, which the repository runs through RetrofitManager.exec.
 */
package cn.welverex.lzm.parking.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.parking.bean.ParkingAdvEntity
import cn.welverex.lzm.parking.bean.ParkingCardInfo
import cn.welverex.lzm.parking.bean.ParkingPayHistory
import cn.welverex.lzm.parking.bean.PaymentInfo
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ParkingService {
    /**
     * The plate is sent as a query parameter, so Retrofit URL-encodes it before the request goes
     * out.
     */
    @GET("business/v1/park/carOrders/paymentInfo")
    fun paymentInfo(@Query("carPlate") carPlate: String): Call<NetResp<PaymentInfo>>

    /**
     * This uses the same plate query as paymentInfo but parses the reply into ParkingCardInfo.
     */
    @GET("business/v1/park/carCardInfo")
    fun cardInfo(@Query("carPlate") carPlate: String): Call<NetResp<ParkingCardInfo>>

    /**
     * All three values are nullable. Retrofit leaves out any query parameter whose value is null,
     * so a request may carry fewer than three.
     */
    @GET("business/thirdpart/ejiayou/v1/index")
    fun loadYJYHomeUrl(@Query("longitude") longitude: String?,
                       @Query("latitude") latitude: String?,
                       @Query("userPhone") userPhone: String?): Call<NetResp<Map<String, Any?>>>

    @GET("business/thirdpart/ejiayou/v1/banner")
    fun loadParkingAdv():Call<NetResp<ParkingAdvEntity>>

    /**
     * 车辆订单
     */
    @POST("business/v2/park/carOrders")
    fun carOrders(@Body body: RequestBody): Call<NetResp<PayParameters>>

    /**
     * 月卡充值
     */
    @POST("business/v2/park/carRecharges")
    fun cardCharge(@Body body: RequestBody): Call<NetResp<PayParameters>>

    /**
     * 缴费记录中的一笔（按订单号）
     */
    @GET("business/v1/park/carOrders")
    fun payHistory(@Query("orderSn") orderSn: String): Call<NetResp<ListResponse<ParkingPayHistory>>>

    /**
     * 卡券规则
     */
    @GET("business/v1/park/cardRules")
    fun cardRules(@Query("carPlate") carPlate: String): Call<NetResp<Map<String, Any?>>>
}
