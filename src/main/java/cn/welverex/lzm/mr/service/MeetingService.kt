/*
 * Declares the meeting-room REST endpoints as a Retrofit interface, which RetrofitManager.create
 * turns into the proxy used by MeetingRepository. Every method returns an unexecuted Call of
 * NetResp around its payload type, and the repository passes that Call to RetrofitManager.exec.
 * Paths are relative, so they resolve against the base URL of the Retrofit instance, and v1 and v2
 * routes sit side by side.
 */
package cn.welverex.lzm.mr.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.common.data.bean.PayParameters
import cn.welverex.lzm.mr.bean.MeetingRoom
import cn.welverex.lzm.mr.bean.MeetingRoomOrder
import cn.welverex.lzm.mr.bean.MeetingRoomOrderDetails
import cn.welverex.lzm.mr.bean.MeetingRoomService
import cn.welverex.lzm.mr.bean.ReserveRoom
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MeetingService {

    @GET("business/meeting/v2/rooms")
    fun getRoomList(@Query("pageSize") pageSize: Int, @Query("pageNum") pageNum: Int): Call<NetResp<ListResponse<MeetingRoom>>>

    /**
     * Retrofit replaces the {roomId} segment with the integer's decimal text.
     */
    @GET("business/meeting/v2/rooms/{roomId}")
    fun getRoomDetail(@Path("roomId") roomId: Int): Call<NetResp<MeetingRoom>>

    @GET("business/meeting/v1/orders")
    fun getOrderList(@Query("pageSize") pageSize: Int,
                     @Query("pageNum") pageNum: Int,
                     @Query("orderStatus") orderStatus: Int): Call<NetResp<ListResponse<MeetingRoomOrder>>>

    @GET("business/meeting/v1/rooms/{roomId}/dates")
    fun getBookDates(@Path("roomId") roomId: Int): Call<NetResp<ReserveRoom>>

    /**
     * Takes a prebuilt RequestBody, so field names and JSON layout are fixed by
     * MeetingRepository.createOrder, not here; the reply is decoded as an untyped map.
     */
    @POST("business/meeting/v2/orders")
    fun createOrder(@Body body: RequestBody): Call<NetResp<Map<String, Any>>>

    /**
     * orderId fills the {orderId} segment, and the body built by the repository repeats it
     * together with payType.
     */
    @POST("business/meeting/v1/orders/{orderId}/prepay")
    fun payOrder(@Path("orderId") orderId: Int, @Body body: RequestBody): Call<NetResp<PayParameters>>

    @GET("business/meeting/v2/services")
    fun getServiceList(@Query("roomId") roomId: Int, @Query("serviceType") serviceType: Int): Call<NetResp<ListResponse<MeetingRoomService>>>

    @GET("business/meeting/v1/orders/{orderId}")
    fun getOrderDetails(@Path("orderId") orderId: Int): Call<NetResp<MeetingRoomOrderDetails>>

}
