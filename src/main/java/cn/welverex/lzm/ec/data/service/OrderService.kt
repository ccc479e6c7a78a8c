package cn.welverex.lzm.ec.data.service

import cn.welverex.lzm.common.data.NetResp
import cn.welverex.lzm.common.data.bean.ListResponse
import cn.welverex.lzm.ec.data.bean.FullOrderDetail
import cn.welverex.lzm.ec.data.bean.OrderAction
import cn.welverex.lzm.ec.data.bean.OrderDetail
import cn.welverex.lzm.ec.data.bean.OrderPreview
import cn.welverex.lzm.ec.data.bean.RefundDetailEntity
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 订单相关接口
 */
interface OrderService {

    /**
     * 获取订单列表
     */
    @GET("ec/v1/transaction/orders")
    fun getOrderList(@Query("orderStatus") orderStatus: String?, @Query("pageNum") pageNum: Int, @Query("pageSize") pageSize: Int): Call<NetResp<ListResponse<OrderDetail>>>

    /**
     * 订单预览
     *
     * @param requestBody 预览参数
     * @return 预览信息
     */
    @POST("ec/v3/transaction/orders/preview")
    fun preview(@Body requestBody: RequestBody): Call<NetResp<OrderPreview>>

    /**
     * 订单创建
     *
     * @param requestBody 下单参数
     * @return 下单结果
     */
    @POST("ec/v3/transaction/orders")
    fun create(@Body requestBody: RequestBody): Call<NetResp<Map<String, Any>>>

    /**
     * 订单更新
     *
     * @param id 订单id
     * @param requestBody 更新参数
     * @return 更新结果
     */
    @PUT("ec/v1/transaction/orders/{orderId}")
    fun update(@Path("orderId") id: Int, @Body requestBody: RequestBody): Call<NetResp<Map<String, Any>>>

    /**
     * 订单支付
     *
     * @param id 订单id
     * @param requestBody 支付参数
     * @return 支付结果
     */
    @POST("ec/v1/transaction/orders/{orderId}/prepay")
    fun payOrder(@Path("orderId") id: Int, @Body requestBody: RequestBody): Call<NetResp<Map<String, Any>>>

    /**
     * 获取支持的订单操作
     *
     * @param id 订单id
     * @return 订单操作
     */
    @GET("ec/v1/transaction/orders/{orderId}/actions")
    fun getOrderActions(@Path("orderId") id: Int): Call<NetResp<List<OrderAction>>>

    /**
     * 获取退款详情
     *
     * @param refundId 退款id
     */
    @GET("ec/v1/transaction/refunds/{refundId}")
    fun loadRefundDetail(@Path("refundId") refundId: Int): Call<NetResp<RefundDetailEntity>>

    /**
     * 提交退款
     */
    @POST("ec/v1/transaction/refunds")
    fun loadRefundSubmit(@Body requestBody: RequestBody): Call<NetResp<Map<String, Any>>>

    /**
     * 根据orderId获取订单详情
     * @param orderId 订单id
     * @return 返回订单详情
     */
    @GET("ec/v2/transaction/orders/{orderId}/details")
    fun getDetail(@Path("orderId") orderId: Int): Call<NetResp<FullOrderDetail>>
}
